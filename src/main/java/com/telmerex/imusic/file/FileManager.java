package com.telmerex.imusic.file;

import android.content.Context;

import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作类: 目录和文件的创建、写入、删除，路径都是绝对路径
 */
public class FileManager {
	private Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	/**
	 * 把数据写入 dir 目录下的 name 文件，目录不存在时先创建，已有文件被覆盖
	 */
	public void WriteFile(String dir, String name, byte[] data) {
		createFile(dir, null);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(dir, name));
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 创建目录 path；name 不为 null 时再在其中创建空文件 name
	 */
	public void createFile(String path, String name) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (name != null) {
			try {
				new File(dir, name).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void delect(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 下载完成后把临时文件(如 "歌名-歌手.bmp")改名为 format 后缀的文件，返回新文件的路径
	 */
	public static String getFileMP3(String tmpPath, String format) {
		String newPath = tmpPath.substring(0, tmpPath.lastIndexOf('.')) + "." + format;
		new File(tmpPath).renameTo(new File(newPath));
		return newPath;
	}

	public static InputStream getFileStream(String dir, String name) throws IOException {
		return new FileInputStream(new File(dir, name));
	}

	public static boolean isExists(String path) {
		return StreamTool.fileExist(path);
	}

	public static boolean isFileExists(String path) {
		return StreamTool.fileExist(path);
	}

	public static boolean isHaveSDCard() {
		return AppTools.getSDdir() != null;
	}
}
