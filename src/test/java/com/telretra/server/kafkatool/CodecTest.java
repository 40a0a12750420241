/*
 * Checks the codecs without a broker: TelretraData and KVData must come back unchanged after
 * encoding and decoding, bad frames and keys must be refused, and KeyEncoder's output must not
 * vary. Encoders are built with a null argument.
 */
package com.telretra.server.kafkatool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.telretra.server.kafkatool.bean.KVData;
import com.telretra.server.kafkatool.bean.TelretraData;
import com.telretra.server.kafkatool.codec.KVDataDecoder;
import com.telretra.server.kafkatool.codec.KVDataEncoder;
import com.telretra.server.kafkatool.codec.TelretraDataDecoder;
import com.telretra.server.kafkatool.codec.TelretraDataEncoder;
import com.telretra.server.kafkatool.common.KeyEncoder;

import org.junit.Test;

public class CodecTest {

	@Test
	public void telretraDataRoundTrip() {
		TelretraData data = new TelretraData();
		// Non-ASCII text makes the byte length differ from the char count, so a codec that mixed
		// the two would fail here.
		data.setTelretraID("泵-3");
		data.setJson("{\"état\":\"开\"}");
		TelretraData back = new TelretraDataDecoder()
				.fromBytes(new TelretraDataEncoder(null).toBytes(data));
		assertEquals("泵-3", back.getTelretraID());
		assertEquals("{\"état\":\"开\"}", back.getJson());
	}

	@Test
	public void telretraDataDecoderRejectsBadFrames() {
		// Each frame, null included, must be refused with IllegalArgumentException; any other
		// exception type escapes the catch and fails the test.
		byte[][] frames = { null, { 0, 0, 0, 0 }, { 9, 0, 0, 0, 0 },
				{ 1, 'a', 0, 0, 0, 2, '{' } };
		for (byte[] frame : frames) {
			try {
				new TelretraDataDecoder().fromBytes(frame);
				fail("accepted " + java.util.Arrays.toString(frame));
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void kvDataRoundTripWithEmptyValue() {
		KVData data = new KVData();
		data.setKey(new byte[] { 'k' });
		// An empty value must come back as an empty array, not null.
		data.setValue(new byte[0]);
		KVData back = new KVDataDecoder().fromBytes(new KVDataEncoder(null).toBytes(data));
		assertArrayEquals(new byte[] { 'k' }, back.getKey());
		assertArrayEquals(new byte[0], back.getValue());
	}

	@Test
	public void kvDataEncoderRejectsMissingAndOversizedKeys() {
		KVDataEncoder encoder = new KVDataEncoder(null);
		KVData noKey = new KVData();
		noKey.setValue(new byte[1]);
		for (KVData bad : new KVData[] { null, noKey }) {
			try {
				encoder.toBytes(bad);
				fail("accepted a KVData without key");
			} catch (IllegalArgumentException expected) {
			}
		}
		KVData longKey = new KVData();
		// A 128-byte key is not refused by exception; toBytes returns null instead.
		longKey.setKey(new byte[128]);
		longKey.setValue(new byte[1]);
		assertNull(encoder.toBytes(longKey));
	}

	@Test
	public void keyEncoderWritesOneZeroByte() {
		KeyEncoder encoder = new KeyEncoder(null);
		// Any key, null included, becomes the single byte 0.
		assertArrayEquals(new byte[] { 0 }, encoder.toBytes((byte) 7));
		assertArrayEquals(new byte[] { 0 }, encoder.toBytes(null));
	}
}
