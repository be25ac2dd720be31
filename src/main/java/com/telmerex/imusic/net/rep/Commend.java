package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A recommendation sent to the user. Wire order: resID i32, type i8, msgCLUV.
 */
public class Commend {
	public int resID;
	public byte type;
	public CLV msgCLUV = new CLV("CLUV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		resID = dis.readInt();
		type = dis.readByte();
		msgCLUV.fromInputStream(dis);
	}
}
