// Stand-in for the app's server: its own reader and writer for the wire forms of the app's
// com.telmerex.imusic.net (big-endian; CLV = u16 byte count + bytes, 0 = null; BLV = i32 length +
// bytes; "TY" envelope).
// It shares no code with the app's codec classes, so the two check each other.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

class Wire {
	static final Charset CLAV = StandardCharsets.ISO_8859_1, CLUV = StandardCharsets.UTF_8;
	static final int MAX_PACKET = 5 * 1024 * 1024;

	static class In extends DataInputStream {
		In(byte[] b) { super(new ByteArrayInputStream(b)); }

		String clv(Charset cs) throws IOException {
			int n = readUnsignedShort();
			if (n == 0) return null;
			byte[] b = new byte[n];
			readFully(b);
			return new String(b, cs);
		}

		byte[] blv() throws IOException {
			int n = readInt();
			if (n < 0 || n > MAX_PACKET) throw new IOException("bad BLV length " + n);
			byte[] b = new byte[n];
			readFully(b);
			return b;
		}
	}

	static class Out extends DataOutputStream {
		Out() { super(new ByteArrayOutputStream()); }

		Out clv(String s, Charset cs) throws IOException {
			byte[] b = s == null ? new byte[0] : s.getBytes(cs);
			if (b.length > 0xffff) throw new IOException("CLV too long: " + b.length);
			writeShort(b.length);
			write(b);
			return this;
		}

		Out blv(byte[] b) throws IOException {
			writeInt(b == null ? 0 : b.length);
			if (b != null) write(b);
			return this;
		}

		byte[] bytes() { return ((ByteArrayOutputStream) out).toByteArray(); }
	}

	/** Reads one "TY" envelope and returns its payload; null when the flag or the CRC is wrong. */
	static byte[] readEnvelope(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		byte[] flag = new byte[2];
		in.readFully(flag);
		in.readUnsignedByte(); // encryption id: payloads travel in plain text (net.rep.EncHeader)
		int crc = in.readInt(), len = in.readInt();
		if (flag[0] != 'T' || flag[1] != 'Y' || len < 0 || len > MAX_PACKET) return null;
		byte[] payload = new byte[len];
		in.readFully(payload);
		return crc32(payload) == crc ? payload : null;
	}

	static void writeEnvelope(OutputStream os, byte[] payload) throws IOException {
		Out o = new Out();
		o.writeBytes("TY");
		o.writeByte(0);
		o.writeInt(crc32(payload));
		o.writeInt(payload.length);
		o.write(payload);
		os.write(o.bytes());
		os.flush();
	}

	static int crc32(byte[] b) {
		CRC32 c = new CRC32();
		c.update(b);
		return (int) c.getValue();
	}
}
