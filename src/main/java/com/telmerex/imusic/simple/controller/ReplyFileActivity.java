/*
 * Opens a music file handed to the app by another app's intent. The data string is converted with
 * toGBK and turned into a one-song list; the title and artist come from a file name of the form
 * title_artist. MusicService is started if needed; two seconds later a JUMR broadcast delivers the
 * list, MusicPlayActivity opens and this activity finishes.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.MyMethods;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 处理手机内容 各种类型的文件
 */
public class ReplyFileActivity extends Activity {

	private ArrayList<Music> musics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Stays empty if the conversion throws, which leads to an empty location and the
		// unknown-title name.
		String path = "";
		
		try {
			 path = MyMethods.toGBK(getIntent().getDataString());
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		Log.i("com ","strs-->"+path);

		// The playable location is everything from the SD card's path onward, or the whole path if that is absent.
		int sdpo = path.indexOf(Environment.getExternalStorageDirectory().getPath());
		// The location starts at the external storage path when it appears in the string;
		// otherwise the whole string is used.
		String url = sdpo != -1 ? path.substring(sdpo) : path;
		// 文件名格式为 标题_歌手

		int titlepo = path.lastIndexOf("/");
		int mp3po = path.lastIndexOf(".");
		String creator = "未知";
		String title ;
		
		if (titlepo != -1 && mp3po != -1) {
			 title = path.substring(titlepo + 1,
					mp3po);

			// Splits at the first underscore only: "A_B_C.mp3" gives title "A" and artist "B_C".
			if (title.contains("_")) {
				 creator = title.substring(title.indexOf("_") + 1);
				title = title.substring(0, title.indexOf("_"));
			}

		} else {
			 title = "未知歌曲名";
		}
		musics = new ArrayList<Music>();

		Music music = new Music();
		music.setLocation(url);
		Log.e("reply url", url);
		music.setCreator(creator);
		music.setTitle(title);
		musics.add(music);

		if (!MusicService.isServiceStart) {
			Intent intent = new Intent(this, MusicService.class);
			startService(intent);
		}
		
		// init runs after a two-second pause on a worker thread; if the sleep is interrupted, init
		// is skipped and the activity stays open.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(2000);
					init();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
		ImusicApplication.getInstance().addActivity(this);
	}

	private void init() {
		
		// Sends the list, index 0 and the local flag; the player intent below carries no list.
		Intent intent = new Intent("com.telmerex.imusic.simple.controller.JUMR");
		intent.putExtra("position", 0);
		intent.putExtra("isLocal", true);
		intent.putExtra("music_list", musics);
		sendBroadcast(intent);
		// 进播放界面

		Intent intent_play = new Intent(this, MusicPlayActivity.class);
		intent_play.putExtra("isLocal", true);
		intent_play.putExtra("isRecent", false);
		intent_play.putExtra("curr_context", 0);
		intent_play.putExtra("isFinish", true);
		startActivity(intent_play);
		// The activity finishes right after launching the player, so it does not stay in the back
		// stack.
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

}
