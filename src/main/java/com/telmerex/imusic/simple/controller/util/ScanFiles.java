/*
 * Asks the media scanner to rescan external storage, then deletes song-list rows whose files are
 * gone and refreshes the shown song list, all behind a spinner dialog. alertProgress shows the
 * dialog and runs scanSdCard on a new thread. scanSdCard registers a receiver for scanner start
 * and finish and broadcasts MEDIA_MOUNTED. When the scanner reports it has finished, the receiver
 * unregisters itself and calls scanPlaylist; if the broadcast is refused, scanPlaylist is posted
 * to scanHandler instead. scanPlaylist sends SCANEND, on which the handler closes the dialog,
 * refreshes the adapter and shows a toast. The list and adapter it refreshes are the ones passed
 * to setData.
 */
package com.telmerex.imusic.simple.controller.util;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.simple.controller.LocalMusicActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.SongListTable;

import java.util.List;

public class ScanFiles {
	private ReadMediaStore rs;
	private ScanSdFilesReceiver scanReceiver;
	private Context context;
	private ProgressDialog mpDialog;
	private IMusicDataBase iMusicDB;
	private List<Song> mSongData;
	private LocalMusicActivity.SongListAdapter mSongListAdapter;
	private final static int STARTED = 1;
	private final static int SYSTEMEND = 2;
	private final static int SCANPRO = 3;
	/**
	 * Message codes for scanHandler; only SCANEND is acted on, while STARTED is matched and
	 * ignored.
	 */
	private final static int SCANEND = 999;

	public ScanFiles(Context context, IMusicDataBase iMusicDB) {
		this.context = context;
		// The dialog is created here but configured and shown only in alertProgress.
		mpDialog = new ProgressDialog(this.context);
		this.iMusicDB = iMusicDB;
		rs = new ReadMediaStore();
	}

	public void alertProgress() {
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setIcon(R.drawable.icon);
		mpDialog.setTitle("提示");
		mpDialog.setMessage("扫描中,请稍候...");
		// The scan is started before show(); the dialog stays up until SCANEND cancels it.
		new Thread() {
			public void run() {
				scanSdCard();
			}
		}.start();
		mpDialog.show();
	}

	private void scanPlaylist() {
		try {
			List<Song> list = SongListTable.Select(
					iMusicDB.getReadableDatabase(), null, null);
			if (list != null && list.size() != 0) {
				// For 5 songs rate is 10, so arg1 goes 0, 10, 20, 30, 40 over the loop.
				float rate = 50 / list.size();
				for (int i = 0; i < list.size(); i++) {
					if (!FileManager.isExists(list.get(i).getFileUrl())) {
						Log.e("aa", "url====" + list.get(i).getFileUrl());
						// Rows are deleted by their own _ID, so only the entry whose file is
						// missing is removed.
						String whereArgs = BaseColumns._ID + "=?";
						String[] strValues = { String.valueOf(list.get(i)
								.getId()), };
						SongListTable.delete(iMusicDB.getWritableDatabase(),
								whereArgs, strValues);
					}
					Message msg = scanHandler.obtainMessage();
					msg.arg1 = (int) (i * rate);
					msg.what = SCANPRO;
					scanHandler.sendMessage(msg);
				}
			}
			if (context instanceof LocalMusicActivity) {
				System.out.println("LocalMusicActivity...");
				LocalMusicActivity ll = (LocalMusicActivity) context;
				String name = ll.getTopTitle();
				// The list is only reloaded from the media store when the activity is currently
				// showing this title.
				if (name != null && name.equals("全部歌曲")) {
					System.out.println("in scanFiles");
					mSongData.clear();
					mSongData.addAll(rs.readDataFromSD(context, null, null));
				}
			}
			// Sent even when the song list was empty, so the dialog is always closed on this path.
			scanHandler.sendEmptyMessage(SCANEND);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * ScanFiles.
	 */
	private Handler scanHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTED:
				break;
			case SCANEND:
				mpDialog.cancel();
				if (context instanceof LocalMusicActivity) {
					System.out.println("LocalMusicActivity...");
					LocalMusicActivity lma = (LocalMusicActivity) context;
					// The adapter is notified here, not in scanPlaylist, so the list change is
					// announced on the handler's thread. A scan from the index, before any song
					// list was shown, has no adapter.
					if (mSongListAdapter != null) {
						mSongListAdapter.notifyDataSetChanged();
					}
				}
				Toast.makeText(context, "扫描完成", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	private void scanSdCard() {
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Scanner broadcasts carry a file: data URI, and a filter with no data scheme would not
		// match them.
		intentFilter.addDataScheme("file");

		scanReceiver = new ScanSdFilesReceiver();
		context.registerReceiver(scanReceiver, intentFilter);
		// MEDIA_MOUNTED for the storage root asks the media scanner to rescan the whole external
		// storage. Newer systems refuse it; then only the song list is checked.
		try {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath())));
		} catch (SecurityException e) {
			e.printStackTrace();
			// The refused broadcast means no scanner broadcasts will arrive, so the receiver is
			// removed before the list is checked directly.
			context.unregisterReceiver(scanReceiver);
			// As for the receiver, the song list is checked on the handler's thread.
			scanHandler.post(new Runnable() {
				public void run() {
					scanPlaylist();
				}
			});
		}
	}

	private class ScanSdFilesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				scanHandler.sendEmptyMessage(STARTED);
			}

			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				scanHandler.sendEmptyMessage(SYSTEMEND);
				// Unregistering on the first finish means each scan triggers scanPlaylist only
				// once.
				ScanFiles.this.context.unregisterReceiver(this);
				// 更新数据库中的播放列表
				scanPlaylist();
			}
		}

	}

	/**
	 * Supplies the list that scanPlaylist clears and refills and the adapter notified on SCANEND.
	 */
	public void setData(List<Song> songData,
			LocalMusicActivity.SongListAdapter adapter) {
		mSongData = songData;
		mSongListAdapter = adapter;
	}
}
