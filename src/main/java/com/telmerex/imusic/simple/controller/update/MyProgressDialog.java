package com.telmerex.imusic.simple.controller.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;

/**
 * Progress of the update download: bar, percent, size and speed, in the dialog or, once
 * minimized, in a notification. setMax, setProgress, setSpeed and cancleNotification may be called
 * from any thread; the views and the notification change on the thread that made the dialog.
 */
public class MyProgressDialog extends ProgressDialog {
	/** True while the download shows in the notification instead of the dialog. */
	public static boolean updateNotificationFlag = false;
	private static final int NOTIFICATION_ID = 123321457;

	private Context context;
	private Handler handler = new Handler();
	private ProgressBar progressBar;
	private TextView percentText, numberText, speedText;
	private NotificationManager manager;
	private Notification notification;
	private int max, progress;
	private String speed = "0.00";

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog keeps its title and button; only the body becomes my_progressdialog.
		View view = LayoutInflater.from(context).inflate(R.layout.my_progressdialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		percentText = (TextView) view.findViewById(R.id.progress_percent);
		numberText = (TextView) view.findViewById(R.id.progress_number);
		speedText = (TextView) view.findViewById(R.id.progress_speed);
		ViewGroup custom = (ViewGroup) findViewById(android.R.id.custom);
		custom.removeAllViews();
		custom.addView(view);
		refresh.run();
	}

	@Override
	public void setMax(int max) {
		super.setMax(max);
		this.max = max;
		handler.post(refresh);
	}

	@Override
	public void setProgress(int value) {
		super.setProgress(value);
		progress = value;
		// ProgressBar may be set from any thread; the texts follow once a second with setSpeed.
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
	}

	/** speed in KB/s */
	public void setSpeed(String speed) {
		this.speed = speed;
		handler.post(refresh);
	}

	/** Moves the progress to a notification; the dialog itself is closed by its button. */
	public void createNotification() {
		updateNotificationFlag = true;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, "正在下载更新",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		handler.post(refresh);
	}

	public void cancleNotification() {
		updateNotificationFlag = false;
		// Queued behind any pending refresh, so no refresh can post the notification again.
		handler.post(new Runnable() {
			public void run() {
				if (notification != null) {
					notification = null;
					manager.cancel(NOTIFICATION_ID);
				}
			}
		});
	}

	private Runnable refresh = new Runnable() {
		public void run() {
			String percent = (max > 0 ? (int) (progress * 100L / max) : 0) + "%";
			String number = progress / 1024 + "KB/" + max / 1024 + "KB";
			String kbs = speed + "KB/s";
			if (progressBar != null) {
				progressBar.setMax(max);
				progressBar.setProgress(progress);
				percentText.setText(percent);
				numberText.setText(number);
				speedText.setText(kbs);
			}
			if (notification != null) {
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_update);
				views.setProgressBar(R.id.notification_progressBar, max, progress, false);
				views.setTextViewText(R.id.notification_percent, percent);
				views.setTextViewText(R.id.notification_number, number);
				views.setTextViewText(R.id.notification_speed, kbs);
				notification.contentView = views;
				manager.notify(NOTIFICATION_ID, notification);
			}
		}
	};
}
