/*
 * Shows the signed-in user's favorite tracks, fetched from a remote API, in a list where a tap
 * either toggles the shared player or opens the play screen. onCreate starts MusicService if it is
 * not running, registers a receiver for the current-track broadcast and builds the list. A worker
 * thread fetches one page of favorites and hands the raw JSON to a main-thread Handler, which
 * appends to the shared musics list and refreshes the adapter. setIcon is the common path that
 * tells the adapter which track is current and whether it is paused; onResume, the loader and the
 * receiver all call it. A long-press menu offers removal, sharing, details and download.
 */
package com.telmerex.imusic.simple.controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.MusicListAdapter;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.FunctionUtil;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.UserApi;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineListActivity extends MainToolActivity implements
		AbsListView.OnScrollListener {

	private ListView list_online_music;
	private Context context = this;
	private MusicListAdapter adapter;
	/**
	 * Page number passed to queryRadioFavorities; the list starts on page 1.
	 */
	private int currentPage = 1;
	/**
	 * Backing list shared by the adapter, the play intent and the context menu. The load handler
	 * appends to it and deletion removes from it, so positions in the adapter and in this list
	 * must stay aligned.
	 */
	private ArrayList<Music> musics;
	private String userId;
	// 将收藏的歌曲移除列表
	private String trackId;
	private DataHelper helper;
	private SharedPreferencesUtil share;
	/**
	 * Tracks whether mReceiver is registered, so onResume does not register it twice and onStop or
	 * onDestroy never unregister a receiver that is not registered. Doing that would make
	 * unregisterReceiver throw IllegalArgumentException.
	 */
	private boolean isRegistered;
	private FunctionUtil functionUtil;
	protected InnerReceiver mReceiver;
	/**
	 * Preference flag read in setupView; its only effect is the boolean sent as the third argument
	 * of UserApi.queryFavorite.
	 */
	private boolean download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_list_layout);

		initTabTool();
		initPlayBtn();
		
		if (!MusicService.isServiceStart) {
			Intent intent2 = new Intent(context, MusicService.class);
			startService(intent2);
		}
		mReceiver = new InnerReceiver();
		registerBroad();
		setupView();
		// Created after setupView has already started the query. The handler reads it only when
		// the posted message is processed on the main thread, which happens after onCreate
		// returns.
		functionUtil = new FunctionUtil(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		registerForContextMenu(list_online_music); 
		// onStop unregisters the receiver, so returning to the foreground must register it again
		// to receive current-track broadcasts.
		if (!isRegistered) {
			registerBroad();
		}
		// Resyncs the play and pause icons with the track saved as current, since playback may
		// have changed while this screen was hidden.
		String trickId = share.getTrickId();
		setIcon(trickId);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterForContextMenu(list_online_music);
	}

	private void setupView() {
		musics = new ArrayList<Music>();
		list_online_music = (ListView) findViewById(R.id.list_online_music);
		adapter = new MusicListAdapter(context, musics);
		list_online_music.setAdapter(adapter);
	    
		list_online_music.setOnScrollListener(this);
		share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		download = share.getMoreItemCheck("1");
		queryRadioFavorities(currentPage);
		list_online_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				if(!HttpDownloader.checkNetWorkStatus(context)) {
					NewToast.makeText(context, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
				} else {
					ImageView imgplay = (ImageView)arg1.findViewById(R.id.imusic_list_item_playimage);
					TextView tvcount = (TextView)arg1.findViewById(R.id.imusic_list_item_id);
					String ttid = share.getTrickId();
					String clickId = musics.get(position).getTrackId();
					// A tap on the track already saved as current toggles the shared player in
					// place. The icon set shows the next action: search_play after pausing,
					// search_pause after resuming.
					if(ttid.equals(clickId) && MusicService.mPlayer != null) {
						imgplay.setVisibility(View.VISIBLE);
						tvcount.setVisibility(View.GONE);
						if(MusicService.mPlayer.isPlaying()){
							imgplay.setImageResource(R.drawable.search_play);
							MusicService.mPlayer.pause();
						} else {
							imgplay.setImageResource(R.drawable.search_pause);
							MusicService.mPlayer.start();
						}
					} else {
						// Any other track goes to the play screen with the whole list and the
						// tapped position.
						imgplay.setVisibility(View.GONE);
						tvcount.setVisibility(View.VISIBLE);	
						jump(position);
					}
				}
			}
		});

	}

	/**
	 * 获取电台收藏
	 */

	private void queryRadioFavorities(final int page) {
		if(!HttpDownloader.checkNetWorkStatus(context)) {
			NewToast.makeText(context, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
		} else {
			// Created on the main thread, so handleMessage runs there and can safely touch the
			// adapter and show toasts.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if(msg != null) {
							
							// msg.obj is the raw response string, which must contain a "PlayList"
							// array. Any parse error is silently swallowed, leaving the list
							// unchanged.
							JSONObject json = new JSONObject(msg.obj.toString());
							JSONArray array = json.getJSONArray("PlayList");
							ArrayList<Music> musicsList = functionUtil.getMusics(array);
							// Appends rather than replaces, so each successful call adds its page
							// to the rows already shown.
							musics.addAll(musicsList);
							// The empty check covers the whole list, so the toast appears only
							// when nothing has been loaded at all.
							if (musics.size() == 0) {
								NewToast.makeText(context, "暂无任何收藏",
										Toast.LENGTH_SHORT).show();
							} else {
								adapter.dataUpDate(musics);
								String ttid = share.getTrickId();
								setIcon(ttid);
							}
							
						}
					} catch (Exception e) {
					}

				}

			};
			if (download) {
				new Thread() {

					@Override
					public void run() {
						super.run();
						try {
							// Requests page `page` with 20 items. On IOException or MusicException
							// no message is sent and the list stays as it was.
							String retStr = UserApi.queryFavorite(page, 20,
									true);
							System.out.println("详细列表："+retStr);
							Message msg = new Message();
							msg.obj = retStr;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (MusicException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				new Thread() {

					@Override
					public void run() {
						super.run();
						try {
							String retStr = UserApi.queryFavorite(page, 20,
									false);
							System.out.println("详细列表："+retStr);
							Message msg = new Message();
							msg.obj = retStr;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (MusicException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}

	// 将列表上的歌曲移除收藏
	private void removeMusicFromFavorities(final String trackId) {
		helper = new DataHelper(this);
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					String result = null;
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						result = json.getString("Result");
						System.out.println("remove Result = " + result);
					} catch (Exception e) {
					}
					// Shows the success toast only when "Result" parses as an integer of 0 or
					// more, for example "0" or "1".
					if (result != null && Integer.parseInt(result) >= 0) {
						NewToast.makeText(OnlineListActivity.this, "歌曲已成功移除",
								500).show();
					}

				}
			}

		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// userId and trackId are parsed as integers on this worker thread, not on the
					// UI thread.
					String retStr = UserApi.removeFromFavorite(Integer
							.parseInt(userId), Integer.parseInt(trackId));
					System.out.println("retStr = " + retStr);
					Message msg = new Message();
					msg.obj = retStr;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MusicException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("歌曲选项");
		// Item ids 1 to 4 here must match the cases in onContextItemSelected.
		menu.add(0, 1, 1, "移除歌曲");
		menu.add(0, 2, 2, "分享");
		menu.add(0, 3, 3, "歌曲信息");
		menu.add(0, 4, 4, "歌曲下载");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		final Music music = (Music)adapter.getItem(position);
		// Saved in the field so the dialog listener can read it; the field always holds the most
		// recently long-pressed track.
		trackId = music.getTrackId();
		switch (item.getItemId()) {
		case 1:
			// The positive button only closes the dialog; deletion runs from the negative button.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定要删这首歌吗？")
					.setPositiveButton("我再想想", null)
					.setNegativeButton("还是要删",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The row is removed locally at once, without waiting for the
									// server result, using the position captured when the menu
									// opened.
									removeMusicFromFavorities(trackId);
									musics.remove(menuInfo.position);
									adapter.dataUpDate(musics);
									String ttid = share.getTrickId();
									// If the removed track is the one playing, a broadcast lets
									// the playback side react.
									if(trackId.equals(ttid)){
										Intent intenty = new Intent("com.telmerex.imusic.simple.controller.online_delete_currplaymusic");
										sendBroadcast(intenty);
									}
								}
							}).show();

			break;
		case 2:
			// 分享
			startActivity(Intent.createChooser(functionUtil.share(music), "分享"));
			MobclickAgent.onEvent(this, "Music_share");
			break;
		case 3:
			// 歌曲详细信息
			Intent intent = new Intent(this, SongDetailInfoActivity.class);
			intent.putExtra("music", music);
			startActivity(intent);
			break;
		case 4:
			// 增加歌曲下载
				new Thread() {
					@Override
					public void run() {
						// Location may hold several "|"-separated parts, and the last one is the
						// download URL. For "a|b" the URL is "b". With no "|", lastIndexOf returns
						// -1 and the whole string is used.
						String uri = music.getLocation();
						int lastSeparator = uri.lastIndexOf("|");
						String url = uri.substring(lastSeparator + 1);
						// An empty last part, as in "a|", means there is no URL. The toast is
						// posted through runOnUiThread because this code runs on a worker thread.
						if(url == null || url.equals("")) {
							runOnUiThread(new Runnable() {
								public void run() {
									NewToast.makeText(OnlineListActivity.this, "暂无下载地址", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// Overwrites the shared Music object's location with the bare URL,
							// which also changes the adapter's item.
							music.setLocation(url);
							DownloadTask task = new DownloadTask();
							task.uri = music.getLocation();
							task.path = music.getLocation();
							task.music = music;
							Intent intent = new Intent(OnlineListActivity.this,
									MusicDownLoadService.class);
							intent.putExtra("task", task);
							startService(intent);
						}
					}
				}.start();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	public void setIcon(String id) {
		// Tells the adapter the current track id. The play-state flag then comes from one of two
		// sources.
		adapter.setRecentId(false);
		adapter.setIsTrickId(id);
		boolean isClick = ((ImusicApplication)getApplication()).isClick();
		// A pending click flag on the application supplies the icon state once and is then
		// cleared. Otherwise the state is taken from the live player, shown as paused when it is
		// not playing.
		if(isClick) {
			boolean isIcon = ((ImusicApplication)getApplication()).isIcon();
			adapter.setIsposition(isIcon);
			((ImusicApplication)getApplication()).setClick(false);
		} else {
			if(MusicService.mPlayer != null) {
				boolean isPlaying = MusicService.mPlayer.isPlaying();
				adapter.setIsposition(!isPlaying);
			} 
		}
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	
	// 注册广播
	private void registerBroad() {
		// Recreated if null so registerReceiver never gets a null receiver.
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telmerex.imusic.simple.controller.currplaymusic");
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.telmerex.imusic.simple.controller.currplaymusic".equals(intent.getAction())) {
				// The id of the track now playing, taken from the broadcast's "curr_id" extra.
				String id = intent.getStringExtra("curr_id");
				setIcon(id);
			} 
		}

	}
	
	// 跳转到播放页
	private void jump(int position) {
		// The play screen receives the full list and the tapped position, with isRecent and
		// isLocal both false and curr_context set to 3.
		Intent intent_play = new Intent(context, MusicPlayActivity.class);
		intent_play.putExtra("position", position);
		intent_play.putExtra("music_list", musics);
		intent_play.putExtra("curr_context", 3);
		intent_play.putExtra("isRecent", false);
		intent_play.putExtra("isLocal", false);
		startActivity(intent_play);
	}
}
