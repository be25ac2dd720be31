/*
 * Callback interface through which a download reports a size as an int.
 */
package com.telmerex.imusic.net.download;

/**
 * 下载进度监听器
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
