package com.telmerex.imusic.simple.controller.model;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class MyMethods {

	/**
	 * Empties the cache folders (the WebViews' image caches) on exit. Files directly in the cache
	 * folder stay: HomeActivity keeps the downloaded start-screen image there.
	 */
	public static void deleteCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					delete(file);
				}
			}
		}
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}

	/** A page showing the (HTML-escaped) image address, filling the WebView. */
	public static String showBigByHtml(String imgUrl) {
		return "<html><body style=\"margin:0;padding:0\"><img src=\"" + imgUrl
				+ "\" width=\"100%\" height=\"100%\"/></body></html>";
	}

	/** A page showing the image at the WebView's width, keeping its proportions. */
	public static String showPicByHtml(String imgUrl) {
		return "<html><body style=\"margin:0;padding:0\"><img src=\"" + imgUrl
				+ "\" width=\"100%\"/></body></html>";
	}

	/** A file data string with its %-escapes decoded, so Chinese file names read right. */
	public static String toGBK(String dataString) {
		return Uri.decode(dataString);
	}
}
