package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A ring cut of a song. Wire order: id i32, nameCLUV.
 */
public class Ring {
	public int id;
	public CLV nameCLUV = new CLV("CLUV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		id = dis.readInt();
		nameCLUV.fromInputStream(dis);
	}
}
