package com.telretra.server.kafkatool.bean;

/**
 * One message: a key and a value, both raw bytes.
 */
public class KVData {

	private byte[] key;
	private byte[] value;

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}
}
