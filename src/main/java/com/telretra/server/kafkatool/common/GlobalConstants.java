package com.telretra.server.kafkatool.common;

import java.nio.charset.Charset;

public class GlobalConstants {

	/** Charset of the IDs and JSON in TelretraData frames. */
	public static final Charset GLOBAL_CHARSET = Charset.forName("UTF-8");
}
