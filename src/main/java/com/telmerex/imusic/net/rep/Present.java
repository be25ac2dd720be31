package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A gift received by the user. Wire order: resID i32, type i8, kind i8 (1 = ring-back tone,
 * 2 = song), msgCLUV.
 */
public class Present {
	public int resID;
	public byte type;
	public byte kind;
	public CLV msgCLUV = new CLV("CLUV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		resID = dis.readInt();
		type = dis.readByte();
		kind = dis.readByte();
		msgCLUV.fromInputStream(dis);
	}
}
