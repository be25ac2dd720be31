/*
 * Serializable holder for a download's uri, path and Music.
 */
package com.telmerex.imusic.simple.controller.model;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	
	public String uri;
	public String path;
	public Music music;

}
