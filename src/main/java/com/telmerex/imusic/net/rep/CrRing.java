package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A ring-back tone. Wire order: ringid i32, type i8 (5 = single ring), nameCLUV, text2CLUV.
 */
public class CrRing {
	public int ringid;
	public byte type;
	public CLV nameCLUV = new CLV("CLUV");
	public CLV text2CLUV = new CLV("CLUV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		ringid = dis.readInt();
		type = dis.readByte();
		nameCLUV.fromInputStream(dis);
		text2CLUV.fromInputStream(dis);
	}
}
