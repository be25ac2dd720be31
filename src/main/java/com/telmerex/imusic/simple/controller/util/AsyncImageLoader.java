package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片: 在后台线程下载并把图片文件存起来, 在主线程通过 ImageCallback 交给调用者。
 * 已加载的图片用软引用缓存在内存中, 命中时直接返回, 不再回调。
 */
public class AsyncImageLoader {
	/** SD卡上缓存图片的目录 */
	private static final String SD_PIC_DIR = "/imusic/pic/";
	private static AsyncImageLoader instance;
	// 只在主线程读写
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	/**
	 * 图片文件存到应用的缓存目录(getCacheDir()), 文件名取 url 最后一个 "/" 之后的部分
	 */
	public Drawable loadDrawable(Context context, String imageUrl, ImageCallback callback) {
		return load(new File(context.getCacheDir(), fileName(imageUrl)), imageUrl, callback);
	}

	/**
	 * 图片文件存到SD卡的 imusic/pic 目录, 已有的文件不再下载; 没有SD卡时只下载不保存
	 */
	public Drawable loadDrawableToSD(Context context, String imageUrl, ImageCallback callback) {
		String sdDir = AppTools.getSDdir();
		File file = sdDir == null ? null : new File(sdDir + SD_PIC_DIR, fileName(imageUrl));
		return load(file, imageUrl, callback);
	}

	private static String fileName(String imageUrl) {
		return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}

	private Drawable load(final File file, final String imageUrl, final ImageCallback callback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		new Thread() {
			public void run() {
				final Drawable drawable = fetch(file, imageUrl);
				handler.post(new Runnable() {
					public void run() {
						if (drawable != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	/** 失败时返回 null */
	private static Drawable fetch(File file, String imageUrl) {
		try {
			if (file == null) {
				InputStream in = new URL(imageUrl).openStream();
				try {
					return Drawable.createFromStream(in, imageUrl);
				} finally {
					in.close();
				}
			}
			if (!file.exists()) {
				// 先写临时文件, 下载完整后再改名, 中断的下载不会留下坏文件
				file.getParentFile().mkdirs();
				File tmp = new File(file.getPath() + ".tmp");
				InputStream in = new URL(imageUrl).openStream();
				FileOutputStream out;
				try {
					out = new FileOutputStream(tmp);
				} catch (IOException e) {
					in.close();
					throw e;
				}
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
				tmp.renameTo(file);
			}
			return Drawable.createFromPath(file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
