/*
 * Shows up to ten recently played songs from MusicDao and lets the user replay, pause, remove,
 * share, inspect or download them. getList runs on a worker thread, replaces the musics field and
 * posts message 0 to handler, which passes the list to MusicListAdapter on the UI thread. The
 * playing entry is marked by comparing each song's recent id with the id stored through
 * SharedPreferencesUtil; setIcon redoes this from handler, onResume and the broadcast receiver.
 * Receiver registration is tracked in isRegistered so onStop and onDestroy unregister at most once
 * and onResume registers again.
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.MusicListAdapter;
import com.telmerex.imusic.simple.controller.db.MusicDao;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.FunctionUtil;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 最近播放
 */
public class RecentListActivity extends MainToolActivity {
	private ListView list_recent_music;
	private Context context = this;
	/**
	 * Never mutated in place: getList swaps in a new list, which the adapter and jump then read.
	 */
	private ArrayList<Music> musics = new ArrayList<Music>();

	private MusicListAdapter adapter;

	protected InnerReceiver mReceiver;

	/**
	 * True between registerBroad and the next unregister; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private boolean isRegistered;
	private FunctionUtil functionUtil;
	private MusicDao musicRecentDao;
	private SharedPreferencesUtil share;
	/**
	 * Locations containing this prefix are treated as streamed, so a tap on them first checks the
	 * network.
	 */
	private String online  ="http://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 必须在 setContentView 之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recent_list_layout);
		initTabTool();
		initPlayBtn();
		initViews();

		// Starts MusicService only when its static flag says it is not yet running.
		if (!MusicService.isServiceStart) {
			Intent intent = new Intent(context, MusicService.class);
			startService(intent);
		}
		mReceiver = new InnerReceiver();
		registerBroad();
		
		 share = new SharedPreferencesUtil(context);
		 functionUtil = new FunctionUtil(context);
	}

	void initViews() {
		list_recent_music = (ListView) findViewById(R.id.list_recent_music);
		musicRecentDao = new MusicDao(context);

		adapter = new MusicListAdapter(context, musics);
		
		list_recent_music.setAdapter(adapter);
		list_recent_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Music mucic = musics.get(position);
				String musicLocation = mucic.getLocation();  
				// Remote entry: with no network a toast is shown and nothing is played.
				if((musicLocation.indexOf(online))!=-1){
					
					if(!HttpDownloader.checkNetWorkStatus(context)){
						NewToast.makeText(context, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
					}else{
						
						ImageView imgplay = (ImageView) view
								.findViewById(R.id.imusic_list_item_playimage);
						TextView tvcount = (TextView) view
								.findViewById(R.id.imusic_list_item_id);

						// Recent id of the currently playing entry; a match with the tapped row
						// means that row is already loaded in the player.
						String ttid = share.getRecentId();
						
						String clickId = musics.get(position).getRecentId();

						// Tapping the entry whose recent id matches the stored current one toggles
						// pause and resume in place instead of reopening the player, once the
						// player exists.
						if (ttid.equals(clickId) && MusicService.mPlayer != null) {
							// Pausing shows the search_play image and resuming shows search_pause,
							// so the image offers the next action.
							imgplay.setVisibility(View.VISIBLE);
							tvcount.setVisibility(View.GONE);
							if (MusicService.mPlayer.isPlaying()) {

								imgplay.setImageResource(R.drawable.search_play);
								MusicService.mPlayer.pause();

							} else {
								imgplay.setImageResource(R.drawable.search_pause);
								MusicService.mPlayer.start();

							}

						} else {
							// Any other row hides the image, shows its number and opens the player
							// at that index.
							imgplay.setVisibility(View.GONE);
							tvcount.setVisibility(View.VISIBLE);
							jump(position);
						}
						
					}
				}else{
					
					// Local entry: same toggle-or-open logic, without the network check.
					ImageView imgplay = (ImageView) view
							.findViewById(R.id.imusic_list_item_playimage);
					TextView tvcount = (TextView) view
							.findViewById(R.id.imusic_list_item_id);

					String ttid = share.getRecentId();
					
					String clickId = musics.get(position).getRecentId();

					if (ttid.equals(clickId) && MusicService.mPlayer != null) {
						imgplay.setVisibility(View.VISIBLE);
						tvcount.setVisibility(View.GONE);
						if (MusicService.mPlayer.isPlaying()) {

							imgplay.setImageResource(R.drawable.search_play);
							MusicService.mPlayer.pause();

						} else {
							imgplay.setImageResource(R.drawable.search_pause);
							MusicService.mPlayer.start();

						}

					} else {
						imgplay.setVisibility(View.GONE);
						tvcount.setVisibility(View.VISIBLE);
						jump(position);
					}
				}
				
			}

		});

		// Reads the database off the UI thread; the result reaches the views only through handler.
		new Thread() {
			public void run() {
				getList();
			};
		}.start();

	}
	
	/**
	 * Keeps the first ten rows of getRecentLimit: 14 rows gives indices 0 to 9, 7 rows keeps the
	 * DAO list itself, 0 rows leaves an empty list.
	 */
	private void getList(){
		
		ArrayList<Music> mList = new ArrayList<Music>();
		mList = musicRecentDao.getRecentLimit();
		ArrayList<Music> mulimits = new ArrayList<Music>();
		
		if(mList.size()>0){
			
			if(mList.size()>10){
				for (int i = 0; i < 10; i++) {
					Music musicre ;
					musicre = mList.get(i);
					mulimits.add(musicre);
				}
			}else{
				mulimits=mList;
			}
		}
		// Assigned before the message is sent so handleMessage sees the new list.
		musics = mulimits;
		
		handler.sendEmptyMessage(0);
		
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				adapter.changeData(musics);
				
				if(musics.size()==0){
					NewToast.makeText(context, "暂无最近播放列表", Toast.LENGTH_SHORT).show();
				}else{
					
					String recentId = share.getRecentId();
					
					// A null or empty stored id skips marking; the list is still shown.
					if(recentId==null||recentId.equals("")){
					}else{
						setIcon(recentId);
					}
				}
			}
			
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onStop unregistered the receiver, so returning to the screen registers it again.
		if (!isRegistered) {
			registerBroad();
		}
		
		// The context menu is active only between onResume and onPause.
		registerForContextMenu(list_recent_music);
		
		String recentId = share.getRecentId();
		setIcon(recentId);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		unregisterForContextMenu(list_recent_music);
	}
	
	/**
	 * Tells the adapter which recent id to mark. If the application's click flag is set, its icon
	 * value is used once and the flag is cleared; otherwise the value is the inverse of
	 * mPlayer.isPlaying(). With no player and no click, the adapter keeps its previous value.
	 * notifyDataSetChanged then redraws the rows.
	 */
	public void setIcon(String id){
		// 更新当前播放条目的播放图标
				
				adapter.setRecentId(true);
				adapter.setIsTrickId(id);
				
				boolean isClick = ((ImusicApplication) getApplication())
						.isClick();

				if (isClick) {
					boolean isIcon = ((ImusicApplication) getApplication())
							.isIcon();
					// 点击在线播放的条目进入播放
					adapter.setIsposition(isIcon);
					((ImusicApplication) getApplication()).setClick(false);
				} else {

					if(MusicService.mPlayer!=null){
					
						boolean isPlaying = MusicService.mPlayer.isPlaying();
						adapter.setIsposition(!isPlaying);
						}
					}
					adapter.notifyDataSetChanged();
	}


	private void registerBroad() {
		// Recreates the receiver if it is missing before registering.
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
			if ("com.telmerex.imusic.simple.controller.currplaymusic"
					.equals(intent.getAction())) {
				
				
				// The current id is read again because the broadcast means the playing song may
				// have changed.
				String recentId = share.getRecentId();
				setIcon(recentId);
			}
		}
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
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when onStop has already unregistered.
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	// 进入播放界面
	private void jump(int position) {
		// Passes the whole list and the tapped index; curr_context 4 and isRecent true identify
		// this screen as the source.
		Intent intent_play = new Intent(context, MusicPlayActivity.class);
		intent_play.putExtra("position", position);
		intent_play.putExtra("music_list", musics);
		intent_play.putExtra("isRecent", true);
		intent_play.putExtra("isLocal", false);
		intent_play.putExtra("curr_context", 4);
		startActivity(intent_play);
	}

	/**
	 * Item ids 1 to 4 are the cases of the switch in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("歌曲选项");
		menu.add(0, 1, 1, "移除歌曲");
		menu.add(0, 2, 2, "分享");
		menu.add(0, 3, 3, "歌曲信息");
		menu.add(0, 4, 4, "歌曲下载");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		// The menu position indexes the adapter's data, which handler keeps equal to musics.
		final Music music = (Music) adapter.getItem(position);
		// Held as final so the dialog callback can use it after this method returns.
		final String recentId = music.getRecentId();
		switch (item.getItemId()) {
		case 1:
			new AlertDialog.Builder(RecentListActivity.this).setTitle("提示")
					.setMessage("确定移除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							int result = musicRecentDao
									.delete(recentId);
							
									Log.i("result", "=="+result);
									// Reloads the list on the UI thread; the view updates once
									// handler processes message 0.
									getList();
					
							// 判断是否是正在播放的最近播放列表
							String ttid = share.getRecentId();

							// Deleting the entry that is currently playing also sends the
							// recent_delete_currplaymusic broadcast.
							if (recentId.equals(ttid)) {
								Intent intenty = new Intent(
										"com.telmerex.imusic.simple.controller.recent_delete_currplaymusic");
								sendBroadcast(intenty);
							}
							
							}
					}).setNegativeButton("取消", null).show();
			
			break;
		case 2:
			// 分享
			startActivity(Intent.createChooser(functionUtil.share(music),
					"分享"));
			MobclickAgent.onEvent(this, "Music_share");
			break;
		case 3:
			Intent intent = new Intent(context, SongDetailInfoActivity.class);
			intent.putExtra("music", music);
			startActivity(intent);
			break;
		case 4:
			//下载
			new Thread(){
				public void run() {
					// The download URL is the text after the last "|": "a|b|c" gives "c". With no
					// "|", lastIndexOf returns -1 and substring(0) keeps the whole location.
					int lastmp3po = music.getLocation().lastIndexOf("|");
					String url = music.getLocation().substring(lastmp3po+1);
					
					if(url==null||url.equals("")){
						// Runs on the worker thread, so the toast is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								NewToast.makeText(RecentListActivity.this, "暂无下载地址", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						
						// The song's location is overwritten with the extracted URL, and the
						// task's uri and path both get that same value.
						music.setLocation(url);
						DownloadTask task = new DownloadTask();
						task.uri = music.getLocation();
						task.path = music.getLocation();
						task.music = music;
						
						 Intent intent = new Intent(RecentListActivity.this, MusicDownLoadService.class);
						 intent.putExtra("task", task);
						 startService(intent);
					}
				};
			}.start();
			
			break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onContextItemSelected(item);
	}


}
