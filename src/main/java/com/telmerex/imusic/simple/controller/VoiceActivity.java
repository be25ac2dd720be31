/*
 * A voice search screen that pauses any track the shared player is playing, slides in eight
 * hot-word labels and opens a speech recognizer dialog when the identify button is tapped. Hot
 * words come from the network until one download succeeds in this process, tracked by the static
 * gethotwords flag. The JSON reply is shown and saved to shared preferences, and the saved copy is
 * used when offline, after that first success, or when parsing fails. Recognized text, or a tapped
 * hot word, is stored in the static result field and passed to SearchSongListActivity with dataId
 * 4. onDestroy restarts playback only if this screen paused it.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class VoiceActivity extends Activity implements RecognizerDialogListener,
		View.OnClickListener {
	/**
	 * The last recognized or tapped search text; because it is public static, it outlives this
	 * activity.
	 */
	public static String result = null;
	/**
	 * Cleared after the first successful hot-word download, so later openings in the same process
	 * read the saved copy instead.
	 */
	public static boolean gethotwords = true;
	private Window window;
	private ImageView microphone_image;
	private TranslateAnimation am;
	private TextView voice_tv1, voice_tv2, voice_tv3, voice_tv4, voice_tv5,
			voice_tv6, voice_tv7, voice_tv8;

	private SharedPreferencesUtil share;
	private DataHelper helper;
	private String hotwords;
	RecognizerDialog iatDialog;
	/**
	 * Set true in onCreate and set false only when stopMusic really pauses a playing track;
	 * onDestroy reads false as "this screen paused the music" and resumes it.
	 */
	private boolean isMusic = false;

	public void showIatDialog() {
		iatDialog = new RecognizerDialog(this,
				"appid=YOUR_APP_ID,server_url=http://dev.voicecloud.cn/index.htm");

		iatDialog.setListener(this);
		// When the dialog is dismissed, window has already been repointed to the activity window
		// below, so this restores the activity's vertical centering.
		iatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				window.setGravity(Gravity.CENTER_VERTICAL);
			}
		});
		// 设置语音源，必须
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// window first refers to the dialog's window, so its y offset and gravity can be set
		// before show; it is then repointed to the activity window, which is pinned to the TOP
		// while the dialog is up.
		window = iatDialog.getWindow();

		window.getAttributes().y = 100;
		window.setGravity(Gravity.CENTER);
		iatDialog.show();
		window = getWindow();
		window.setGravity(Gravity.TOP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_layout);

		// Arms the flag so stopMusic checks the player; stopMusic clears it only if it actually
		// paused something.
		isMusic = true;
		stopMusic();

		setupView();
		share = new SharedPreferencesUtil(VoiceActivity.this);
		hotwords = share.getHotWords();
		// This has to run after setupView and after hotwords is read, because both the network
		// path and the local path write into the labels, and the local path parses hotwords.
		getOurHotwords();
		ImusicApplication.getInstance().addActivity(this);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomin);
	}

	/**
	 * 停止其他 播放
	 */
	private void stopMusic() {
        if (isMusic && MusicService.mPlayer != null && MusicService.mPlayer.isPlaying()) {
        	MusicService.mPlayer.pause();
        	isMusic = false;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resume only what this screen paused, and only if playback has not already restarted.
		if(!isMusic){
			if (MusicService.mPlayer != null && !MusicService.mPlayer.isPlaying())
				MusicService.mPlayer.start();
		}
		// The same flag is also cleared in onKeyDown for the back key.
		MainTabActivity.isClick = false;
	}

	private void setupView() {
		voice_tv1 = (TextView) findViewById(R.id.voice_tv1);
		voice_tv2 = (TextView) findViewById(R.id.voice_tv2);
		voice_tv3 = (TextView) findViewById(R.id.voice_tv3);
		voice_tv4 = (TextView) findViewById(R.id.voice_tv4);
		voice_tv5 = (TextView) findViewById(R.id.voice_tv5);
		voice_tv6 = (TextView) findViewById(R.id.voice_tv6);
		voice_tv7 = (TextView) findViewById(R.id.voice_tv7);
		voice_tv8 = (TextView) findViewById(R.id.voice_tv8);
		microphone_image = (ImageView) findViewById(R.id.microphone_image);

		voice_tv1.setOnClickListener(this);
		voice_tv2.setOnClickListener(this);
		voice_tv3.setOnClickListener(this);
		voice_tv4.setOnClickListener(this);
		voice_tv5.setOnClickListener(this);
		voice_tv6.setOnClickListener(this);
		voice_tv7.setOnClickListener(this);
		voice_tv8.setOnClickListener(this);
		// 移动
		move(-400, 400, 800, voice_tv1);
		move(-400, 400, 900, voice_tv2);
		move(-400, 400, 1200, voice_tv3);
		move(-400, 400, 1100, voice_tv4);
		move(-400, 400, 1000, voice_tv5);
		move(-400, 400, 800, voice_tv6);
		move(-400, 400, 900, voice_tv7);
		move(-400, 400, 1200, voice_tv8);
	}

	/**
	 * 热词移动
	 * 
	 * @param formX
	 * @param toX
	 * @param time
	 * @param textView
	 */
	private void move(float formX, float toX, long time, View textView) {
		// am is overwritten on every call, so the field keeps only the last animation; each view
		// holds its own.
		am = new TranslateAnimation(formX, toX, 0, 0);
		am.setDuration(time);
		textView.setAnimation(am);
		textView.startAnimation(am);
	}

	/**
	 * 搜索按钮
	 * 
	 * @param view
	 */
	public void btn(View view) {
		// Identify opens the recognizer only when a network is available; otherwise a toast is
		// shown and the screen closes. Cancel logs an analytics event and closes with the zoom-out
		// transition.
		switch (view.getId()) {
		case R.id.void_btn_identify:
			if (HttpDownloader.checkNetWorkStatus(VoiceActivity.this)) {
				showIatDialog();
			} else {
				NewToast.makeText(this,
						"获取数据失败，请检查网络 ", 1000).show();
				finish();
			}
			break;
		case R.id.void_btn_cancle:
			MobclickAgent.onEvent(this, "Home_voice_cancel");
			finish();
			
			// overridePendingTransition must follow finish so that the animation applies to this
			// closing screen.
			overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
			break;
		}
	}

	@Override
	public void onEnd(SpeechError arg0) {
		// This runs when recognition ends, with or without an error. It closes both the dialog and
		// the screen, so after onResults opens the search list this activity goes away.
		iatDialog.dismiss();
		finish();
		overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
	}

	/**
	 * 热词
	 */
	private void getOurHotwords() {

		// The network is used only when it is reachable and no download has succeeded yet; every
		// other case fills the labels from the saved JSON.
		if (HttpDownloader.checkNetWorkStatus(this)) {
			if (gethotwords) {
				Log.i("life", "网上加载热词");
				helper = new DataHelper(VoiceActivity.this);

				// The Handler is created on the UI thread, so handleMessage runs there and may
				// update the labels; the reply is read from msg.obj as a JSON string.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg != null) {
							try {
								JSONObject resultJson = new JSONObject(msg.obj
										.toString());
								voice_tv1.setText(resultJson
										.getString("keyword1"));
								voice_tv2.setText(resultJson
										.getString("keyword2"));
								voice_tv3.setText(resultJson
										.getString("keyword3"));
								voice_tv4.setText(resultJson
										.getString("keyword4"));
								voice_tv5.setText(resultJson
										.getString("keyword5"));
								voice_tv6.setText(resultJson
										.getString("keyword6"));
								voice_tv7.setText(resultJson
										.getString("keyword7"));
								voice_tv8.setText(resultJson
										.getString("keyword8"));
								// The raw string is saved only after all eight keys parse, so a
								// partial reply never replaces the stored copy, and gethotwords
								// stays true so the next opening retries.
								String value = msg.obj.toString();
								share.setHotWords(value);
								gethotwords = false;
							} catch (Exception e) {
								// Any parse error or missing key falls back to the saved words;
								// labels already filled from the reply are overwritten where the
								// saved copy has values.
								getLocalData();
							}

						}
					}

				};

				helper.getReCi(handler);
			} else {
				getLocalData();
			}
		} else {
			getLocalData();
		}
	}

	/**
	 * 从本地保存的数据加载热词
	 */
	private void getLocalData() {
		// When the saved words are null or empty, the labels are left unchanged; a missing key
		// stops filling at that label and keeps the earlier ones.
		if (hotwords != null && !hotwords.equals("")) {
			try {
				JSONObject resultJson = new JSONObject(hotwords);
				voice_tv1
						.setText(resultJson.getString("keyword1"));
				voice_tv2
						.setText(resultJson.getString("keyword2"));
				voice_tv3
						.setText(resultJson.getString("keyword3"));
				voice_tv4
						.setText(resultJson.getString("keyword4"));
				voice_tv5
						.setText(resultJson.getString("keyword5"));
				voice_tv6
						.setText(resultJson.getString("keyword6"));
				voice_tv7
						.setText(resultJson.getString("keyword7"));
				voice_tv8
						.setText(resultJson.getString("keyword8"));

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
		// Joins the text of all result chunks in the order they arrived.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : arg0) {
			builder.append(recognizerResult.text);
		}
		result = builder.toString();
		Log.i("com", "result-->" + result);
		if (!result.equals("") && result != null) {
			// Drops the last character of the joined text; for example, a six-character result
			// becomes its first five characters.
			result = result.substring(0, result.length()-1);
			// Any open search list is finished first so only one instance remains; the new one
			// gets the text as its title and dataId 4.
			if (SearchSongListActivity.sActivity != null) {
				SearchSongListActivity.sActivity.finish();
			}
			Intent intent = new Intent(VoiceActivity.this,
					SearchSongListActivity.class);
			intent.putExtra("dataId", 4);
			intent.putExtra("title", result);
			startActivity(intent);
		} else {
			NewToast.makeText(getApplicationContext(), "检测不到语音，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the zoom-out transition but still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.isClick = false;
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the eight hot-word labels register this listener, so the cast always gets a
		// TextView.
		TextView textView = (TextView) v;
		
		if (SearchSongListActivity.sActivity != null) {
			SearchSongListActivity.sActivity.finish();
		}
		Intent intent = new Intent(this,
				SearchSongListActivity.class);
		String wordName = textView.getText().toString();
		intent.putExtra("title", wordName);
		intent.putExtra("dataId", 4);
		startActivity(intent);
		// Records the word in result as a spoken query would be, then closes without the zoom-out
		// transition.
		result = wordName;
		finish();
	}
}
