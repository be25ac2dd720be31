package com.telmerex.imusic.simple.controller.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telmerex.imusic.simple.controller.MusicPlayActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.Music;

/**
 * The ongoing notification of the playing song (id 123321456, which the exit paths cancel). A tap
 * opens the player.
 */
public class ImusicNotiofation {

	public static void getNotif(Context context, Music music, NotificationManager manager) {
		Notification notification = new Notification(R.drawable.icon, "正在播放：" + music.getTitle(),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent intent = new Intent(context, MusicPlayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);
		views.setImageViewResource(R.id.image, R.drawable.icon);
		views.setTextViewText(R.id.no_musicname, music.getTitle());
		notification.contentView = views;
		manager.notify(123321456, notification);
	}
}
