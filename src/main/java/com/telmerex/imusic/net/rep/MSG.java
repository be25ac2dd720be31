package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Status message of a response header: a status byte, then a CLUV text.
 */
public class MSG {
	public byte status;
	public CLV cluv = new CLV("CLUV");

	public MSG() {
	}

	public void fromInputStream(DataInputStream dis) throws IOException {
		status = dis.readByte();
		cluv.fromInputStream(dis);
	}

	public String toString() {
		return "status=" + status + " msg=" + cluv;
	}
}
