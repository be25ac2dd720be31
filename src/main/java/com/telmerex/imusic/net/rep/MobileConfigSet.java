package com.telmerex.imusic.net.rep;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The configuration the server may send in the reserve BLV of a response header: one CLUV text.
 * An empty or unreadable reserve keeps the last config. Never throws, and config is never null.
 */
public class MobileConfigSet {
	public static CLV config = new CLV("CLUV");

	public void fromInputStream(int length, byte[] bytes) {
		try {
			if (bytes == null || length <= 0) {
				return;
			}
			CLV clv = new CLV("CLUV");
			clv.fromInputStream(new DataInputStream(new ByteArrayInputStream(bytes, 0, length)));
			config = clv;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
