package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;

/**
 * The outer "TY" envelope: flag "TY", encrpt u8, crc32 i32 (CRC32 of the payload), length i32,
 * then the payload. The payload travels as it is for every encrpt value: the client holds no
 * key (IMusicConnector.desKeyBytes is never set).
 */
public class EncHeader {
	public String flag = "TY";
	public byte encrpt;
	public int crc32;
	public int length;
	/** The payload: GW header and body. Null after reading a packet with a bad flag or CRC. */
	public byte[] encrptBytes;

	public byte[] toBytes(byte[] header, byte[] body) {
		byte[] temp = null;
		try {
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			payload.write(header);
			payload.write(body);
			encrptBytes = payload.toByteArray();
			CRC32 crc = new CRC32();
			crc.update(encrptBytes);
			crc32 = (int) crc.getValue();
			length = encrptBytes.length;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(flag.getBytes("ISO-8859-1"));
			dos.writeByte(encrpt);
			dos.writeInt(crc32);
			dos.writeInt(length);
			dos.write(encrptBytes);
			dos.flush();
			temp = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Reads one whole packet. encrptBytes is left null when the flag is not "TY", the length is
	 * negative, the CRC does not match or the packet is cut short.
	 */
	public void fromInputStream(DataInputStream dis) {
		encrptBytes = null;
		try {
			byte[] f = new byte[2];
			dis.readFully(f);
			flag = new String(f, "ISO-8859-1");
			encrpt = dis.readByte();
			crc32 = dis.readInt();
			length = dis.readInt();
			if (!"TY".equals(flag) || length < 0) {
				return;
			}
			byte[] payload = new byte[length];
			dis.readFully(payload);
			CRC32 crc = new CRC32();
			crc.update(payload);
			if ((int) crc.getValue() == crc32) {
				encrptBytes = payload;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		return "flag=" + flag + " encrpt=" + encrpt + " crc32=" + crc32 + " length=" + length;
	}
}
