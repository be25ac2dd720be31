package com.telmerex.imusic.net.connector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * File access for resumable downloads: check a file, cut it to the part already downloaded, then
 * append to it.
 */
public class FileAccess {
	public boolean exists;
	public long fizeSize;
	private OutputStream out;

	/**
	 * Sets exists and fizeSize (0 when the file is missing).
	 */
	public void exists(String fileURI) {
		File f = new File(fileURI);
		exists = f.isFile();
		fizeSize = exists ? f.length() : 0;
	}

	/**
	 * Creates the file if needed (with its folders) and cuts it to length bytes.
	 */
	public void truncate(String fileURI, long length) throws IOException {
		File f = new File(fileURI);
		File dir = f.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		try {
			raf.setLength(length);
		} finally {
			raf.close();
		}
	}

	/**
	 * Opens the file for appending.
	 */
	public void openOutputStream(String fileURI) throws IOException {
		close();
		out = new FileOutputStream(fileURI, true);
	}

	public int write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		return len;
	}

	public void close() {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}
}
