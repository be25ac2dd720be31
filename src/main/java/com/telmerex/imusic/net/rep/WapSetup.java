package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One WAP step of a paid download (Resource with requirePay 1 or 2). Wire order: urlCLAV,
 * methodCLAV.
 */
public class WapSetup {
	public CLV urlCLAV = new CLV("CLAV");
	public CLV methodCLAV = new CLV("CLAV");

	public void fromInputStream(DataInputStream dis) throws IOException {
		urlCLAV.fromInputStream(dis);
		methodCLAV.fromInputStream(dis);
	}

	public String toString() {
		return "url=" + urlCLAV + " method=" + methodCLAV + "\r\n";
	}
}
