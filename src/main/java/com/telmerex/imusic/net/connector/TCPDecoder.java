package com.telmerex.imusic.net.connector;

import com.telmerex.android.net.SocketConnector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads one "TY" packet (flag, encrpt u8, crc32 i32, length i32, payload) and returns it whole,
 * envelope included, for EncHeader.fromInputStream. Returns null on another flag or a length
 * outside 0..SocketConnector.MAX_DATA_SIZE.
 */
public class TCPDecoder {
	public static byte[] imusicDecoder(DataInputStream dis) throws IOException {
		byte[] flag = new byte[2];
		dis.readFully(flag);
		if (flag[0] != 'T' || flag[1] != 'Y') {
			return null;
		}
		byte encrpt = dis.readByte();
		int crc32 = dis.readInt();
		int length = dis.readInt();
		if (length < 0 || length > SocketConnector.MAX_DATA_SIZE) {
			return null;
		}
		byte[] payload = new byte[length];
		dis.readFully(payload);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(length + 11);
		DataOutputStream dos = new DataOutputStream(baos);
		dos.write(flag);
		dos.writeByte(encrpt);
		dos.writeInt(crc32);
		dos.writeInt(length);
		dos.write(payload);
		dos.flush();
		return baos.toByteArray();
	}
}
