package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Char length value: a 2-byte big-endian byte count, then the bytes. "CLAV" is ISO-8859-1 text,
 * "CLUV" is UTF-8 text. A count of 0 reads as null, and null is written as a count of 0.
 */
public class CLV {
	public String tag;
	private String clvString;

	public CLV(String tag) {
		this.tag = tag;
	}

	public void setClvString(String clvString) {
		this.clvString = clvString;
	}

	/**
	 * Null until a value is set or a non-empty value is read.
	 */
	public String getClvString() {
		return clvString;
	}

	private String charset() {
		return "CLUV".equals(tag) ? "UTF-8" : "ISO-8859-1";
	}

	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			byte[] b = clvString == null ? new byte[0] : clvString.getBytes(charset());
			dos.writeShort(b.length);
			dos.write(b);
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	public void fromInputStream(DataInputStream dis) throws IOException {
		int len = dis.readUnsignedShort();
		if (len == 0) {
			clvString = null;
			return;
		}
		byte[] b = new byte[len];
		dis.readFully(b);
		clvString = new String(b, charset());
	}

	public String toString() {
		return String.valueOf(clvString);
	}
}
