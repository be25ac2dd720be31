/*
 * Shows an update prompt and, once the user agrees, downloads a new APK in the background, checks
 * that it is signed like the installed app and hands it to the system installer. checkHasUpdate
 * picks the dialog from updateFlag, and its buttons call down. down checks connectivity and
 * external storage, opens a MyProgressDialog and calls DownLoadFile. DownLoadFile runs a worker
 * thread for the transfer and a Timer for the speed readout, both updating the shared dialog and
 * the byte counters m_count and temp_count. The worker reports its outcome through messageHandler,
 * which retries, warns or installs on the thread that created this object.
 */
package com.telmerex.imusic.simple.controller.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.cache.IMusicConfig;
import com.telmerex.imusic.simple.controller.view.NewToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class RequestVersionUpdate {

	/**
	 * Values for updateFlag; NEW_VERSION_INSTALL_NOUPDATE, like any value checkHasUpdate does not
	 * handle, shows no dialog.
	 */
	public static final int NEW_VERSION_INSTALL_NOUPDATE = 0;
	public static final int NEW_VERSION_INSTALL_SELECT = 1;// 询问安装
	public static final int NEW_VERSION_INSTALL_MUST = 2;// 强制安装

	private Context context;
	private String downUrl;
	private String updateInfo;
	private int updateFlag;

	/**
	 * packageVer is used only in the saved file name, while downUrl is fetched as given.
	 */
	public RequestVersionUpdate(Context context, String downUrl, String packageVer, int updateFlag, String updateInfo) {
		this.context = context;
		this.downUrl = downUrl;
		this.packageVer = packageVer;
		this.updateFlag = updateFlag;
		this.updateInfo = updateInfo;
	}

	public void checkHasUpdate() {
		// While the static MyProgressDialog.updateNotificationFlag is set, no prompt is shown at
		// all.
		if (MyProgressDialog.updateNotificationFlag) {
		} else {
			switch (updateFlag) {
				case NEW_VERSION_INSTALL_SELECT: // 询问安装
					new AlertDialog.Builder(context).setTitle("检查到更新，是否马上升级？").setMessage(updateInfo)
							.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									down();
								}
							}).setNegativeButton("下次再说", null).create().show();
					break;
				case NEW_VERSION_INSTALL_MUST: // 强制安装
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("检查到更新，是否马上升级？").setMessage(updateInfo)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									down();
								}
							});
					// With setCancelable(false) and only a positive button, the dialog can be left
					// only by starting the download.
					builder.setCancelable(false);
					builder.create();
					builder.show();
					break;
			}
		}
	}

	public void down() {
		// The && short-circuits, so without a connection the storage check and its dialog are
		// skipped; each check shows its own dialog on failure. A new progress dialog is built on
		// every call, including retries from reDownLoad.
		if (hasInternet(context) && checkSdcard()) {
			myProgressDialog = new MyProgressDialog(context);
			myProgressDialog.setTitle("正在下载.....");
			// The minimize button moves progress into a notification via createNotification; the
			// transfer thread keeps running either way.
			myProgressDialog.setButton("最小化", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					myProgressDialog.createNotification();
				}
			});
			myProgressDialog.show();
			DownLoadFile();
		}
	}

	/**
	 * Returns false and shows a dialog when external storage is not MEDIA_MOUNTED.
	 */
	private boolean checkSdcard() {
		boolean flag = true;
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			flag = false;
			new AlertDialog.Builder(context).setTitle("提示").setMessage("下载需要SD卡支持，请插入SD卡，再尝试下载！")
					.setPositiveButton("确定", null).create().show();
		}
		return flag;
	}

	private MyProgressDialog myProgressDialog;
	private String dir;
	private String packageVer = "";
	private URL myurl = null;
	private HttpURLConnection con = null;
	private InputStream in = null;
	private FileOutputStream out = null;
	private String filepath;
	/**
	 * Message what codes the download thread sends to messageHandler.
	 */
	public static final int DOWNLOAD_ERROR = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int SDCARD_NOMEMORY = 2;
	/**
	 * Bytes written so far and the value at the previous timer tick; the download thread writes
	 * them and the timer thread reads them.
	 */
	int m_count;
	int temp_count;
	DecimalFormat df = new DecimalFormat("0.00");// 格式化小数

	/**
	 * If building or showing the dialog throws, a long toast with the same text is shown instead.
	 */
	private void noMemory() {
		try {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("下载失败,请检查手机内存或者SD卡空间是否不足！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create().show();
		} catch (Exception e) {
			NewToast.makeText(context, "下载失败,请检查手机内存或者SD卡空间是否不足！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * A retry calls down again, which repeats the network and storage checks and starts a new
	 * transfer; a toast replaces the dialog if it cannot be shown.
	 */
	public void reDownLoad() {
		try {
			new AlertDialog.Builder(context).setTitle("下载失败").setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					down();
				}
			}).setNegativeButton("否", null).setMessage("更新下载失败，是否重新下载？").create().show();
		} catch (Exception e) {
			NewToast.makeText(context, "哎姆悦听下载失败，请重新下载！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that constructs this object; the worker
	 * posts here so dialogs and the installer start on that thread, not on the worker.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWNLOAD_ERROR:
					reDownLoad();
					break;
				case DOWNLOAD_SUCCESS:
					// filepath was set by the worker before it sent DOWNLOAD_SUCCESS; the "update"
					// preference is stored once the installer activity has been started.
					installApk(filepath);
					IMusicConfig.putPreBoolean("update", true);
					break;
				case SDCARD_NOMEMORY:
					noMemory();
					break;
			}
		}
	};

	private void DownLoadFile() {
		// Counters are reset before the timer starts, so its first reading is 0.00.
		m_count = 0;
		temp_count = 0;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Speed in KB per second, e.g. m_count 307200 and temp_count 204800 give 102400 /
				// 1024.00 = "100.00" for the last one-second tick.
				myProgressDialog.setSpeed(df.format((m_count - temp_count) / 1024.00));
				temp_count = m_count;
			}
		}, 0, 1000);
		new Thread() {
			public void run() {
				try {
					// The package is kept in the app's own files, where no other app can replace it
					// between the signature check and the installer; the installer may read it.
					dir = context.getFilesDir().getPath() + "/";
					// filepath is set only when downUrl contains a slash; otherwise it keeps its
					// earlier value, and if that is null, new File throws and the catch reports
					// DOWNLOAD_ERROR.
					if (downUrl.lastIndexOf("/") != -1) {
						filepath = dir + "CTCloud_V" + packageVer + ".apk";
					}
					System.out.println("dir:" + dir);
					System.out.println("保存路径:" + filepath);
					System.out.println("下载路径:" + downUrl);
					File dirf = new File(dir);
					if (!dirf.exists()) {
						dirf.mkdirs();
					}
					File isfile = new File(filepath);
					// A file left by an earlier attempt is removed so the new download starts
					// empty.
					if (isfile.exists()) {
						isfile.delete();
					}
					myurl = new URL(downUrl);
					con = (HttpURLConnection) myurl.openConnection();
					con.setConnectTimeout(5 * 1000);
					con.setReadTimeout(5 * 1000);
					con.setDoInput(true);
					// getContentLength returns -1 when the server sends no length; that and 0 both
					// count as failure before any bytes are read.
					int fileSize = con.getContentLength();
					System.out.println("更新文件大小:" + fileSize);
					if (fileSize <= 0) {
						messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					} else {
						// 计算SD卡可用空间（仅输出日志）
						String path = Environment.getExternalStorageDirectory().toString();
						StatFs stat = new StatFs(path);
						long blockSize = stat.getBlockSize();
						long availableBlocks = stat.getAvailableBlocks();
						long avaliable = availableBlocks * blockSize;
						System.out.println("avaliable=" + avaliable + " filesize=" + fileSize);
						// The maximum is the byte count, so setProgress(m_count) below advances in
						// bytes.
						myProgressDialog.setMax(fileSize);
						File fileOut = new File(filepath);
						// openFileOutput takes only the name and writes into the same files
						// directory as dir, so this stream writes to filepath.
						out = context.openFileOutput(fileOut.getName(), Context.MODE_WORLD_READABLE);
						byte[] bytes = new byte[1024];
						int i;
						in = con.getInputStream();
						// read returns -1 at the end of the stream; the loop also stops on a 0
						// return.
						while ((i = in.read(bytes)) > 0) {
							out.write(bytes, 0, i);
							m_count += i;
							myProgressDialog.setProgress(m_count);
						}
						System.out.println("本地文件大小:" + fileOut.length());
						// A non-empty file must still pass hasSameSignature; a mismatched file is
						// deleted before the error is reported, so it is never installed.
						if (fileOut.length() <= 0) {
							messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
						} else if (!hasSameSignature(filepath)) {
							fileOut.delete();
							messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
						} else {
							messageHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
						}
					}
				} catch (Exception e) {
					messageHandler.sendEmptyMessage(DOWNLOAD_ERROR);
					e.printStackTrace();
				} finally {
					// Runs on every outcome: stops the speed timer, dismisses the dialog and
					// notification, then releases the connection and streams, each close guarded
					// so one failure does not skip the other.
					timer.cancel();
					myProgressDialog.dismiss();
					myProgressDialog.cancleNotification();
					if (con != null) {
						con.disconnect();
					}
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}// 下载目标文件

	/**
	 * Returns true only for an active, connected network; otherwise it shows a dialog, and it also
	 * returns false if the lookup throws.
	 */
	public static boolean hasInternet(Context context) {
		boolean hasInternet = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if ((info == null || !info.isConnected())) {
				new AlertDialog.Builder(context).setTitle("提示").setMessage("请检查网络是否已经连接！")
						.setPositiveButton("确定", null).create().show();
			} else {
				hasInternet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasInternet;
	}

	/**
	 * Accepts the archive only when it parses, carries signatures, declares this app's package
	 * name and has a signature set equal to the installed one; comparing HashSets ignores order
	 * and duplicates. Any exception counts as a mismatch.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void installApk(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);// installApk
		context.startActivity(intent);
	}// 安装文件
}
