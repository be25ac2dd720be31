package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;

/**
 * One row of a batch resource answer, read with the Resource layout.
 */
public class DownResource extends Resource {
	public void fromInput(DataInputStream dis) {
		fromInputStream(dis);
	}
}
