package com.telretra.server.kafkatool.codec;

import com.telretra.server.kafkatool.bean.TelretraData;
import com.telretra.server.kafkatool.common.GlobalConstants;

import java.nio.ByteBuffer;

import kafka.serializer.Encoder;
import kafka.utils.VerifiableProperties;

/**
 * Frame layout, e.g. ID "ab" and JSON "{}": 1 + 2 + 4 + 2 = 9 bytes.
 */
public class TelretraDataEncoder implements Encoder<TelretraData> {

	/**
	 * Kafka's producer creates encoders through this constructor; props are not used.
	 */
	public TelretraDataEncoder(VerifiableProperties props) {

	}

	/**
	 * obj, its ID and its JSON must all be non-null, and the ID at most 127 bytes.
	 */
	@Override
	public byte[] toBytes(TelretraData obj) {
		// telretraIDLength, telretraID
		byte[] telretraIDBytes = obj.getTelretraID().getBytes(
				GlobalConstants.GLOBAL_CHARSET);
		// The length goes in one signed byte, which TelretraDataDecoder reads back.
		if (telretraIDBytes.length > 127) {
			throw new IllegalArgumentException("telretraID length "
					+ telretraIDBytes.length + ", larger than 127 bytes.");
		}

		// json
		byte[] jsonBytes = obj.getJson()
				.getBytes(GlobalConstants.GLOBAL_CHARSET);

		// ALL
		int leastLen = 5; // 1(8bits)+4(32bits)
		int bufLen = leastLen + telretraIDBytes.length + jsonBytes.length;
		ByteBuffer dataBuf = ByteBuffer.allocate(bufLen);

		dataBuf.put((byte) telretraIDBytes.length);
		dataBuf.put(telretraIDBytes);
		dataBuf.putInt(jsonBytes.length);
		dataBuf.put(jsonBytes);

		return dataBuf.array();
	}
}
