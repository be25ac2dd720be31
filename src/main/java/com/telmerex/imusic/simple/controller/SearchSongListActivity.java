/*
 * Shows a list of songs for one of four sources picked by the "dataId" extra: a text search, a
 * radio or concert playlist by "radioId", or a natural-language search. Each fetch posts a JSON
 * reply to a main-thread Handler. The Handler parses it into Music objects and appends them to the
 * shared musics list behind the adapter, then marks the playing track with setIcon. Scrolling to
 * the bottom asks for the next page, and typing in the box fetches suggestion words into hanzi for
 * the dropdown. A new search finishes this screen and opens a fresh one with the new title, while
 * a receiver registered during onCreate and onResume and dropped in onStop or onDestroy keeps the
 * playing icon current.
 */
package com.telmerex.imusic.simple.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.SearchSongListAdapter;
import com.telmerex.imusic.simple.controller.getdata.GetData;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.quicksearch.SearchAdapter;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.FunctionUtil;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.SearchApi;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own list's scroll state so that stopping at the last row loads the next page.
 */
public class SearchSongListActivity extends MainToolActivity implements AbsListView.OnScrollListener {
	private SlidingDrawer mDrawer;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
	 * an older screen that is destroyed late never clears a newer one.
	 */
	public static SearchSongListActivity sActivity = null;
	public AutoCompleteTextView search_edit;
	private ImageView search_voice;
	
	private String userId;
	private String radioId;
	/**
	 * 1 is a text search, 2 a radio, 3 a concert and 4 a natural-language search; it defaults to 1
	 * when the extra is absent, and any other value loads nothing.
	 */
	private int dataId;
	
	private boolean download;
	
	/**
	 * True while the search box is empty; it decides whether the right-hand button opens voice
	 * input or runs the typed search.
	 */
	private boolean change = true;
	
	private SharedPreferencesUtil share;
	private FunctionUtil functionUtil;
	private UserBackUtil userBackUtil;//播放器回传数据
	
	private ListView search_songlist_list;
	private ArrayList<Music> musics;
	/**
	 * Starts at 1 and is raised before each next-page request, so the first scroll to the bottom
	 * asks for page 2.
	 */
	private int currentPage = 1;
	private SearchSongListAdapter searchAdapter; 
	private DataHelper helper;
	private String title;
	/**
	 * Counts re-logins. It only rises while it is 0, and once it is 1 every reply is parsed even
	 * if it carries exId, so each screen re-logs in at most once.
	 */
	private int logNum = 0;
	
	/**
	 * Set by dataId 4 and cleared when the natural-language search returns nothing, after which
	 * later pages use the plain search.
	 */
	private boolean nature = false;//标识是否执行自然语言搜索
	
	//广播接收器
	protected InnerReceiver mReceiver;
	//标识是否已经注册
	private boolean isRegistered;
	
	public SearchAdapter adapter = null;
	/**
	 * Backs the suggestion adapter; relevance empties and refills it for each reply.
	 */
	private ArrayList<String> hanzi = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_songlist_layout);
		
		//加载播放工具条
		initTabTool();
		initPlayBtn();
		
		//注册广播  
		mReceiver = new InnerReceiver();
		// Also sets isRegistered, so the first onResume does not register the receiver a second
		// time.
		registerBroad();
		
		//判断播放服务是否启动
		if(!MusicService.isServiceStart){
			Intent intent = new Intent(this, MusicService.class);
			this.startService(intent);
		}
		
		Intent startIntent = getIntent();
		// A missing extra gives 1, so a screen opened only with "title" runs a text search.
		dataId = startIntent.getIntExtra("dataId",1);
		radioId = startIntent.getStringExtra("radioId");
		title = startIntent.getStringExtra("title");
		
		//加载播放工具条
		initTabTool();
		
		//加载标题栏
		initSearchHead();
		
		//加载试图
		setupView();
		
		//获取数据
		getData(dataId);
		
		//音乐功能类
		functionUtil = new FunctionUtil(this);
		userBackUtil = new UserBackUtil(this);
	}
	
	private void initSearchHead() {
		search_voice = (ImageView)findViewById(R.id.search_voice);
		search_edit = (AutoCompleteTextView)findViewById(R.id.search_edit);
		// A null or empty title leaves the box blank, which keeps change true and shows the voice
		// icon.
		if(title == null || title.equals("")){
			search_edit.setText("");
		}else{
			search_edit.setText(title);
		}
		search_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//改变数据
				//更改回传参数
				if(sActivity != null){
					finish();
				}
				// Picking a suggestion ends this screen and opens a new one whose title is the
				// picked text; no dataId is passed, so it falls back to a text search.
				Intent intent = new Intent(SearchSongListActivity.this, SearchSongListActivity.class);
				title = search_edit.getText().toString();
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		adapter = new SearchAdapter<String>(this,R.layout.auto_item,hanzi,-1);
		search_edit.setAdapter(adapter);
		// A threshold of 100 characters stops the dropdown from filtering on the prefilled title;
		// the text watcher lowers it to 1 on the first edit.
		search_edit.setThreshold(100);
		search_edit.setDropDownVerticalOffset(10);
		
		search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					search_edit.requestFocus();
				}
				// Returning false lets the view still handle the key in its usual way.
				return false;
			}
		});
		
		
		search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit updates change from the text length, empties the old suggestions and
				// asks for up to 10 new ones with query type 1.
				search_edit.setThreshold(1);
				if(s.length() > 0){
					change = false;
				}else{
					change = true;
				}
				hanzi.removeAll(hanzi);
				relevance(1,10);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the button icon after the edit: the voice icon while the box is empty, the
				// search icon once it holds text.
				if(change){
					search_voice.setImageResource(R.drawable.search_voice_select);
				}else{
					search_voice.setImageResource(R.drawable.searchbtn_select);
				}
			}
		});
		
		search_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty box this opens voice input. Otherwise it restarts the screen as a
				// text search (dataId 1) with the trimmed text, so a radio, concert or
				// natural-language list also turns into a plain search.
				if(change){
					Intent intent = new Intent(SearchSongListActivity.this, VoiceActivity.class);
					startActivity(intent);
				}else{
					//重新搜索
					//更改回传参数
					if(sActivity != null){
						sActivity.finish();
					}
					Intent intent = new Intent(SearchSongListActivity.this, SearchSongListActivity.class);
					String title = search_edit.getText().toString().trim();
					intent.putExtra("title", title);
					intent.putExtra("dataId", 1);
					startActivity(intent);
					MobclickAgent.onEvent(SearchSongListActivity.this,"Text_search");
				}
			}
		});
	}

	//加载试图
	private void setupView() {
		share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		// The preference read here decides whether each request asks for lyrics (returnLrc 1) or
		// not (0).
		download = share.getMoreItemCheck("1");
		
		search_songlist_list = (ListView)findViewById(R.id.search_songlist_list);
		// The adapter and the fetch handlers share this one list; each page is appended to it
		// rather than replacing it.
		musics = new ArrayList<Music>();
		
		searchAdapter = new SearchSongListAdapter(this,musics,search_songlist_list);
		search_songlist_list.setAdapter(searchAdapter);
		
		//设置监听
		search_songlist_list.setOnScrollListener(this);
		search_songlist_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//判断是否有网络
				boolean isNet = HttpDownloader.checkNetWorkStatus(SearchSongListActivity.this);
				if(!isNet){
					NewToast.makeText(SearchSongListActivity.this,"当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
				}else{
					//根据id，进行播放
					ImageView imgplay = (ImageView)view.findViewById(R.id.search_songlist_item_playimage);
					TextView tvcount = (TextView)view.findViewById(R.id.search_songlist_item_id);
					
					String ttid = share.getTrickId(); //当前播放歌曲id
					String clickId = musics.get(position).getTrackId();
					// Tapping the track that is already playing toggles the shared player and
					// shows the play image in place of the row number. Any other row shows the
					// number again and opens the player screen at that position.
					if(ttid.equals(clickId) && MusicService.mPlayer != null){
						imgplay.setVisibility(View.VISIBLE);
						tvcount.setVisibility(View.GONE);
						if(MusicService.mPlayer.isPlaying()){
							imgplay.setImageResource(R.drawable.search_play);
							MusicService.mPlayer.pause();
						}else{
							imgplay.setImageResource(R.drawable.search_pause);
							MusicService.mPlayer.start();
						}
					}else{
						imgplay.setVisibility(View.GONE);
						tvcount.setVisibility(View.VISIBLE);
						jump(position);
					}
				}
			}
		});
	}
	
	/**
	 * 获取远程数据
	 */
	private void getData(int dataId){
		// Radio (2) and concert (3) both load through getRadioDetailInfo with pages of 15 songs.
		switch (dataId) {
		case 1:
			if(download){
				getSearchInfo(currentPage,1);//下载歌词
			}else{
				getSearchInfo(currentPage,0);//不下载
			}
			break;
		case 2:
			//电台
			if(download){
				getRadioDetailInfo(radioId, currentPage, 15,1);//下载歌词
			}else{
				getRadioDetailInfo(radioId, currentPage, 15,0);//不下载
			}
			break;
		case 3:
			//演唱会  
			if(download){
				getRadioDetailInfo(radioId, currentPage, 15,1);//下载歌词
			}else{
				getRadioDetailInfo(radioId, currentPage, 15,0);//不下载
			}
			break;
		case 4:
			// Makes later bottom-of-list loads go to the natural-language search as well.
			nature = true;
			if(download){
				getNatureSearch(currentPage,1);//自然语言搜索  
			}else{
				getNatureSearch(currentPage,0);//不下载
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取搜索数据
	 */
	private void getSearchInfo(final int page,final int returnLrc){
		//获取网络数据
		boolean isNet = HttpDownloader.checkNetWorkStatus(this);
		if(!isNet){
			//没网络提示框
			NewToast.makeText(this,"当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
		}else{
			helper = new DataHelper(this);
			// Created on the main thread, so handleMessage runs there and may touch the list and
			// the adapter.
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					System.out.println("msg.obj = " + msg.obj);
					System.out.println("msg = " + msg);
					if(msg != null){
						try {
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							System.out.println("resultJson = " + resultJson);
							// A reply with no exId counts as success. For example, if the first
							// reply has exId and logNum is 0, the code logs in again, logNum
							// becomes 1, and the same page is asked for again; the second reply is
							// then parsed whatever it holds.
							boolean flag = resultJson.isNull("exId");
							if(logNum == 1){
								flag = true;
							}
							if(flag){
								JSONObject resultObject = resultJson.getJSONObject("Result");
								JSONArray array = resultObject.getJSONArray("List");
								ArrayList<Music> musicsList = functionUtil.getMusics(array);
								// Pages pile up: after two pages of 15 songs the list holds 30.
								musics.addAll(musicsList);
								if(musics.size() > 0){
									searchAdapter.dataUpDate(musics);
									String ttid = share.getTrickId();
									if(ttid != null && !ttid.equals("")){
										setIcon(ttid);
									}
								}else{
									// The "no data" message appears only when the whole list is
									// empty; an empty later page leaves the rows unchanged.
									if(musics.size() <= 0){
										NewToast.makeText(SearchSongListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
										searchAdapter.dataUpDate(musics);
									}
								}
							}else{
								GetData.imsiLogin(SearchSongListActivity.this);//重新登录
								logNum++;
								getSearchInfo(page,returnLrc);//重新请求
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// Later pages keep the word of the first one, whatever the box holds now.
			if(page == 1){
				title = search_edit.getText().toString();
			}
			String title_alter = null;
			try {
				title_alter = URLEncoder.encode(title, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String sig = share.getSig();
			// Asks for 15 songs per page, and sends the page number and lyric flag as strings.
			helper.getSearchInfo(title_alter,returnLrc + "",page + "","15","13000000000",sig,handler);
		}
	}
	
	/**
	 * 自然语言搜索
	 */
	private void getNatureSearch(final int page,final int returnLrc){
		Log.i("life", "进入自然語譯搜索");
		//获取网络数据
		boolean isNet = HttpDownloader.checkNetWorkStatus(this);
		if(!isNet){
			//没网络提示框
			NewToast.makeText(this,"当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
		}else{
			helper = new DataHelper(this);
			// Final because the worker thread below posts the reply to it.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if(msg != null){
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							boolean flag = resultJson.isNull("exId");
							if(logNum == 1){
								flag = true;
							}
							if(flag){
								JSONObject resultObject = resultJson.getJSONObject("Result");
								JSONArray array = resultObject.getJSONArray("List");
								ArrayList<Music> musicsList = functionUtil.getMusics(array);
								musics.addAll(musicsList);
								if(musics.size() > 0){
									searchAdapter.dataUpDate(musics);
									String ttid = share.getTrickId();
									if(ttid != null && !ttid.equals("")){
										setIcon(ttid);
									}
								}else{
									// When the natural-language search leaves the list empty,
									// nature is turned off and the same page is asked for through
									// the plain search, so later pages also use that search.
									if(musics.size() <= 0){
										nature = false;
										getSearchInfo(page,returnLrc);
									}
								}
							}else{
								GetData.imsiLogin(SearchSongListActivity.this);//重新登录
								logNum++;
								getNatureSearch(page,returnLrc);//重新请求
							}
						}
					} catch (Exception e) {
					}
				}
			};
			// Later pages keep the word of the first one, whatever the box holds now.
			if(page == 1){
				title = search_edit.getText().toString();
			}
			try {
				URLEncoder.encode(title, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String sig = share.getSig();
			// The SDK call blocks on the network, so it runs on a separate thread and hands its
			// string to the main-thread Handler. If it throws, nothing is posted and the list
			// stays as it was.
			new Thread(){
				public void run() {
					super.run();
					try {
						// The SDK encodes the keyword itself.
						String retStr = SearchApi.queryMusicNlp(title,returnLrc, page, 15, sig, "1333287912854", false, "13000000000", "1");
						System.out.println("详细列表：" + retStr);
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
	
	/**
	 * 请求电台演唱会数据
	 * @param radioId
	 * @param page
	 * @param pageSize
	 * @param returnLrc
	 */
	private void getRadioDetailInfo(String radioId,final int page,final int pageSize,final int returnLrc){
		//获取网络数据
		boolean isNet = HttpDownloader.checkNetWorkStatus(this);
		if(!isNet){
			//没网络提示框
			NewToast.makeText(this,"当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
		}else{
			helper = new DataHelper(this);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if(msg != null){
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							// Playlist replies keep their songs under "PlayList" and skip the exId
							// re-login check used by the searches.
							JSONArray array = resultJson.getJSONArray("PlayList");
							ArrayList<Music> musicsList = functionUtil.getMusics(array);
							
							// Unlike the searches, any empty page here shows "no data", even when
							// earlier pages already filled the list.
							if(musicsList.size() <= 0){
								NewToast.makeText(SearchSongListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
								searchAdapter.dataUpDate(musics);
							}else{
								musics.addAll(musicsList);
								if(musics.size() > 0){
									searchAdapter.dataUpDate(musics);
									String ttid = share.getTrickId();
									if(ttid != null && !ttid.equals("")){
										setIcon(ttid);
									}
								}
							}
						}
					} catch (Exception e) {
						
					}
				}
			};
			helper.getRadioDetailInfo(userId, radioId, page + "", pageSize + "", returnLrc + "",true,handler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在onResume()方法注册即可
		MobclickAgent.onResume(this);
		//接收语音返回数据
		if(VoiceActivity.result != null){
			// A result left by the voice screen is used once and then cleared. Setting it fires
			// the text watcher, which switches the button to search.
			search_edit.setText(VoiceActivity.result);
			VoiceActivity.result = null;
		}
		
		// Registered here and dropped in onPause, so the long-press menu works only while the
		// screen is in front.
		registerForContextMenu(search_songlist_list);
		// Registers again after onStop has dropped the receiver.
		if(!isRegistered){
			registerBroad();
		}
		
		//设置播放icon
		if(searchAdapter != null){
			String trickId = share.getTrickId();
			setIcon(trickId);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 在onPause() 方法中添加此行代码
		MobclickAgent.onPause(this);
		unregisterForContextMenu(search_songlist_list);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The isRegistered flag keeps onStop and onDestroy from both unregistering the same
		// receiver.
		if(isRegistered){
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	
	//滚动条监听回调
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;  
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			//判断滚动到底部
			if(view.getLastVisiblePosition() == searchAdapter.getCount() - 1){
				//获取数据
				if(dataId == 2 || dataId == 3){
					//电台、演唱会的下一页
					currentPage++;
					getData(dataId);
				}else if(!nature){
					if(download){
						//下载歌词
						getSearchInfo(++currentPage,1);//更新数据
					}else {
						//不下载
						getSearchInfo(++currentPage,0);//更新数据
					}
				}else{
					if(download){
						getNatureSearch(++currentPage,1);//自然语言搜索
					}else{
						getNatureSearch(++currentPage,0);//自然语言搜索
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}
		
	}

	//长按菜单栏
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("歌曲选项");
		// The item ids 1 to 4 are the cases handled in onContextItemSelected.
		menu.add(0, 1, 1, "添加收藏");
		menu.add(0, 2, 2, "分享");
		menu.add(0, 3, 3, "歌曲信息");
		menu.add(0, 4, 4, "歌曲下载");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {  
		AdapterView.AdapterContextMenuInfo  menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The menu position indexes the adapter, which holds the same rows as musics.
		final Music m = (Music)searchAdapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
		case 1:
			//添加收藏
			String trickId = m.getTrackId();
			// Adds the song to favourites, then reports it through addFreeBack, which only sends
			// when the player exists.
			functionUtil.addMusicToFavorities(userId, trickId);
			
			//传回数据
			addFreeBack(radioId,m);
			break;
		case 2:
			//分享
			Intent intent = Intent.createChooser(functionUtil.share(m), "分享");  
		    startActivity(intent);  
		    MobclickAgent.onEvent(this,"Music_share");
			break;
		case 3:
			//歌曲信息
			Intent songDetailInfoIntent = new Intent(SearchSongListActivity.this, SongDetailInfoActivity.class);
			songDetailInfoIntent.putExtra("music", m);
			startActivity(songDetailInfoIntent);
			break;
		case 4:
			//歌曲下载
			new Thread(){
				public void run() {
					//判断Location最后|所在的下标
					int lastmp3po = m.getLocation().lastIndexOf("|");
					String url = m.getLocation().substring(lastmp3po+1);
					if(url != null && !url.equals("")){
						// Writes the trimmed location back into the list's Music object before the
						// task is built from it.
						m.setLocation(url);
						DownloadTask task = new DownloadTask();
						task.uri = m.getLocation();
						task.path = m.getLocation();
						task.music = m;
						
						Intent downLoadIntent = new Intent(SearchSongListActivity.this, MusicDownLoadService.class);
						downLoadIntent.putExtra("task", task);
						startService(downLoadIntent);
					}else{
						// This code runs on the worker thread, so the toast is sent to the UI
						// thread.
						runOnUiThread(new Runnable() {
							public void run() {
								NewToast.makeText(SearchSongListActivity.this, "暂无下载地址", Toast.LENGTH_SHORT).show();
							}
						});
					}
				};
			}.start();
			break;
		}
		return super.onContextItemSelected(item);  
	}

	/**
	 * Marks the given track in the adapter. If the application holds a pending click flag, its
	 * icon state is used once and the flag cleared. Otherwise the icon follows whether the shared
	 * player is playing, and the state is left alone when there is no player.
	 */
	public void setIcon(String id) {
		//显示背景
		searchAdapter.setRecentId(false);
		searchAdapter.setIsTrickId(id);
		boolean isClick = ((ImusicApplication)getApplication()).isClick();
		if(isClick){
			boolean isIcon = ((ImusicApplication)getApplication()).isIcon();
			searchAdapter.setIsposition(isIcon);
			((ImusicApplication)getApplication()).setClick(false);
		}else{
			//判断是否在播放
			if(MusicService.mPlayer != null){
				boolean isPlaying = MusicService.mPlayer.isPlaying();
				searchAdapter.setIsposition(!isPlaying);
			}
		}
		searchAdapter.notifyDataSetChanged();
	}
	
	//自定义广播接收器
	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the now-playing broadcast, moves the playing marker to the id in "curr_id".
			if("com.telmerex.imusic.simple.controller.currplaymusic".equals(intent.getAction())){
				intent.getIntExtra("curr_play", -1);
				String id = intent.getStringExtra("curr_id");
				setIcon(id);
			}
		}
	}
	
	//注册广播
	private void registerBroad(){
		// Creates the receiver on demand so registering works even if the field is still unset.
		if(mReceiver == null){
			mReceiver = new InnerReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telmerex.imusic.simple.controller.currplaymusic");
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}
	
	//跳转播放界面
	private void jump(int position){
		Intent intent_play = new Intent(this, MusicPlayActivity.class);
		// Hands over the whole loaded list and the tapped index, along with where the list came
		// from (dataId, radioId, title and flags).
		intent_play.putExtra("position", position);
		intent_play.putExtra("music_list", musics);
		intent_play.putExtra("curr_context", 5);
		intent_play.putExtra("radioId", radioId);
		intent_play.putExtra("dataId", dataId);
		intent_play.putExtra("title", title);
		intent_play.putExtra("isRecent", false);
		intent_play.putExtra("isLocal", false);
		startActivity(intent_play);
	}
	
	@Override
	protected void onDestroy() {
		// Only clears the static reference if no newer screen has taken it.
		if(sActivity == this){
			sActivity = null;
		}
		super.onDestroy();
		if(isRegistered){
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	
	private void addFreeBack(String radioId,Music m){
		if(MusicService.mPlayer != null){
			// Sends the player's current position as a string, and only when the shared player
			// exists.
			String playTime = String.valueOf(MusicService.mPlayer.getCurrentPosition());
            userBackUtil.addUserBack(m, radioId, "", playTime, "0");
		}
	}
	
	/**
	 * 搜索联想词
	 * @param queryType
	 * @param returnCount
	 */
	private void relevance(int queryType,final int returnCount){
		helper = new DataHelper(this);
		// The text is captured when the request is made. The Handler drops any reply whose query
		// no longer matches the box, so a late reply for "a" does not replace suggestions once
		// "ab" has been typed.
		final String query = search_edit.getText().toString();
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if(msg != null && query.equals(search_edit.getText().toString())){
						JSONObject resultJson = new JSONObject(msg.obj.toString());
						JSONArray array = resultJson.getJSONArray("result");
						hanzi.clear();
						for(int i=0;i<array.length();i++){
							hanzi.add(array.getString(i));
						}
						adapter.update(hanzi);
						// More than 5 suggestions get a fixed dropdown height of 400 pixels; fewer
						// wrap to their content.
						if(hanzi.size() > 5){
							search_edit.setDropDownHeight(400);
						}else{
							search_edit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						}
						search_edit.showDropDown();
					}
				} catch (Exception e) {
				}
			}
		};
		String typed = search_edit.getText().toString();
		String title_alter = null;
		try {
			// The typed text is URL-encoded as UTF-8 before it is sent as the query.
			title_alter = URLEncoder.encode(typed, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		helper.relevance(queryType, returnCount, title_alter, handler);
	}
}
