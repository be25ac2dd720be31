package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A purchased ring-back tone with the rings it holds. Wire order: crRing (CrRing), rowcount i16,
 * then rowcount CrRing records.
 */
public class CrRingResource {
	public CrRing crRing = new CrRing();
	public short rowcount;
	public List<CrRing> ringList = new ArrayList<CrRing>();

	public void fromInputStream(DataInputStream dis) throws IOException {
		crRing.fromInputStream(dis);
		rowcount = dis.readShort();
		for (int i = 0; i < rowcount; i++) {
			CrRing ring = new CrRing();
			ring.fromInputStream(dis);
			ringList.add(ring);
		}
	}
}
