package com.telretra.server.kafkatool.codec;

import com.telretra.server.kafkatool.bean.KVData;

import java.nio.ByteBuffer;
import java.util.Map;

import kafka.serializer.Decoder;

import org.apache.kafka.common.serialization.Deserializer;

/**
 * Decodes KVDataEncoder frames: 1-byte key length, key bytes, 4-byte big-endian value length,
 * value bytes.
 * Also a Kafka Deserializer, so the readers can use it as value.deserializer.
 */
public class KVDataDecoder implements Decoder<KVData>, Deserializer<KVData> {

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
	}

	@Override
	public KVData deserialize(String topic, byte[] data) {
		return fromBytes(data);
	}

	@Override
	public void close() {
	}

	@Override
	public KVData fromBytes(byte[] inBuf) {
		if (inBuf == null) {
			throw new IllegalArgumentException("Byte array cannot be null.");
		}

		// 5 is the smallest frame: 1 length byte plus a 4-byte length, as for an empty key and
		// empty value.
		int leastLen = 5;
		if (inBuf.length < leastLen) {
			throw new IllegalArgumentException("Byte array length at least "
					+ leastLen + ", this array length is " + inBuf.length
					+ ".");
		}

		KVData kvData = new KVData();

		ByteBuffer buffer = ByteBuffer.wrap(inBuf);

		//1byte
		byte keyLen = buffer.get();
		// A negative length byte or one past the end of the array is rejected before any array is
		// allocated.
		if (keyLen < 0 || keyLen > buffer.remaining()) {
			throw new IllegalArgumentException("Invalid key length "
					+ keyLen + ", remaining bytes " + buffer.remaining()
					+ ".");
		}
		
		//keyLen
		byte[] key = new byte[keyLen];
		buffer.get(key);
		
		// 4byte
		int valueLen = buffer.getInt();
		// Rejecting lengths beyond the remaining bytes keeps a corrupt value length from
		// allocating up to 2 GB.
		if (valueLen < 0 || valueLen > buffer.remaining()) {
			throw new IllegalArgumentException("Invalid value length "
					+ valueLen + ", remaining bytes " + buffer.remaining()
					+ ".");
		}

		//valueLen
		byte[] value = new byte[valueLen];
		buffer.get(value);
		
		kvData.setKey(key);
		kvData.setValue(value);
		
		return kvData;
	}
}
