/*
 * Serializes a KVData into a length-prefixed frame of a 1-byte key length, the key, a 4-byte
 * big-endian value length and the value, the layout KVDataDecoder parses.
 */
package com.telretra.server.kafkatool.codec;

import com.telretra.server.kafkatool.bean.KVData;

import java.nio.ByteBuffer;

import kafka.serializer.Encoder;
import kafka.utils.VerifiableProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KVDataEncoder implements Encoder<KVData> {

	private static Logger logger = LoggerFactory
			.getLogger(KVDataEncoder.class);

	/** 1byte */
	private static final int KeyMaxLen = 127;
	/** 1 MB */
	private static final int ValueMaxLen = 1024 * 1024;

	public KVDataEncoder(VerifiableProperties props) {
	}

	@Override
	public byte[] toBytes(KVData kvdata) {
		if (kvdata == null) {
			throw new IllegalArgumentException("KVData cannot be null.");
		}

		byte[] key = kvdata.getKey();
		byte[] value = kvdata.getValue();

		if (key == null || value == null) {
			throw new IllegalArgumentException(
					"The key or value of KVData cannot be null.");
		}

		int keyLen = key.length;
		int valueLen = value.length;

		// The key length is written as one signed byte, so 127 is the largest that survives;
		// longer keys are logged and give null instead of an exception.
		if (keyLen > KeyMaxLen) {
			logger.error("KVDataEncoder error, keyLen=" + keyLen
					+ ", larger than MaxKeyLength[" + KeyMaxLen + "]");
			return null;
		}

		// Values above 1 MB are also rejected with null, so callers must check the result.
		if (valueLen > ValueMaxLen) {
			logger.error("KVDataEncoder error, valueLen=" + valueLen
					+ ", larger than MaxKeyLength[" + ValueMaxLen + "]");
			return null;
		}

		int leastLen = 5; // 1(8bits)+4(32bits)
		// For example a 3-byte key and 10-byte value need 5 + 3 + 10 = 18 bytes.
		int bufLen = leastLen + keyLen + valueLen;
		ByteBuffer dataBuf = ByteBuffer.allocate(bufLen);

		dataBuf.put((byte) keyLen);
		dataBuf.put(key);
		dataBuf.putInt(valueLen);
		dataBuf.put(value);

		// The buffer is filled exactly, so the whole backing array is the frame.
		return dataBuf.array();
	}
}
