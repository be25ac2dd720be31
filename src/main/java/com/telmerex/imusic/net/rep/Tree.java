package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A listing: itemSize i16, then itemSize ITEM records.
 */
public class Tree {
	public short itemSize;
	public Vector itemList = new Vector();

	public void fromInputStream(DataInputStream dis) throws IOException {
		itemList.removeAllElements();
		itemSize = dis.readShort();
		for (int i = 0; i < itemSize; i++) {
			ITEM item = new ITEM();
			item.fromInputStream(dis);
			itemList.addElement(item);
		}
	}
}
