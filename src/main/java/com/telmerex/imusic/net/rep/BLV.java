package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte length value: a 4-byte big-endian length, then that many bytes. A new BLV is written as
 * 00 00 00 00.
 */
public class BLV {
	public int length;
	public byte[] blvBytes;

	public BLV() {
	}

	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(length);
			if (length > 0) {
				dos.write(blvBytes, 0, length);
			}
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	public void fromInputStream(DataInputStream dis) throws IOException {
		int len = dis.readInt();
		if (len < 0) {
			throw new IOException("BLV length " + len);
		}
		byte[] b = new byte[len];
		dis.readFully(b);
		length = len;
		blvBytes = b;
	}

	public String toString() {
		return "BLV[" + length + "]";
	}
}
