/*
 * Downloads the song named by an intent's DownloadTask on the IntentService worker thread, shows
 * its progress in an ongoing notification, and hands a kept download to the player. onHandleIntent
 * reads the length on one connection, builds the notification, then passes a second connection's
 * stream and the handler to StreamTool.save. The handler posts or refreshes notification 0 for
 * start and progress messages and cancels it on completion, sharing noti and fileLenth with the
 * worker.
 */
package com.telmerex.imusic.simple.controller.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.MusicPlayActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.StreamTool;
import com.telmerex.imusic.simple.controller.view.NewToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MusicDownLoadService extends IntentService {
	/**
	 * Progress messages carry the kilobytes received so far in arg1; the completion message
	 * carries 1 for a kept download or 0 in arg1, and the DownloadTask in obj.
	 */
	public static final int MUSIC_DOWNLOAD_START = 1;
	public static final int MUSIC_DOWNlOAD_PROGRESS = 2;
	public static final int MUSIC_DOWNLOAD_COMPLETE = 3;
	private int fileLenth;
	private Music music;
	/**
	 * Path of the last completed download, set by the handler just before playDownloadMusic takes
	 * the file extension from it.
	 */
	private String s; 
	public static NotificationManager manager;
	private Notification noti;

	public MusicDownLoadService() {
		super("MusicDownload");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With no network, only a short message is shown and the task is dropped without a
		// notification.
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			NewToast.makeText(this, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();;
		} else {
			DownloadTask task = (DownloadTask) intent
					.getSerializableExtra("task");
			if (task != null) {
				music = task.music;
				noti = new Notification(
						android.R.drawable.stat_sys_download, "《"
								+ task.music.getTitle() + "》正在全速下载中",
						System.currentTimeMillis());
				noti.defaults = Notification.DEFAULT_LIGHTS;
				// The notification can't be swiped away; only the cancel on completion removes it.
				noti.flags = Notification.FLAG_NO_CLEAR;
				noti.contentIntent = PendingIntent.getActivity(this, 0,
						new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				noti.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.noti);

				try {
					Log.i("life", "task.path:"+task.path);
					// This connection only learns the length; the data is read from a new
					// connection below.
					URLConnection cn = new URL(task.path)
							.openConnection();
					cn.setConnectTimeout(3 * 1000);
					cn.connect();
					// Length is kept in whole kilobytes by integer division, e.g. 2,560,000 bytes
					// gives 2500. An unknown length (-1) gives 0, and if this block throws, the
					// length is reset to 0.
					fileLenth = cn.getContentLength() / 1024;
					Log.i("life", "fileLenth:"+fileLenth);
				} catch (Exception e) {
					fileLenth = 0;
					e.printStackTrace();
				}
				
				noti.contentView.setTextViewText(R.id.noti_song_name, music.getTitle());
				noti.contentView.setTextViewText(R.id.barprogress_text, "0" + "kb");
				noti.contentView.setTextViewText(R.id.suffix_text, "/" + fileLenth
						+ "kb");
				noti.contentView.setProgressBar(R.id.progressBar, fileLenth, 0, false);
				handler.sendEmptyMessage(MUSIC_DOWNLOAD_START);
				boolean ok = false;
				try {
					URLConnection cn = new URL(task.path).openConnection();
					InputStream in =  cn.getInputStream();
					StreamTool.save(in, task.path,
							handler, this, fileLenth, music);
					// A length of 0 means the size was unknown or its lookup failed, so the saved
					// file is deleted and ok stays false; a path ending in /x.mp3 gives
					// imusic/song/x.mp3 on external storage.
					if(fileLenth==0){
						String s = "imusic/song"
								+ task.path.substring(task.path.lastIndexOf("/"));
						File file = new File(
								Environment.getExternalStorageDirectory(), s);
						if (file.exists())
							file.delete();
					}else{
						ok = true;
						// Broadcasting media-mounted for external storage asks the media scanner
						// to rescan, so the new file appears in music libraries; newer systems
						// refuse this broadcast.
						new Thread() {
							public void run() {
								try {
									Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
											+ Environment.getExternalStorageDirectory()));
									sendBroadcast(intent);
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				} catch (Exception e1) {
					// StreamTool.save deletes a partial file itself.
					e1.printStackTrace();
				}
				// This is sent after both the success and the failure paths, so completion
				// handling always follows; playback follows only a kept download.
				handler.obtainMessage(MUSIC_DOWNLOAD_COMPLETE, ok ? 1 : 0, 0, task).sendToTarget();
			}
		}

	}

	/**
	 * Built with no Looper while the service is constructed, so it runs on the main thread, not
	 * the worker thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MUSIC_DOWNlOAD_PROGRESS:
				noti.contentView.setTextViewText(R.id.barprogress_text,
						msg.arg1 + "kb");
				noti.contentView.setProgressBar(R.id.progressBar, fileLenth,
						msg.arg1, false);
				// falls through to refresh the notification
			case MUSIC_DOWNLOAD_START:
				manager.notify(0, noti);
				break;
			case MUSIC_DOWNLOAD_COMPLETE:
				noti.contentView.setProgressBar(R.id.progressBar, fileLenth, fileLenth, false);
				manager.cancel(0);
				if (msg.arg1 == 1) {
					DownloadTask done = (DownloadTask) msg.obj;
					// s must be stored first because playDownloadMusic reads it.
					s = done.path;
					playDownloadMusic(done.music);
				}
				break;
			}
		}
	};
	
	/**
	 * 下载完成后播放音乐
	 */
	private void playDownloadMusic(Music music){
		// Title A, creator B and a path ending in .mp3 give imusic/song/A_B.mp3 under external
		// storage.
		music.setLocation(Environment.getExternalStorageDirectory() + "/imusic/song/" + music.getTitle() + "_" + music.getCreator() + s.substring(s.lastIndexOf(".")));
		ArrayList<Music> musics = new ArrayList<Music>();
		musics.add(music);
		// Broadcasts a one-song local list at position 0, then opens the player;
		// FLAG_ACTIVITY_NEW_TASK is needed because a service starts it.
		Intent intent = new Intent("com.telmerex.imusic.simple.controller.JUMR");
		intent.putExtra("position", 0);
		intent.putExtra("isLocal", true);
		intent.putExtra("music_list", musics);
		sendBroadcast(intent);
		Intent intent_play = new Intent(this, MusicPlayActivity.class);
		intent_play.putExtra("isLocal", true);
		intent_play.putExtra("curr_context", -1);
		intent_play.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_play);
	}
	
}
