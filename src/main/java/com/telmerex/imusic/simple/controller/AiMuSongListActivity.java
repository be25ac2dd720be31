/*
 * Shows one radio station's song list, fills it 15 songs per page from a network request, and lets
 * the user play, pause, favorite, share, inspect or download a song. Station details come from a
 * serialized Top extra or from separate title, describe and radioId extras. Each reply is parsed
 * into Music objects, appended to musics and pushed to the adapter. The now-playing icon is
 * refreshed through setIcon after each page loads, on resume, and when the currplaymusic broadcast
 * arrives. The receiver is registered in onCreate and again in onResume after onStop has removed
 * it, and isRegistered guards against a double register or unregister.
 */
package com.telmerex.imusic.simple.controller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.SearchSongListAdapter;
import com.telmerex.imusic.simple.controller.getdata.GetData;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.Top;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.FunctionUtil;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * Description：  艾慕个性台的播放列表
 */ 

@SuppressLint("ParserError")
public class AiMuSongListActivity extends MainToolActivity implements OnScrollListener {

	private ListView aimu_songlist_list;
	private TextView aimu_songlist_title;
	private TextView aimu_songlist_describe;
	private ImageView aimu_songlist_back;
	private SearchSongListAdapter adapter;
	private DataHelper helper;
	/**
	 * Grows by appending each loaded page; row positions index into it, and the whole list is
	 * handed to the player screen.
	 */
	private ArrayList<Music> musics;
	private String radioId;
	/**
	 * Page of the latest request; the scroll listener increments it before asking for the next
	 * page, and a retry after re-login reuses the same page.
	 */
	private int currentPage = 1; // 当前页
	private String userId;
	private String title;
	private String describe;
	private Top top;
	/**
	 * One past the index of the last visible row, kept by onScroll and compared with the adapter
	 * count to detect the end of the list.
	 */
	private int lastItem = 0;
	private FunctionUtil functionUtil;
	private UserBackUtil userBackUtil;
	private SharedPreferencesUtil share;
	/**
	 * True while mReceiver is registered; onStop and onDestroy only unregister when it is set, and
	 * onResume only re-registers when it is cleared.
	 */
	private boolean isRegistered;
	protected InnerReceiver mReceiver;
	private boolean download;
	/**
	 * Counts re-login attempts for the current request chain; it is reset to 0 whenever a reply is
	 * accepted.
	 */
	private int logNum=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aimu_songlist_layout);
		this.initTabTool();
		this.initPlayBtn();
		// The shared player lives in MusicService, so the service is started here if its static
		// flag says it is not running yet.
		if (!MusicService.isServiceStart) {
			Intent	intent = new Intent(this, MusicService.class);
			startService(intent);
		}
		mReceiver = new InnerReceiver();
		this.registerBroad();
		this.setupView();
		functionUtil = new FunctionUtil(this);
		// Both helpers are used later by the response handler, the context menu and addFreeBack.
		userBackUtil = new UserBackUtil(this);
	}

	private void setupView() {
		share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		// The preference under key "1" decides whether the first page asks for lyrics (returnLrc
		// 1) or not (0).
		download = share.getMoreItemCheck("1");
		musics = new ArrayList<Music>();
		aimu_songlist_list = (ListView) this.findViewById(R.id.aimu_songlist_list);
		aimu_songlist_title = (TextView) this.findViewById(R.id.aimu_songlist_title);
		aimu_songlist_describe = (TextView) this.findViewById(R.id.aimu_songlist_describe);
		aimu_songlist_back = (ImageView) this.findViewById(R.id.aimu_songlist_back);
		aimu_songlist_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AiMuSongListActivity.this.finish();
			}
		});
		aimu_songlist_list.setOnScrollListener(this);
		aimu_songlist_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击跳到播放界面
				if (!HttpDownloader.checkNetWorkStatus(AiMuSongListActivity.this)) {
					NewToast.makeText(AiMuSongListActivity.this, "当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
				}else {
				ImageView imgplay = (ImageView) view.findViewById(R.id.search_songlist_item_playimage);
				TextView tvcount  = (TextView) view.findViewById(R.id.search_songlist_item_id);
				String ttid = share.getTrickId();
				String clickId = musics.get(position).getTrackId();
				// The stored track id names the song last played; tapping that same row toggles
				// the shared player instead of opening the player screen.
				if (ttid.equals(clickId) && MusicService.mPlayer != null) {
					imgplay.setVisibility(View.VISIBLE);
					tvcount.setVisibility(View.GONE);
					if (MusicService.mPlayer.isPlaying()) {
						// Pausing shows the play image on the row, and resuming shows the pause
						// image.
						imgplay.setImageResource(R.drawable.search_play);
						MusicService.mPlayer.pause();
					} else {
						imgplay.setImageResource(R.drawable.search_pause);
						MusicService.mPlayer.start();
					}
				} else {
					// Any other song hides the play image, shows the row number and opens the
					// player screen at this position.
					imgplay.setVisibility(View.GONE);
					tvcount.setVisibility(View.VISIBLE);
					jump(position);
				}
			}
		}
		});
		adapter = new SearchSongListAdapter(AiMuSongListActivity.this, musics,
				aimu_songlist_list);
		aimu_songlist_list.setAdapter(adapter);

		Intent intent = getIntent();
		// A Top extra takes precedence; the three string extras are read only when it is absent.
		top = (Top) intent.getSerializableExtra("top");
		// 判断Intent里面的参数的对象是否存在来确定调用哪个标题标签的数据
		if (top != null) {
			title = top.getTitle();
			describe = top.getDescription();
			radioId = top.getTargetId();
		} else {
			title = intent.getStringExtra("title");
			describe = intent.getStringExtra("describe");
			radioId = intent.getStringExtra("radioId");
		}
		aimu_songlist_title.setText(title);
		aimu_songlist_describe.setText(describe);
		// 调用获取数据的方法
		if (download) {
			getRadioDetailInfo(radioId, currentPage, 15, 1);
		}else {
			getRadioDetailInfo(radioId, currentPage, 15, 0);
		}
		
	}

	/**
	 * Requests one page of the station's songs and handles the reply on a Handler; with no network
	 * it only shows a toast and requests nothing.
	 */
	private void getRadioDetailInfo(final String radioId, final int page,
			final int pageSize, final int returnLrc) {
		if (!HttpDownloader.checkNetWorkStatus(AiMuSongListActivity.this)) {
			NewToast.makeText(AiMuSongListActivity.this, "当前无网络,请检查网络连接!",
					Toast.LENGTH_SHORT).show();
		} else {
			helper = new DataHelper(this);
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if (msg != null) {
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							// A reply without exId is accepted as data; a reply carrying exId
							// triggers a login and a new request.
							boolean flag = resultJson.isNull("exId");
							//添加强制登录的判断
							if (logNum == 3) {
								// Example: three replies in a row carry exId, so logNum goes to 1,
								// 2 and 3 with a login and retry each time; the fourth reply is
								// then forced through and parsed as a play list.
								flag = true;
							}
							if (flag) {
								logNum = 0;
								// A missing PlayList throws JSONException, which the catch below
								// only prints, so nothing is added or shown.
								JSONArray array = resultJson.getJSONArray("PlayList");
								ArrayList<Music> musicsList = functionUtil.getMusics(array);
								if (musicsList.size() > 0) {
									// The page is appended, so rows already shown keep their
									// positions.
									musics.addAll(musicsList);
									if (musics.size() > 0) {
										adapter.dataUpDate(musics);
										// 调用方法设置正在播放状态的图标
										String ttid = share.getTrickId();
										if (ttid != null && !ttid.equals("")) {
											// With a stored track id, the icon is reapplied so the
											// playing song stays marked after the list grows.
											setIcon(ttid);
										}
									} else {
										NewToast.makeText(AiMuSongListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
									}
								} else {
									NewToast.makeText(AiMuSongListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
								}
							}else {
								GetData.imsiLogin(AiMuSongListActivity.this);
								logNum++;//记录执行的次数
								// Calls this method again with the same page, size and lyric flag
								// once the login has been issued.
								getRadioDetailInfo(radioId, page, pageSize, returnLrc);//重新获取数据
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// Page, size and lyric flag go to DataHelper as strings; the reply comes back through
			// the handler above.
			helper.getRadioDetailInfo(userId, radioId, page + "", pageSize + "",
					returnLrc + "", true, handler);
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(AiMuSongListActivity.this);
		// The context menu is attached only while the activity is in the foreground and detached
		// in onPause.
		this.registerForContextMenu(aimu_songlist_list);
		if (!isRegistered) {
			this.registerBroad();
		}
		if (adapter != null) {
			String trickId = share.getTrickId();
			// Refreshes the marked song in case playback changed while this screen was hidden.
			this.setIcon(trickId);
		}

	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		this.unregisterForContextMenu(aimu_songlist_list);
	};

	protected void onStop() {
		super.onStop();
		if (isRegistered) {
			this.unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	// 重写创建上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle("歌曲选项");
		// The ids Menu.FIRST to Menu.FIRST + 3 match the cases in onContextItemSelected.
		menu.add(0, Menu.FIRST, Menu.FIRST, "添加收藏");
		menu.add(0, Menu.FIRST + 1, Menu.FIRST + 1, "分享");
		menu.add(0, Menu.FIRST + 2, Menu.FIRST + 2, "歌曲信息");
		menu.add(0, Menu.FIRST + 3, Menu.FIRST + 3, "歌曲下载");
	}

	// 重写监听上下文菜单事件的方法
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		ContextMenu.ContextMenuInfo menuinfo = menuItem.getMenuInfo();
		// The long-pressed row position from AdapterContextMenuInfo selects the song from the
		// adapter.
		final Music music = (Music) adapter.getItem(((AdapterContextMenuInfo) menuinfo).position);
		switch (menuItem.getItemId()) {
		case Menu.FIRST:
			String trickId = music.getTrackId();
			functionUtil.addMusicToFavorities(userId, trickId);
			// 添加收藏时添加到用户行为
			addFreeBack(radioId, music);
			break;
		case Menu.FIRST + 1:
			// 分享
			Intent intent_flag = functionUtil.share(music);
			startActivity(Intent.createChooser(intent_flag, "分享"));
			MobclickAgent.onEvent(AiMuSongListActivity.this, "Music_share");
			break;
		case Menu.FIRST + 2:
			// 歌曲信息
			Intent intent = new Intent(AiMuSongListActivity.this,
					SongDetailInfoActivity.class);
			intent.putExtra("music", music);
			startActivity(intent);
			break;
		case Menu.FIRST + 3:
			// 歌曲下载
			new Thread() {
				public void run() {
				// The location may hold several parts separated by "|"; only the text after the
				// last one is used, so "a|b|c.mp3" gives "c.mp3", and a location without "|" is
				// kept whole because lastIndexOf returns -1.
				int lastmp3po = music.getLocation().lastIndexOf("|");
				String url = music.getLocation().substring(lastmp3po + 1);
				if (url != null && !url.equals("")) {
					// The Music's location is replaced with the trimmed address before the task is
					// built from it.
					music.setLocation(url);
					DownloadTask task = new DownloadTask();
					task.uri = music.getLocation(); // 与下载对象绑定在一起
					task.path = music.getLocation();
					task.music = music;
					Intent intent = new Intent(
							AiMuSongListActivity.this,
							MusicDownLoadService.class);
					intent.putExtra("task", task);
					startService(intent);
				} else {
					// This runs on a background thread, so the toast is posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							NewToast.makeText(AiMuSongListActivity.this,
									"暂无下载地址", Toast.LENGTH_SHORT).show();
						}
					});
				};
			};
			}.start();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(menuItem);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (isRegistered) {
			this.unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	// 注册广播接收机制
	private void registerBroad() {
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telmerex.imusic.simple.controller.currplaymusic");
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}

	// 数据适配器设置正在播放的icon图标
	private void setIcon(String id) {
		// Passes the playing track id to the adapter and decides whether its row shows the paused
		// or playing image.
		adapter.setRecentId(false);
		adapter.setIsTrickId(id);
		boolean isClick = ((ImusicApplication) getApplication()).isClick();
		// The application's click flag is used once and cleared, so the next call falls back to
		// the player state.
		if (isClick) {
			boolean isIcon = ((ImusicApplication) getApplication()).isIcon();
			adapter.setIsposition(isIcon);
			((ImusicApplication) getApplication()).setClick(false);
		} else {
			if (MusicService.mPlayer != null) {
				boolean isPlaying = MusicService.mPlayer.isPlaying();
				// If there is no player, the position flag is left as it was.
				adapter.setIsposition(!isPlaying);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void jump(int position) {
		Intent intent_play = new Intent(AiMuSongListActivity.this,
				MusicPlayActivity.class);
		intent_play.putExtra("position", position);
		// The whole list and the position go to the player so it can step through this station's
		// songs.
		intent_play.putExtra("music_list", musics);
		intent_play.putExtra("curr_context", 1);
		intent_play.putExtra("radioId", radioId);
		intent_play.putExtra("title", title);
		intent_play.putExtra("describe", describe);
		intent_play.putExtra("isLocal", false);
		intent_play.putExtra("isRecent", false);
		startActivity(intent_play);
	}

	// 注册接收机制设置正在播放时的icon
	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.telmerex.imusic.simple.controller.currplaymusic"
					.equals(intent.getAction())) {
				// The curr_id extra carries the id of the song now playing.
				String id = intent.getStringExtra("curr_id");
				setIcon(id);
			}
		}
	}

	// 滚动条状态监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 15 rows loaded, first visible 8 and 7 visible, lastItem is 15, equal to
		// the count, so page 2 is requested once scrolling stops.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// Later pages hold 15 items, as the first, and always ask for lyrics, whatever the
			// download preference.
			if (lastItem == adapter.getCount()) {
				getRadioDetailInfo(radioId, ++currentPage, 15, 1);
			}
		}
	}

	// 滚动条滚动中监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept on every scroll so the idle check sees the latest value.
		lastItem = firstVisibleItem + visibleItemCount;

	}
	//添加收藏时添加用户行为
	private void addFreeBack(String radioId,Music music) {
		// Records a favorite as user behavior, with the player's current position as the play
		// time; nothing is recorded without a player.
		if (MusicService.mPlayer != null) {
			String playTime = String.valueOf(MusicService.mPlayer.getCurrentPosition());
			userBackUtil.addUserBack(music, radioId, "", playTime,"0");
		}
	}

}
