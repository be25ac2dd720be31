package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An upgrade package. Wire order: id i32, nameCLUV, versionCLAV, urlCLAV, size i32 (exact file
 * size), force i8 (1 = forced), describeCLUV. Import it by its full name: java.lang.Module has the
 * same simple name.
 */
public class Module {
	public int id;
	public CLV nameCLUV = new CLV("CLUV");
	public CLV versionCLAV = new CLV("CLAV");
	public CLV urlCLAV = new CLV("CLAV");
	public int size;
	public byte force;
	public CLV describeCLUV = new CLV("CLUV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		id = dis.readInt();
		nameCLUV.fromInputStream(dis);
		versionCLAV.fromInputStream(dis);
		urlCLAV.fromInputStream(dis);
		size = dis.readInt();
		force = dis.readByte();
		describeCLUV.fromInputStream(dis);
	}
}
