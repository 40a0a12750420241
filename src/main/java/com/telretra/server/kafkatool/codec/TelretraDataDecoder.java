/*
 * Turns a frame from TelretraDataEncoder back into a TelretraData, decoding both ID and JSON with
 * GlobalConstants.GLOBAL_CHARSET. fromBytes does the work; deserialize routes Kafka consumer calls
 * to it, and configure and close do nothing.
 */
package com.telretra.server.kafkatool.codec;

import com.telretra.server.kafkatool.bean.TelretraData;
import com.telretra.server.kafkatool.common.GlobalConstants;

import java.nio.ByteBuffer;
import java.util.Map;

import kafka.serializer.Decoder;

import org.apache.kafka.common.serialization.Deserializer;

/**
 * Decodes the layout written by TelretraDataEncoder: 1-byte ID length, ID bytes, 4-byte big-endian
 * JSON length, JSON bytes.
 * Also a Kafka Deserializer, so the readers can use it as value.deserializer.
 */
public class TelretraDataDecoder implements Decoder<TelretraData>, Deserializer<TelretraData> {

	@Override
	public void configure(Map<String, ?> configs, boolean isKey) {
	}

	@Override
	public TelretraData deserialize(String topic, byte[] data) {
		// A null payload therefore throws IllegalArgumentException instead of yielding null.
		return fromBytes(data);
	}

	@Override
	public void close() {
	}

	@Override
	public TelretraData fromBytes(byte[] inBuf) {
		if (inBuf == null) {
			throw new IllegalArgumentException("Byte array cannot be null.");
		}

		// Five bytes is an empty ID and empty JSON: the 1-byte and 4-byte length fields alone.
		int leastLen = 5;
		if (inBuf.length < leastLen) {
			throw new IllegalArgumentException("Byte array length at least "
					+ leastLen + ", this array length is " + inBuf.length
					+ ".");
		}

		TelretraData telretraData = new TelretraData();

		ByteBuffer buffer = ByteBuffer.wrap(inBuf);

		// 8bits
		byte telretraIDLen = buffer.get();
		// The byte is signed, so a length byte above 127 reads as negative; checking against
		// remaining avoids a BufferUnderflowException on truncated input.
		if (telretraIDLen < 0 || telretraIDLen > buffer.remaining()) {
			throw new IllegalArgumentException("Invalid telretraID length "
					+ telretraIDLen + ", remaining bytes " + buffer.remaining()
					+ ".");
		}

		// telretraIDLength, telretraID
		byte[] telretraIDBytes = new byte[telretraIDLen];
		buffer.get(telretraIDBytes);
		telretraData.setTelretraID(new String(telretraIDBytes,
				GlobalConstants.GLOBAL_CHARSET));

		// 32bits
		int jsonLen = buffer.getInt();
		// Same guard for the 4-byte length; a 2-byte ID with 10-byte JSON is 1 + 2 + 4 + 10 = 17
		// bytes.
		if (jsonLen < 0 || jsonLen > buffer.remaining()) {
			throw new IllegalArgumentException("Invalid json length "
					+ jsonLen + ", remaining bytes " + buffer.remaining()
					+ ".");
		}

		// json
		byte[] jsonBytes = new byte[jsonLen];
		// Any bytes after the JSON are ignored, not reported.
		buffer.get(jsonBytes);
		telretraData
				.setJson(new String(jsonBytes, GlobalConstants.GLOBAL_CHARSET));

		return telretraData;
	}
}
