package com.telretra.server.kafkatool.common;

import kafka.serializer.Encoder;
import kafka.utils.VerifiableProperties;

/**
 * Encodes every key as the same single zero byte, so messages always carry a non-null key.
 */
public class KeyEncoder implements Encoder<Byte> {

	private byte[] zeroKey = new byte[] { 0 };

	public KeyEncoder(VerifiableProperties props) {}

	@Override
	public byte[] toBytes(Byte key) {
		// Returns the same array instance on every call, whatever key is passed, including null.
		return zeroKey;
	}
}
