/*
 * Shows one song's details from a Music object the caller puts in the intent under "music",
 * prefixing each shown value with its Chinese label. It also adds itself to ImusicApplication's
 * activity list and reports resume and pause to analytics.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.model.Music;
import com.umeng.analytics.MobclickAgent;

public class SongDetailInfoActivity extends Activity {
	private TextView songdetail_title, songdetail_singer, songdetail_time,
			songdetail_size, songdetail_kbps, songdetail_format,
			songdetail_location, songdetail_album, songdetail_area,
			songdetail_language, songdetail_company, songdetail_introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songdetail_layout);
		setupView();
		ImusicApplication.getInstance().addActivity(this);
	}

	private void setupView() {
		songdetail_title = (TextView) findViewById(R.id.songdetail_title);
		songdetail_singer = (TextView) findViewById(R.id.songdetail_singer);
		songdetail_album = (TextView) findViewById(R.id.songdetail_album);
		songdetail_format = (TextView) findViewById(R.id.songdetail_format);
		songdetail_time = (TextView) findViewById(R.id.songdetail_time);
		songdetail_size = (TextView) findViewById(R.id.songdetail_size);
		songdetail_kbps = (TextView) findViewById(R.id.songdetail_kbps);
		songdetail_location = (TextView) findViewById(R.id.songdetail_location);
		songdetail_area = (TextView) findViewById(R.id.songdetail_area);
		songdetail_language = (TextView) findViewById(R.id.songdetail_language);
		songdetail_company = (TextView) findViewById(R.id.songdetail_company);
		songdetail_introduce = (TextView) findViewById(R.id.songdetail_introduce);
		//由intent传来的music对象,获取它的基本属性
		Music music = (Music) getIntent().getSerializableExtra("music");
		// A field whose getter returns null keeps the layout's text. The introduction is always
		// set, with an empty body when absent.
		if (music.getTitle() != null) {
			songdetail_title.setText("歌曲：" + music.getTitle());
		}
		if (music.getCreator() != null) {
			songdetail_singer.setText("歌手：" + music.getCreator());
		}
		if (music.getAlbum() != null) {
			songdetail_album.setText("专辑：" + music.getAlbum());
		}
		if (music.getAnnotaion()!=null) {
			songdetail_introduce.setText("歌曲简介："+music.getAnnotaion());
		}else {
			songdetail_introduce.setText("歌曲简介："+"");
		}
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
