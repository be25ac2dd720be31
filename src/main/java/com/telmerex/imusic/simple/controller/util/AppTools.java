/*
 * Static helpers for an Android music app: network checks, the exit flow, reading /proc/cpuinfo,
 * downloading and installing an upgrade package, storing values in one SharedPreferences file,
 * time formatting, bitmap transforms, MP3 duration, contact-number picking and lyric file
 * deletion. The methods are independent apart from a few links. exit records END_TIME through
 * saveShardPreByLong. updateAPK and deleteLrc depend on getSDdir for the storage root.
 * formatDuring reuses the shared timeTag buffer. updateAPK coordinates a download thread and a
 * polling thread through HttpBreakPoint's static stop and process fields.
 */
package com.telmerex.imusic.simple.controller.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.connector.HttpBreakPoint;
import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.rep.Module;
import com.telmerex.imusic.net.util.APKInstall;
import com.telmerex.imusic.simple.controller.MenuActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.service.CacheOnlineService;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class AppTools {

	/**
	 * 判断网络是否已经连上
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when an active network exists and reports itself connected; with no
		// active network the result is false.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * APP退出的方法
	 * 
	 * @param context
	 */

	public static void exitApp(final Context context) {
		// The confirm button calls exit, the neutral button only sends the user to the home
		// screen, and the cancel button closes the dialog.
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon)
				.setTitle("退出哎姆悦听")
				.setMessage("是否确定退出哎姆悦听?")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AppTools.exit(context);
							}
						})
				.setNeutralButton("后台运行",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A MAIN/HOME intent brings up the launcher without stopping
								// anything, so the process and its services keep running in the
								// background.
								Intent i = new Intent();
								i.setAction("android.intent.action.MAIN");
								i.addCategory("android.intent.category.HOME");
								context.startActivity(i);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	public static void exit(Context context) {
		// Below API 8 the package is restarted through ActivityManager; otherwise notifications
		// are cleared, the three services are stopped and END_TIME is stored before the process is
		// killed. The kill must come last because nothing after it runs.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			mActivityManager.restartPackage(context.getPackageName());
		} else {
			// 退出后清除状态栏通知
			Tools.clearNotification(context);
			// 退出后结束PlayerService
			context.stopService(new Intent(context, PlayerService.class));
			// 退出后结束DownLoadService
			context.stopService(new Intent(context, DownLoadService.class));
			// 退出后结束CacheOnlineService
			context.stopService(new Intent(context, CacheOnlineService.class));
			// 记录结束时间
			AppTools.saveShardPreByLong(context, "END_TIME",
					System.currentTimeMillis());
			// 结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获取屏幕高度和宽度
	 * 
	 * @param context
	 * @return
	 */
	public static DisplayMetrics getScreenSize(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics();
	}

	/**
	 * 读取/proc/cpuinfo中的CPU信息
	 * 
	 * @return
	 */

	public static Map<String, String> getCPUInfo() {
		// Each output line is split on ':' and kept only when it yields exactly two parts,
		// trimmed. Lines without a colon, or with several colons, are dropped. Repeated keys such
		// as "processor" on multi-core devices overwrite each other, so the map holds the last
		// value. For example "BogoMIPS : 38.40" maps "BogoMIPS" to "38.40". On IOException the
		// entries read so far are returned, possibly none.
		Map<String, String> cpuInfoMap = new HashMap<String, String>();
		Runtime runtime = Runtime.getRuntime();
		BufferedReader br = null;
		Process process = null;
		try {
			process = runtime.exec("cat /proc/cpuinfo");
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				String[] strs = line.split(":");
				if (strs.length == 2) {
					cpuInfoMap.put(strs[0].trim(), strs[1].trim());
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Destroying the cat process ends it even when reading stopped early.
			if (process != null) {
				process.destroy();
			}
		}

		return cpuInfoMap;
	}

	public static void updateAPK(final Context context, final Activity activity,
			final Module module) {

		String sdPath;
		// Without mounted external storage, getSDdir returns null and the upgrade is abandoned
		// with a toast.
		if ((sdPath = AppTools.getSDdir()) == null) {
			Toast.makeText(context, "请先插入内存卡再升级", Toast.LENGTH_SHORT).show();
			return;
		}

		// Any earlier file at the target path is removed so the size polling below starts from
		// zero instead of matching a stale file.
		String savePath = sdPath + IMusicConnector.apkInstallURI
				+ IMusicConnector.upgradeFileName;

		// 判断文件是否存在,如果存在则删除
		if (FileManager.isExists(savePath)) {
			FileManager.delect(savePath);
		}

		final String path = savePath;

		// module.size is the expected byte count; it serves both as the progress maximum and as
		// the exact completion test.
		final int apkSize = module.size;

		// 建立断点续传
		final HttpBreakPoint httpBreakPoint = new HttpBreakPoint(
				module.urlCLAV.getClvString(), savePath);

		httpBreakPoint.clearCache = true;
		// 开启线程下载升级包
		new Thread(httpBreakPoint).start();

		// 升级包下载成功之后，再管理安装
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("下载升级包:  " + module.nameCLUV.getClvString());
		progressDialog.setMax(apkSize);
		progressDialog.setProgress(0);
		// 此dialog不可取消，只能安装
		progressDialog.setCancelable(false);
		// The back key cannot cancel this dialog, but progressDialog.cancel() after a finished
		// download still fires this listener, which sets HttpBreakPoint.stop to true.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				HttpBreakPoint.stop = true;
			}
		});

		progressDialog.show();

		final File file = new File(savePath);

		// Every 500 ms the thread copies the file length into the progress bar. It finishes when
		// the length equals apkSize exactly: it marks the upgrade as done, closes the dialog and
		// starts installation. If HttpBreakPoint.process is -1 while the file is missing or short,
		// the same HttpBreakPoint is started again on a new thread. For example, with apkSize
		// 2,000,000 and 1,500,000 bytes written, the download resumes.
		new Thread() {
			public void run() {
				boolean run_1 = true;
				while (run_1) {
					int size = 0;
					if (file.exists()) {
						size = (int) file.length();
					}
					progressDialog.setProgress(size);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (file.exists() && file.length() == apkSize) {
						run_1 = false;
						// 升级包下载成功之后，再管理安装
						// 将该升级设置成成功
						Tools.getTools().upgradeOK(module.id,
								module.versionCLAV.getClvString());
						progressDialog.cancel();
						APKInstall.install(path, activity);

					} else if (HttpBreakPoint.process == -1
							&& (!file.exists() || file.length() < apkSize)) {
						// 重连,
						new Thread(httpBreakPoint).start();
					}
				}
			};
		}.start();

	}

	// SharedPreferences文件名
	private static final String SHARED_PREFERENCES_NAME = "IMusicSimple";

	/**
	 * 存储sharedPre
	 */
	public static void saveShardPreByInteger(Context context, String key,
			int value) {
		// Every preference helper uses the file "IMusicSimple" in mode 0 (private). commit writes
		// synchronously, and any exception is printed rather than passed to the caller.
		try {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, 0);// 私有数据
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putInt(key, value);
			editor.commit();// 提交修改
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveShardPreByString(Context context, String key,
			String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, 0);// 私有数据
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putString(key, value);
			editor.commit();// 提交修改
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key returns defaultValue. Unlike the writers, the readers do not catch exceptions.
	 */
	public static int getShardPreByInteger(Context context, String key,
			int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, 0);// 私有数据
		return sp.getInt(key, defaultValue);
	}

	public static void saveShardPreByLong(Context context, String key,
			long currentTimeMillis) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, 0);// 私有数据
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putLong(key, currentTimeMillis);
			editor.commit();// 提交修改
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key yields 0, so END_TIME reads 0 until exit has stored it once.
	 */
	public static long getShardPreByLong(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, 0);// 私有数据
		long value = sp.getLong(key, 0);
		Tracer.debug("value....." + value);
		return value;
	}

	/**
	 * A missing key yields null, so callers must check for it.
	 */
	public static String getShardPreByString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				SHARED_PREFERENCES_NAME, 0);// 私有数据
		String value = sp.getString(key, null);
		Tracer.debug("value....." + value);
		return value;
	}

	/**
	 * A single buffer reused by formatDuring; every call clears it before building the result.
	 */
	private static StringBuffer timeTag = new StringBuffer();

	/**
	 * Returns true when str contains at least one ASCII punctuation character anywhere. find(0)
	 * resets the matcher and searches from the start, so "a-b" gives true and "ab c" gives false.
	 */
	public static boolean isMatch(String str) {
		// 定义空格的正则表达式
		Pattern pattern_space = Pattern.compile("\\p{Space}");
		// 定义标点符号的正则表达式
		Pattern pattern_puns = Pattern.compile("\\p{Punct}+");
		Matcher matcher_puns = pattern_puns.matcher(str);
		return matcher_puns.find(0);
	}

	/**
	 * 格式化时间 将毫秒转换为"分:秒"
	 * 
	 * @param time
	 *            毫秒数
	 * @return 格式化后的时间
	 */
	public static String formatDuring(int time) {

		// Hours are discarded by taking the remainder of one hour before dividing, and each field
		// is zero-padded to two digits. For 3,725,000 ms: 3,725,000 % 3,600,000 = 125,000, which
		// gives 2 minutes; 3,725,000 % 60,000 = 5,000, which gives 5 seconds; the result is
		// "02:05".
		String temp = "";
		timeTag.delete(0, timeTag.length());
		int iMin = time % (1000 * 60 * 60) / 60 / 1000;
		temp = iMin < 10 ? "0" + iMin : iMin + "";
		timeTag.append(temp);
		timeTag.append(":");
		int iSec = time % (1000 * 60) / 1000;
		temp = iSec < 10 ? "0" + iSec : iSec + "";
		timeTag.append(temp);
		return timeTag.toString();
	}

	public static void showToast(Context context, String message, int xAxis,
			int yAxis) {
		// With LEFT|TOP gravity, xAxis and yAxis are pixel offsets from the top-left corner of the
		// screen.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// 设置显示位置
		toast.setGravity(Gravity.LEFT | Gravity.TOP, xAxis, yAxis);
		toast.show();
	}

	// 获取SD卡路径
	public static String getSDdir() {
		// Returns null unless the external storage state is MEDIA_MOUNTED.
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getPath();// 获取根目录
		}
		return sdDir;
	}

	// 缩放并旋转图片
	public static Bitmap matrixBitmap(Bitmap bitmap, float ScaleX,
			float ScaleY, int sense) {
		// postScale then postRotate means scaling is applied before rotation, and filter=true
		// smooths the result. If createBitmap throws, null is returned.
		Bitmap newBitmap = null;
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(ScaleX, ScaleY); // 放大或缩小的倍数
			matrix.postRotate(sense); // 旋转角度
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/**
	 * calculate duration
	 * 
	 * @return
	 */
	public static int calcDuration(String path) {
		// available() is taken as the file's byte count. The first frame header read by JLayer
		// then estimates the total duration from that count. Any exception leaves the result at 0.
		int totaltime = 0;
		File file = new File(path);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			int length = inputStream.available();
			Bitstream bitstream = new Bitstream(inputStream);
			Header header = bitstream.readFrame();
			totaltime = (int) header.total_ms(length);
			Log.e("IMUSIC_SIMPLE", "totaltime==" + totaltime);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BitstreamException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return totaltime;
	}

	/**
	 * The picked contact's URI comes from the intent. Its _ID selects the first phone row, a
	 * leading "+86" is stripped, and the number goes into MenuActivity.numberEdit with the cursor
	 * placed at the end. If no phone row exists, the number stays "" and the field is cleared.
	 */
	public static void setPhoneNumber(Context context, Intent data) {
		Uri contactData = data.getData();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(contactData, null, null, null, null);
		String number = "";
		try {
			if (cursor.moveToFirst()) {
				// In ContactsContract phone rows, the "data1" column holds the phone number.
				String[] PHONES_PROJECTION = new String[] { "data1" };
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						PHONES_PROJECTION, "contact_id=" + contactId, null,
						null);
				if (phone.moveToFirst()) {
					number = phone.getString(0);
					Log.e("aa", "number=====" + number);
					if (number.startsWith("+86")) {
						number = number.substring(3);
					}
				}

				MenuActivity.numberEdit.setText(number);
				// 获取编辑框
				String edit = MenuActivity.numberEdit.getText().toString();
				// 设置光标位置
				MenuActivity.numberEdit.setSelection(edit.length());
				phone.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 获取网络信息
	public static String getNetInfo(Context context) {

		// Returns "" when there is no active network. For Wi-Fi it returns the lowercased type
		// name; otherwise it returns the lowercased extra info. A null extra info throws inside
		// the try block, and "" is returned.
		String netInfo = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				netInfo = "";
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netInfo = activeNetInfo.getTypeName().toLowerCase();
			} else {
				netInfo = activeNetInfo.getExtraInfo().toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netInfo;
	}

	public static void deleteLrc(Context context, Song song) {
		// The path is the storage root, then the musicLrcSD string resource, then
		// "songName-singer.lrc".
		String musicsd = AppTools.getSDdir() + context.getString(R.string.musicLrcSD);
		String lrcName = song.getSongName() + "-" + song.getSinger() + ".lrc";
		String lrcPathName = musicsd + lrcName;
		FileManager.delect(lrcPathName);
	}
}
