package com.telmerex.imusic.net.connector;

/**
 * Progress of one resumable download: where it goes, where it comes from, how far it got and how
 * long it is.
 */
public class HttpBreakPointFileInfo {
	public String fileURI;
	public String fileURL;
	public long endPos;
	public long fileLength;
}
