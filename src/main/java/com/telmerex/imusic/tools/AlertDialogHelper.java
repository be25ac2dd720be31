/*
 * Builds standard AlertDialog instances for the app and drives the in-app upgrade download. The
 * dialog factories build on one another: the notice and confirm dialogs fill in fixed button
 * labels and pass through getAlertDialog, and the layout-id dialog inflates a view and hands it to
 * the view-based getDIYDialog. Each factory returns a created but not shown dialog, so the caller
 * must show it. updateAPK instead shows a progress dialog at once, starts the download on one
 * thread and polls the downloaded file from a second thread until the file is complete or the user
 * cancels.
 */
package com.telmerex.imusic.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.telmerex.imusic.net.connector.HttpBreakPoint;
import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.rep.Module;
import com.telmerex.imusic.net.util.APKInstall;
import com.telmerex.imusic.simple.controller.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlertDialogHelper {

   /**
    * 获得列表选择器
    * 
    * @param context
    * @param title
    * @param items
    * @param listener
    * @return
    */
  public static AlertDialog getItemSelector(Context context, String title, CharSequence[] items,
      DialogInterface.OnClickListener listener) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setIcon(R.drawable.icon);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setItems(items, listener);

    return alertDialogBuilder.create();
  }

  /**
   * 自定义布局的对话框
   * 
   * @param context
   * @param id
   * @param okBtnMessage
   * @param potitive
   * @param cancelBtnMessage
   * @param nagative
   * @return
   */
  public static AlertDialog getDIYDialog(Context context, int id,
      String okBtnMessage, DialogInterface.OnClickListener potitive,
      String cancelBtnMessage, DialogInterface.OnClickListener nagative) {
    LayoutInflater factory = LayoutInflater.from(context);
    // 加载布局
    final View view = factory.inflate(id, null);
    // Passes a null drawable and a null title, so the dialog gets the default app icon and no
    // title.
    return getDIYDialog(context, null, view, null, okBtnMessage, potitive,
        cancelBtnMessage, nagative);
  }

  /**
   * 自定义视图的对话框
   * 
   * @param context
   * @param drawable
   * @param view
   * @param title
   * @param okBtnMessage
   * @param potitive
   * @param cancelBtnMessage
   * @param nagative
   * @return
   */
  public static AlertDialog getDIYDialog(Context context, Drawable drawable,
      View view, String title, String okBtnMessage,
      DialogInterface.OnClickListener potitive, String cancelBtnMessage,
      DialogInterface.OnClickListener nagative) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    if (drawable != null) {
      alertDialogBuilder.setIcon(drawable);
    }
    if (title != null) {
      alertDialogBuilder.setTitle(title);
    }
    // 设置自定义图标
    if (drawable == null) {
      alertDialogBuilder.setIcon(R.drawable.icon);
    }
    alertDialogBuilder.setView(view);
    // A button is added only when its label is non-null and non-empty, so passing null or ""
    // leaves that button out even if a listener is given.
    if (okBtnMessage != null && !okBtnMessage.equals("")) {
      alertDialogBuilder.setPositiveButton(okBtnMessage, potitive);
    }
    if (cancelBtnMessage != null && !cancelBtnMessage.equals("")) {
      alertDialogBuilder.setNegativeButton(cancelBtnMessage, nagative);
    }
    return alertDialogBuilder.create();
  }

  public static AlertDialog getNoticeDialog(Context context, String title,
      String message, DialogInterface.OnClickListener potitive) {
    return getAlertDialog(context, title, message, "确定", potitive, null, null);
  }

  public static AlertDialog getConfirmDialog(Context context, String title,
      String message, DialogInterface.OnClickListener potitive,
      DialogInterface.OnClickListener nagative) {
    return getAlertDialog(context, title, message, "确定", potitive, "取消",
        nagative);
  }

  public static AlertDialog getAlertDialog(Context context, String title,
      String message, String okBtnMessage,
      DialogInterface.OnClickListener potitive, String cancelBtnMessage,
      DialogInterface.OnClickListener nagative) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setIcon(R.drawable.icon);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setMessage(message);
    if (okBtnMessage != null && !okBtnMessage.equals("")) {
      alertDialogBuilder.setPositiveButton(okBtnMessage, potitive);
    }
    if (cancelBtnMessage != null && !cancelBtnMessage.equals("")) {
      alertDialogBuilder.setNegativeButton(cancelBtnMessage, nagative);
    }
    return alertDialogBuilder.create();
  }

  /**
   * APK升级
   */
  public static void updateAPK(Context context, final Activity activity,
      final Module module) {
    // The download target is a fixed path built from two static IMusicConnector values, so every
    // upgrade writes to the same file. clearCache is set before the first download thread starts.
    final String apkPath = IMusicConnector.apkInstallURI + IMusicConnector.upgradeFileName;
    final int apkSize = module.size;
    final HttpBreakPoint httpBreakPoint = new HttpBreakPoint(
        module.urlCLAV.getClvString(), apkPath);
    httpBreakPoint.clearCache = true;
    new Thread(httpBreakPoint).start();
    final ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle("下载升级包:  "+module.nameCLUV.getClvString());
    progressDialog.setMax(apkSize);
    progressDialog.setProgress(0);
    // A nonzero module.force makes the dialog uncancelable, so a forced upgrade cannot be
    // dismissed with the back key. With force 0, a cancel sets both the local flag that ends
    // polling and the static HttpBreakPoint.stop flag.
    progressDialog.setCancelable(module.force == 0 ? true : false);
    final AtomicBoolean cancelled = new AtomicBoolean(false);
    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        cancelled.set(true);
        HttpBreakPoint.stop = true;
      }
    });
    progressDialog.show();
    final File file = new File(apkPath);
    new Thread() {
      public void run() {
        // Polls every 500 ms, and the bar shows the current file length in bytes against a max of
        // apkSize. For example, with module.size 3000000, a file of 1500000 bytes fills half the
        // bar.
        while (true) {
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
          if (cancelled.get()) {
            break;
          }

          // 等待下载完成,调用安装程序
          if (file.exists() && file.length() == apkSize) {
            progressDialog.cancel();
            APKInstall.install(apkPath, activity);
            break;
          } else if (HttpBreakPoint.process == -1
              && (!file.exists() || file.length() < apkSize)) {
            // 下载停了,重连
            new Thread(httpBreakPoint).start();
          }
        }
      }
    }.start();
  }
}
