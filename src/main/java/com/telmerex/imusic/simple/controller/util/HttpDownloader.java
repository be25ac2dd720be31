package com.telmerex.imusic.simple.controller.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Network check and the lyric files of the other version: title + ".lrc" under imusic/lrc on the
 * SD card.
 */
public class HttpDownloader {

	private Context context;

	public HttpDownloader(Context context) {
		this.context = context;
	}

	public static boolean checkNetWorkStatus(Context context) {
		return AppTools.isNetworkAvailable(context);
	}

	/** The lyric folder, made if needed; null without an SD card. */
	public String filePath() {
		String sd = AppTools.getSDdir();
		if (sd == null) {
			return null;
		}
		File dir = new File(sd, "imusic/lrc");
		dir.mkdirs();
		return dir.getPath();
	}

	/** Saves the lyric text of a track as title.lrc, replacing an older file. */
	public void addLrc(String lrc, String title) {
		String path = filePath();
		if (path == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(path, title + ".lrc"));
			try {
				out.write(lrc.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
