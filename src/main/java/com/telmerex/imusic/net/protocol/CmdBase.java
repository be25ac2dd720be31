package com.telmerex.imusic.net.protocol;

import java.io.DataInputStream;

/**
 * A command body: toOutputBytes gives the request body sent after the request header, and
 * fromInput reads the response body that follows the response header.
 */
public interface CmdBase {
	public void fromInput(DataInputStream dis);

	public byte[] toOutputBytes();

	public String toReqString();

	public String toResString();
}
