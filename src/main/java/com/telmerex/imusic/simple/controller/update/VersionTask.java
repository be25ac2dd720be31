/*
 * Checks off the UI thread whether the server offers a newer app version and, if so, starts the
 * update prompt. doInBackground gets a VersionInfo from the shared VersionDataSource.
 * onPostExecute runs on the UI thread and compares the installed versionName with the server
 * version through compareVersion. It then either shows an up-to-date toast or calls showDialog,
 * which passes the server path, version and description to RequestVersionUpdate.
 */
package com.telmerex.imusic.simple.controller.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;

public class VersionTask extends AsyncTask {
	private Context context;
	// 通过这个对象，调用相应的方法，执行完后返回相应的结果
	private VersionDataSource versionDataSource;
	/**
	 * Static and set from outside; when true, an up-to-date result shows a toast, and the flag is
	 * cleared in that case.
	 */
	public static boolean flag = false;

	private String versionxt;

	public VersionTask(Context context) {
		super();
		this.context = context;
		versionDataSource = VersionDataSource.getInstance();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A null return, from a throwing fetch or from getVersionSorce itself, makes onPostExecute
		// do nothing.
		VersionInfo localVersionInfo = null;

		try {
			localVersionInfo = versionDataSource.getVersionSorce();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("com", "error ....");
		}
		return localVersionInfo;
	}


	/**
	 * Returns "" if the package lookup fails, which compareVersion ranks below a numeric server
	 * version.
	 */
	private String getSoftVersion() {
		PackageManager manager = context.getPackageManager();
		String string_version = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			string_version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string_version;
	}

	/**按"."分段逐段比较版本号，数字段按数值比较*/
	public static int compareVersion(String a, String b) {
		// Missing segments count as "0", and a pair that is not both numeric falls back to
		// String.compareTo, so only the sign of the result matters. E.g. "1.2" vs "1.10": 2 < 10
		// gives -1; "1.2" vs "1.2.0" gives 0; "" vs "2.0": "" fails to parse, so "".compareTo("2")
		// is negative.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long la = Long.parseLong(sa);
				long lb = Long.parseLong(sb);
				c = la < lb ? -1 : (la == lb ? 0 : 1);
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Nothing happens for a null result or when HttpDownloader.checkNetWorkStatus returns
		// false.
		if (result != null) {
			if (HttpDownloader.checkNetWorkStatus(context)) {
				VersionInfo versionInfo = (VersionInfo) result;
				new SharedPreferencesUtil(context);
				if (versionInfo.getVersion() != null
						&& versionInfo.getPath() != null) {
					Log.i("com", "versionwL--->" + versionInfo.getVersion());
					versionxt = getSoftVersion();
					String versionInfowl = versionInfo.getVersion();

					if (compareVersion(versionxt, versionInfowl) >= 0) {
						// 如果当前版本不低于服务器上版本，则提示当前版本为最新版本
						if (flag) {
							NewToast.makeText(context, "当前为最新版本", Toast.LENGTH_SHORT).show();
						}
						flag = false;
					} else {
						// 提示升级
						showDialog(context, versionInfo);
					}
				} else {
					NewToast.makeText(context, "很抱歉！网络故障，暂无法提示升级。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void showDialog(Context context, VersionInfo versionInfo) {

		// Flag 1 is NEW_VERSION_INSTALL_SELECT, so the user may postpone. The path becomes the
		// download URL and the version becomes part of the saved file name.
		RequestVersionUpdate requestVersionUpdate = new RequestVersionUpdate(context, versionInfo.getPath(),
				versionInfo.getVersion(), 1, versionInfo.getDesc());
		requestVersionUpdate.checkHasUpdate();
		String desc = "";
		desc = "哎姆悦听: V" + versionInfo.getVersion() + ", 确定升级？";
		new AlertDialog.Builder(context).setTitle("升级提示").setMessage(desc)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
	}
}
