package com.telmerex.imusic.net.connector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The download log: fileURL -> HttpBreakPointFileInfo, kept in the file bpFileURI so that an
 * interrupted download resumes after a restart. File layout: count i32, then per entry fileURL,
 * fileURI (UTF), endPos i64, fileLength i64.
 */
public class HttpBreakPointLog {
	public static String bpFileURI;
	public Hashtable bpLogTable = new Hashtable();

	public HttpBreakPointLog() {
		if (bpFileURI == null || !new File(bpFileURI).isFile()) {
			return;
		}
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(bpFileURI));
			int n = dis.readInt();
			for (int i = 0; i < n; i++) {
				HttpBreakPointFileInfo info = new HttpBreakPointFileInfo();
				info.fileURL = dis.readUTF();
				info.fileURI = dis.readUTF();
				info.endPos = dis.readLong();
				info.fileLength = dis.readLong();
				bpLogTable.put(info.fileURL, info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the whole table to bpFileURI. Entries are saved under their table key.
	 */
	public synchronized void saveLogFile() {
		if (bpFileURI == null) {
			return;
		}
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new FileOutputStream(bpFileURI));
			dos.writeInt(bpLogTable.size());
			for (Enumeration e = bpLogTable.keys(); e.hasMoreElements();) {
				String url = (String) e.nextElement();
				HttpBreakPointFileInfo info = (HttpBreakPointFileInfo) bpLogTable.get(url);
				dos.writeUTF(url);
				dos.writeUTF(info.fileURI == null ? "" : info.fileURI);
				dos.writeLong(info.endPos);
				dos.writeLong(info.fileLength);
			}
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The log file is opened and closed by each load and save, so nothing stays open here.
	 */
	public void closeFileConnection() {
	}
}
