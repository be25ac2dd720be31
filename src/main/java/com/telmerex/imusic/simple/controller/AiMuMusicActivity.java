/*
 * Drives the home screen: a banner gallery of top items above a list of channels. initViews first
 * fills both from JSON cached in preferences; then onCreate, if the network is up, requests fresh
 * data through DataHelper, whose handlers parse the "listItems" array, re-cache it and push the
 * new list into the adapters. Once banner data arrives from the network, a Timer advances the
 * gallery every five seconds through a Handler on the main thread. The Timer pauses while a finger
 * is down, and the selection listener moves the indicator dots to match. Taps open a song list,
 * web page or channel screen and log an analytics event.
 */
package com.telmerex.imusic.simple.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.GleryAdapter;
import com.telmerex.imusic.simple.controller.adapter.MainListAdapter;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.SuperSpecial;
import com.telmerex.imusic.simple.controller.model.Top;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.update.VersionTask;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.telmerex.imusic.simple.controller.view.TitleGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面
 */

@SuppressLint("ParserError")
public class AiMuMusicActivity extends BaseActivity {
	private TitleGallery gallery;
	private NetworkInfo.State state;
	private PopupWindow popupWindow;
	private DataHelper helper;
	private boolean isChecked = false;
	private SharedPreferencesUtil share;
	private boolean flag = true;
	private ConnectivityManager mCM;
	private ArrayList<SuperSpecial> specials;
	private ArrayList<Music> musics;
	private ArrayList<Top> tops;
	private LinearLayout aimu_lin;
	private ListView listView;
	private MainListAdapter listAdapter;
	private GleryAdapter glAdapter;
	private ImageView select1, select2, select3, select4, select5;
	private Context context = this;
	public static LinearLayout linearLayout;
	/**
	 * Index of the banner the auto-advance will show next; written by the timer thread and by the
	 * selection listener on the UI thread.
	 */
	private int gallerypisition = 0;
	/**
	 * True while a finger is on the gallery; the timer skips its tick while it is set.
	 */
	private boolean touch = false;
	/**
	 * Created by galleryChange and cancelled in onDestroy.
	 */
	private Timer autoGallery;

	/**
	 * Starts auto-advance: first tick after 100 ms, then every 5000 ms, each tick moving one
	 * banner forward and wrapping to the first.
	 */
	private void galleryChange() {
		autoGallery = new Timer();
		autoGallery.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!touch) {
					// With 5 banners, positions run 0,1,2,3,4 and then back to 0; with an empty
					// adapter the index stays 0.
					if (gallerypisition < glAdapter.getCount() - 1) {
						gallerypisition++;
					} else {
						gallerypisition = 0;
					}
					// The tick runs on the Timer's own thread, so the view change is handed to the
					// main-thread handler instead of touching the gallery here.
					autoGalleryHandler.sendEmptyMessage(1);
				}

			}
		}, 100, 5000);
	}

	/**
	 * Built while the activity is constructed on the main thread, so setSelection runs on the UI
	 * thread; setSelection then triggers the selection listener that updates the dots.
	 */
	Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				gallery.setSelection(gallerypisition);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aimu);
		linearLayout = (LinearLayout) findViewById(R.id.aimu_linearyout);
		// share must exist before initViews, because getShareData reads the cache through it.
		share = new SharedPreferencesUtil(this);
		this.initViews();
		// Without a network only the settings dialog is shown, and the screen keeps whatever came
		// from the cache.
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			createNetdialog();
		} else {
			getSuperSpecial();
			getTops();
			// Preference "3" decides whether the mobile-data warning in checkNetworkState runs.
			isChecked = share.getMoreItemCheck("3");
			if (isChecked) {
				checkNetworkState();
			}
			// Preference "2" decides whether a version check task is started.
			if (share.getMoreItemCheck("2")) {
				update();
			}
		}
	}

	public void update() {
		VersionTask vt = new VersionTask(context);
		vt.execute();
	}

	public void initViews() {
		// Empty lists are set before reading the cache, so the adapters below get non-null lists
		// even when the cached JSON is missing or fails to parse.
		specials = new ArrayList<SuperSpecial>();
		tops = new ArrayList<Top>();
		getShareData();
		aimu_lin = (LinearLayout) findViewById(R.id.aimu_lin);

		select1 = (ImageView) findViewById(R.id.gl_select1);
		select2 = (ImageView) findViewById(R.id.gl_select2);
		select3 = (ImageView) findViewById(R.id.gl_select3);
		select4 = (ImageView) findViewById(R.id.gl_select4);
		select5 = (ImageView) findViewById(R.id.gl_select5);

		listView = (ListView) findViewById(R.id.main_list);
		listAdapter = new MainListAdapter(this, specials, listView);
		listView.setAdapter(listAdapter);
		gallery = (TitleGallery) findViewById(R.id.gl_album);
		glAdapter = new GleryAdapter(context, tops, gallery);
		gallery.setAdapter(glAdapter);
		gallery.setOnItemSelectedListener(new gallerySelectedListener());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Logs a distinct analytics event for each of the first five banners; other
				// positions log nothing but still open.
				switch (position) {
				case 0:
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_title1");
					break;
				case 1:
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_title2");
					break;
				case 2:
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_title3");
					break;
				case 3:
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_title4");
					break;
				case 4:
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_title5");
					break;
				}
				Top top = tops.get(position);
				Intent intent;
				// Type 1 opens the native song list; every other type opens a web view. Both
				// receive the whole Top as the "top" extra.
				if (top.getType() == 1) {
					intent = new Intent(AiMuMusicActivity.this,
							AiMuSongListActivity.class);
				} else {
					intent = new Intent(AiMuMusicActivity.this,
							WebViewActivity.class);
				}
				intent.putExtra("top", top);
				startActivity(intent);
			}
		});
		// Returning false lets the gallery still receive the events for scrolling and clicks. The
		// flag only pauses auto-advance between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, which
		// clear it.
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touch = true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					touch = false;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the field at click time, so it sees the list that getSuperSpecial swapped
				// in after the adapter was built.
				SuperSpecial special = specials.get(position);
				Intent intent = new Intent(AiMuMusicActivity.this,
						AiMuSpecialListActivity.class);
				intent.putExtra("title", special.getTitle());
				intent.putExtra("describe", special.getDescription());
				intent.putExtra("id", special.getId());
				// dataId equals the position for rows 0 to 5; later rows get no dataId extra and
				// no analytics event.
				switch (position) {
				case 0:
					intent.putExtra("dataId", 0);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel1");
					break;
				case 1:
					intent.putExtra("dataId", 1);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel2");
					break;
				case 2:
					intent.putExtra("dataId", 2);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel3");
					break;
				case 3:
					intent.putExtra("dataId", 3);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel4");
					break;
				case 4:
					intent.putExtra("dataId", 4);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel5");
					break;
				case 5:
					intent.putExtra("dataId", 5);
					MobclickAgent.onEvent(AiMuMusicActivity.this,
							"Home_channel6");
					break;
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * 检查网络状态，未使用WIFI时提示用户
	 */
	private void checkNetworkState() {
		mCM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null or unavailable active network means no connection at all, so no warning is shown.
		NetworkInfo networkInfo = mCM.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Only the WiFi network's state is checked; any other connected network leads to the
			// warning dialog.
			state = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			/* 判断是否处于连接状态 */
			if (state == NetworkInfo.State.CONNECTED) {
				NewToast.makeText(this, "WIFI网络已连接", Toast.LENGTH_SHORT).show();
			} else {
				LinearLayout lin = new LinearLayout(this);
				final CheckBox checkBox = new CheckBox(this);
				TextView tx = new TextView(this);
				tx.setText("不再提示");
				lin.addView(checkBox);
				lin.addView(tx);
				new AlertDialog.Builder(this).setIcon(null).setTitle("提示")
						.setMessage("您正在使用运营商网络，继续运行会产生网络流量，建议您选择wifi网络，将获得更佳播放效果！")
						.setView(lin)
						.setPositiveButton("继续", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stores the inverse of the checkbox: ticking the box saves false
								// under "3", so onCreate skips this check on later launches.
								share.setMoreItemCheck("3", !checkBox
										.isChecked());
							}
						})
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same preference rule as the continue button, then the player
								// service, its notification and the app are shut down.
								share.setMoreItemCheck("3", !checkBox
										.isChecked());
								// 停止服务
								if (MusicService.isServiceStart) {
									MusicService.exitapp(context);
								}
								// 关闭notification
								if (MusicService.manager != null) {
									MusicService.manager.cancel(123321456);
								}
								// 关闭当前app
								ImusicApplication.getInstance().exit();

							}
						}).setCancelable(false).show();

			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void getSuperSpecial() {
		if (HttpDownloader.checkNetWorkStatus(this)) {
			helper = new DataHelper(this);
			// Runs on the main thread when DataHelper delivers the response; msg.obj is expected
			// to hold a JSON object with a "listItems" array.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if (msg != null) {
							JSONObject jsonobj = new JSONObject(
									msg.obj.toString());
							JSONArray array = jsonobj.getJSONArray("listItems");
							ArrayList<SuperSpecial> specials = new ArrayList<SuperSpecial>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SuperSpecial special = new SuperSpecial();
								// org.json getString throws when a key is absent, so an item
								// lacking any of these fields sends the whole parse to the catch
								// below before anything is cached or shown.
								if (obj.getString("id") != null) {
									special.setId(obj.getString("id"));
								}
								if (obj.getString("title") != null) {
									special.setTitle(obj.getString("title"));
								}
								if (obj.getString("imgUrl") != null) {
									special.setImgUrl(obj.getString("imgUrl"));
								}
								if (obj.getString("description") != null) {
									special.setDescription(obj
											.getString("description"));
								}
								if (obj.getString("status") != null) {
									special.setStatus(obj.getString("status"));
								}
								if (obj.getString("seq") != null) {
									special.setSeq(obj.getString("seq"));
								}
								specials.add(special);
							}
							// 保存数据
							share.setSpecialinfos(array.toString());
							// On an empty result the toast is shown and the previously displayed
							// channels stay on screen.
							if (specials.size() > 0) {
								AiMuMusicActivity.this.specials = specials;
							} else {
								NewToast.makeText(AiMuMusicActivity.this,
										"暂无数据", Toast.LENGTH_SHORT).show();
								return;
							}
							// The adapter is given the new list as well, since it was built around
							// the old list object.
							listAdapter.dataUpDate(specials);
							listAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						Log.e("life", "getSuperSpecial parse failed", e);
					}

				}
			};
			helper.getSuperSpecial(handler);
		}
	}

	@SuppressLint("HandlerLeak")
	private void getTops() {
		if (HttpDownloader.checkNetWorkStatus(this)) {
			helper = new DataHelper(this);
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if (msg != null) {
							JSONObject jsonobj = new JSONObject(
									msg.obj.toString());
							JSONArray array = jsonobj.getJSONArray("listItems");
							ArrayList<Top> tops = new ArrayList<Top>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Top top = new Top();
								if (obj.getString("id") != null) {
									// id, status, seq and type are read as ints for Top, while
									// SuperSpecial keeps them as strings.
									top.setId(obj.getInt("id"));
								}
								if (obj.getString("title") != null) {
									top.setTitle(obj.getString("title"));
								}
								if (obj.getString("imgUrl") != null) {
									top.setImgUrl(obj.getString("imgUrl"));
								}
								if (obj.getString("description") != null) {
									top.setDescription(obj
											.getString("description"));
								}
								if (obj.getString("status") != null) {
									top.setStatus(obj.getInt("status"));
								}
								if (obj.getString("seq") != null) {
									top.setSeq(obj.getInt("seq"));
								}
								if (obj.getString("targetUrl") != null) {
									top.setTargetUrl(obj
											.getString("targetUrl"));
								}
								if (obj.getString("targetId") != null) {
									top.setTargetId(obj.getString("targetId"));
								}
								if (obj.getString("type") != null) {
									top.setType(obj.getInt("type"));
								}
								tops.add(top);
							}
							// 保存数据
							share.setTopinfos(array.toString());
							if (tops.size() > 0) {
								AiMuMusicActivity.this.tops = tops;
							} else {
								NewToast.makeText(AiMuMusicActivity.this,
										"暂无数据", Toast.LENGTH_SHORT).show();
								return;
							}
							glAdapter.dataUpDate(AiMuMusicActivity.this.tops);
							// Auto-advance starts only after banners arrive from the network;
							// banners shown from the cache alone do not rotate.
							galleryChange();
						}
					} catch (Exception e) {
						Log.e("life", "getTops parse failed", e);
					}

				}
			};
			helper.getTops(handler);
		}
	}

	/**
	 * 从SharedPreferences读取缓存的数据
	 */
	private void getShareData() {
		Log.i("life", "进入getShareData()");
		try {
			// Restores the banner cache written by getTops; any parse error leaves tops as the
			// empty list set in initViews.
			JSONArray topArray = new JSONArray(share.getTopinfo());
			if (topArray == null) {
				return;
			}
			ArrayList<Top> tops = new ArrayList<Top>();
			for (int i = 0; i < topArray.length(); i++) {
				JSONObject obj = topArray.getJSONObject(i);
				Top top = new Top();
				if (obj.getString("id") != null) {
					top.setId(obj.getInt("id"));
				}
				if (obj.getString("title") != null) {
					top.setTitle(obj.getString("title"));
				}
				if (obj.getString("imgUrl") != null) {
					top.setImgUrl(obj.getString("imgUrl"));
				}
				if (obj.getString("description") != null) {
					top.setDescription(obj.getString("description"));
				}
				if (obj.getString("status") != null) {
					top.setStatus(obj.getInt("status"));
				}
				if (obj.getString("seq") != null) {
					top.setSeq(obj.getInt("seq"));
				}
				if (obj.getString("targetUrl") != null) {
					top.setTargetUrl(obj.getString("targetUrl"));
				}
				if (obj.getString("targetId") != null) {
					top.setTargetId(obj.getString("targetId"));
				}
				if (obj.getString("type") != null) {
					top.setType(obj.getInt("type"));
				}
				tops.add(top);
			}
			// An empty cached array also leaves an empty, non-null list.
			if (tops.size() > 0) {
				this.tops = tops;
			} else {
				this.tops = new ArrayList<Top>();
			}
		} catch (Exception e) {
		}
		// Parsed in its own try block, so a broken banner cache does not stop the channel cache
		// from loading.
		try {
			JSONArray specialArray = new JSONArray(share.getSpecialinfos());
			if (specialArray == null) {
				return;
			}
			ArrayList<SuperSpecial> specials = new ArrayList<SuperSpecial>();
			for (int i = 0; i < specialArray.length(); i++) {
				JSONObject obj = specialArray.getJSONObject(i);
				SuperSpecial special = new SuperSpecial();
				if (obj.getString("id") != null) {
					special.setId(obj.getString("id"));
				}
				if (obj.getString("title") != null) {
					special.setTitle(obj.getString("title"));
				}
				if (obj.getString("imgUrl") != null) {
					special.setImgUrl(obj.getString("imgUrl"));
				}
				if (obj.getString("description") != null) {
					special.setDescription(obj.getString("description"));
				}
				if (obj.getString("status") != null) {
					special.setStatus(obj.getString("status"));
				}
				if (obj.getString("seq") != null) {
					special.setSeq(obj.getString("seq"));
				}
				specials.add(special);
			}
			if (specials.size() > 0) {
				this.specials = specials;
			} else {
				this.specials = new ArrayList<SuperSpecial>();
			}
		} catch (Exception e) {

		}
	}

	// 当网络没有开时，显示警告对话框
	private void createNetdialog() {
		// 获取Dialog布局
		@SuppressWarnings("static-access")
		View view = LayoutInflater.from(AiMuMusicActivity.this).inflate(
				R.layout.net_alert_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AiMuMusicActivity.this);
		// show() returns the dialog so the buttons below can dismiss it; the buttons live in the
		// inflated view, hence view.findViewById.
		final Dialog dialog = builder.setInverseBackgroundForced(true)
				.setCancelable(true).setView(view).show();
		Button btn_set = (Button) view.findViewById(R.id.net_set);
		Button btn_cancle = (Button) view.findViewById(R.id.net_cancle);
		btn_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system wireless settings; on return onResume retries the channel fetch
				// if no channels are held.
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				dialog.dismiss();

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches channels whenever none are held. Banners are not refetched here.
		if (specials.size() < 1) {
			getSuperSpecial();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops any queued tick so setSelection is not called after the
		// activity is destroyed.
		if (autoGallery != null) {
			autoGallery.cancel();
		}
		autoGalleryHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Keeps the auto-advance index and the five indicator dots in step with the banner the gallery
	 * shows, whether it was reached by swipe or by timer.
	 */
	public class gallerySelectedListener implements AdapterView.OnItemSelectedListener {

		public gallerySelectedListener() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Storing the position makes the next timer tick continue from a banner the user
			// swiped to.
			gallerypisition = position;
			select1.setImageResource(R.drawable.gl_default);
			select2.setImageResource(R.drawable.gl_default);
			select3.setImageResource(R.drawable.gl_default);
			select4.setImageResource(R.drawable.gl_default);
			select5.setImageResource(R.drawable.gl_default);
			// All dots were reset above, so only the current one is highlighted; positions beyond
			// 4 leave every dot in its default state.
			switch (position) {
			case 0:
				select1.setImageResource(R.drawable.curr_gl_select);
				break;
			case 1:
				select2.setImageResource(R.drawable.curr_gl_select);
				break;
			case 2:
				select3.setImageResource(R.drawable.curr_gl_select);
				break;
			case 3:
				select4.setImageResource(R.drawable.curr_gl_select);
				break;
			case 4:
				select5.setImageResource(R.drawable.curr_gl_select);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
