/*
 * Shows a browsable online music catalogue: a row of auto-scrolling banner images above a list of
 * columns, songs and news entries. On create it either reads a local SQLite cache or, when online,
 * runs OnlineDataThread, which splits the root recommendation page into banner items and list
 * items and posts message 1 to the UI handler. Opening a column reuses map_Items or asks
 * NetworkingPop for it, and handler case 5 then rebuilds the list from Tools' temp_cmdGetNext.
 * Songs are played through handler case 10, which builds a stream URL for PlayerService. A stack
 * of PreColumn entries records the path through columns so that back navigation can restore
 * earlier lists.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdDownloadShowRes;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.service.CacheOnlineService;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.BatchPlayList;
import com.telmerex.imusic.simple.controller.util.CacheOnlineItem;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.simple.controller.util.OptionsMenu;
import com.telmerex.imusic.simple.database.CacheOnlineData;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineMainActivity extends MenuActivity{
	/**
	 * Bitmap cache keyed by recordID. TaskImg fills it, and it is read for column icons, banner
	 * images and cache writes. Being static, it outlives any one activity instance.
	 */
	public static Map<Integer,Bitmap> map_imgs = new HashMap<Integer, Bitmap>();
	private HorizontalScrollView hscroll;
	private Button backBtn;//返回按钮
	private LinearLayout col_info_ll;//显示栏目名称
	/**
	 * The array the list currently shows; OnlineListAdapter reads it directly, so replacing it
	 * must be followed by setAdapter or notifyDataSetChanged before the list redraws.
	 */
	private ITEM[] items;
	private TextView col_name;
	/**
	 * Banner scroll direction, written by the timer thread: true posts message 2 (scroll right),
	 * false posts message 3 (scroll left).
	 */
	private boolean flag;
	private ListView list;
	private OnlineListAdapter listAdapter;
	private Handler handler;
	private TableRow row;
	private Timer timer;
	private NetworkingPop np;
	/**
	 * Key 0 holds the root list; other keys are column recordIDs, so a column that has been opened
	 * once is not fetched again.
	 */
	public Map<Integer,ITEM[]> map_Items = new HashMap<Integer, ITEM[]>();//存放栏目数据
	/**
	 * This list is static; it is cleared before each online load, so it holds only the latest
	 * scroll items.
	 */
	private static List<ITEM> scrollItems = new ArrayList<ITEM>();//存放滚动图片
	private ImageView[] imgViews;
	/**
	 * Count of leading root-page items that are banner images, summed from template rows of type
	 * 6; OnlineDataThread adds to it without resetting it first.
	 */
	private int scrollSize = 0;
	private BatchPlayList bpl;
	private boolean isSelectAll = false;
	/**
	 * Songs picked for multi-select play; setSelectAllData fills it, removeSelectAllData and
	 * handler case 5 clear it, and playChecked plays it in insertion order.
	 */
	private List<ITEM> data = new ArrayList<ITEM>();//用来保存多选框选中的音乐
	private static int currentId;//保存当前点击的栏目ID
	private static String currentName;//保存栏目名称
	/**
	 * True when the current list contains no column entries; song rows then get a 1-based rank
	 * prefix.
	 */
	private boolean isDispalyNO = false;//是否显示歌曲排行号
	/**
	 * Defaults only; setImgViewWidth replaces both with the real display size in onCreate.
	 */
	private int screen_width = 320;
	private int screen_height = 480;
	/**
	 * Size used when adding banner views to the row; setImgViewWidth sets it first, then
	 * getImageView overwrites it with each bitmap's own pixel size.
	 */
	private int imgView_width = 160;
	private int imgView_height = 80;
	/**
	 * Navigation stack: the last entry is the column on screen, and the root entry has id 0.
	 */
	private List<PreColumn> preColumnId_list = new ArrayList<PreColumn>();
	/**
	 * Built during field initialisation with this activity as context, before onCreate runs.
	 */
	private IMusicDataBase iMusicDB = new IMusicDataBase(this);//本地cache 数据库
	
	@Override
	public void setViewID() {
		viewID = R.id.online_main;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so MenuActivity's onCreate runs with the
		// content view already in place.
		setContentView(R.layout.online_main);
		super.onCreate(savedInstanceState);
		hscroll = (HorizontalScrollView) findViewById(R.id.hscroll);
		col_info_ll = (LinearLayout) findViewById(R.id.col_info_ll);
		col_name = (TextView) findViewById(R.id.online_col_name);
		list = (ListView) findViewById(R.id.online_list);
		backBtn = (Button) findViewById(R.id.online_backbtn);
		backBtn.setOnClickListener(new BackBtnlster());
		col_name.setText("在线曲库");
		// Must run before any banner view is built, because banner views are added with
		// imgView_width and imgView_height.
		setImgViewWidth();
		row = (TableRow)findViewById(R.id.row);
		// Created on the UI thread, so handleMessage runs there and may touch views. Cases: 0
		// network error, 1 root page ready, 2 and 3 scroll the banner by 3 px, 5 column page
		// ready, 10 play a stream. Every exception is caught and printed.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				try{
					switch (msg.what) {
					case 0:
						Toast.makeText(OnlineMainActivity.this, np.getNetErrorMsg(), Toast.LENGTH_LONG).show();
						break;
					case 1:
						// The adapter is created lazily because getCount reads items.length, and
						// items is only guaranteed to be set once this message arrives.
						if (listAdapter == null) {
							listAdapter = new OnlineListAdapter();
							list.setAdapter(listAdapter);
							list.setOnItemClickListener(listItemlster);
							list.setOnItemLongClickListener(longItemlster);
						}
						listAdapter.notifyDataSetChanged();
						row.removeAllViews();
						// One slot per banner item; a slot stays null when getImageView fails, and
						// that item is then not added to the row.
						imgViews = new ImageView[scrollSize];
						for (int i = 0; i < scrollSize; i++) {
							ITEM item = scrollItems.get(i);
							ImageView view = getImageView(item,map_imgs.get(item.recordID));
							imgViews[i] = view;
							if (view != null) {
								view.setOnClickListener(new View.OnClickListener(){
									public void onClick(View v) {
										int pix = 0;
										// Banner clicks pass index 0; for a song item, clickItem
										// stores that index in the player model.
										clickItem(item,pix);
									}
								});
								row.addView(view,imgView_width,imgView_height);
							}
						}
						flag = true;
						// Any earlier timer is cancelled first, so only one timer posts scroll
						// messages.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						timer = new Timer();
						// First tick after 1000 ms, then every 200 ms, each moving 3 px. With a
						// row 800 px wide on a 480 px screen, f is 320: the banner scrolls right
						// until scrollX reaches 320, then left until it is back to 0.
						timer.schedule(new TimerTask(){
							public void run(){
								Message msg = handler.obtainMessage();
								int rw = row.getWidth();
								int x = hscroll.getScrollX();
								int f = rw - screen_width;
								if (x <= 0) {
									flag = true;
								} else if (x >= f) {
									flag = false;
								}
								if (flag) {
									msg.what = 2;
								} else {
									msg.what = 3;
								}
								handler.sendMessage(msg);
							}
						}, 1000l, 200l);
						//---------在线推荐数据完成，缓存在线栏目列表----------				
						//----------判断SD卡 目录是否存在，如果存在开启缓存服务----------------
						if (AppTools.getSDdir() != null 
								&&FileManager.isFileExists(AppTools.getSDdir()
								+getResources().getString(R.string.cacheSD))) {
							Intent i = new Intent(OnlineMainActivity.this, CacheOnlineService.class);
							startService(i);
						}
						break;
					case 2:
						hscroll.smoothScrollBy(3, 0);
						break;
					case 3:
						hscroll.smoothScrollBy(-3, 0);
						break;
					case 4:
						Toast.makeText(OnlineMainActivity.this, "aaa", Toast.LENGTH_LONG).show();
						break;
					case 5:
						//列表模式（非滚动图片、在线推荐）
						data.clear();
						items = null;
						if (Tools.getTools().temp_cmdGetNext!=null
								&&Tools.getTools().temp_cmdGetNext.tree!=null) {
							// Copies the fetched elements into a fresh array of itemSize entries;
							// if temp_cmdGetNext or its tree is null, items stays null and nothing
							// is shown.
							int count = Tools.getTools().temp_cmdGetNext.tree.itemSize;
							items = new ITEM[count];
							for(int i=0;i<count;i++)
								items[i] = (ITEM)Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i);
							// Computed after items is replaced, because isHasColumn scans items.
							isDispalyNO = !isHasColumn();
							isSelectAll = false;
							col_name.setText(currentName);
							// Re-attaching the adapter rebinds the list to the new array, and
							// setSelection(0) returns to the top.
							list.setAdapter(listAdapter);
							list.setSelection(0);
							// Stores the page so a later visit or a back step reuses it, and
							// pushes the column onto the navigation stack.
							map_Items.put(currentId, items);
							PreColumn pc = new PreColumn();
							pc.columnid = currentId;
							pc.columnName = currentName;
							preColumnId_list.add(pc);
							// Inside a column the banner is hidden and the back bar with the
							// column name is shown; goBackView reverses this on returning to the
							// root.
							hscroll.setVisibility(View.GONE);
							backBtn.setVisibility(View.VISIBLE);
							col_info_ll.setVisibility(View.VISIBLE);
						}
						break;
					case 10:
						//播放在线歌曲
						StringBuffer sb = new StringBuffer();
						CmdSelectPlayStreammediaInfo info = Tools.getTools().getSelectPlayStreammediaInfo();
						sb.append("http://").append(info.ipCLAV.getClvString())
						.append(":").append(info.port)
						.append(info.filenameCLUV.getClvString());
						//发送歌曲再MUSIC应用中播放
						Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");						
						// The jump broadcast is sent before the service is started.
						sendBroadcast(intentsbd);

						Intent intent = new Intent(OnlineMainActivity.this, PlayerService.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", sb.toString());
						// Command 1 carries an explicit url; the other play paths in this class
						// send command 2 or 3 without one.
						bundle.putInt("command", 1);
						intent.putExtra("playerKey", bundle);
						startService(intent);	
						Log.e("IMUSIC_SIMPLE", "url="+sb.toString());					
						break;
					}
				} catch(Exception e){
					e.printStackTrace();
				} 
			}
		};
		//滚动设置
		hscroll.setSmoothScrollingEnabled(true);
		// Returns false so the scroll view still handles the drag itself; it only raises
		// MainGroupActivity.isOnlineImgMove while the finger moves.
		hscroll.setOnTouchListener(new View.OnTouchListener(){			
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					MainGroupActivity.isOnlineImgMove = true;
					Log.e("IMUSIC_SIMPLE", "ontouch....ACTION_MOVE");
				}
				return false;
			}
		});
		//是否读取缓存数据
		if (AppTools.getShardPreByInteger(this, "isreadcacha", 0)==1) {
			readCacheData();
			//----------判断SD卡 目录是否存在，如果存在自动更新缓存----------------
			if (AppTools.getSDdir() != null 
					&&FileManager.isFileExists(AppTools.getSDdir()
					+getResources().getString(R.string.cacheSD))) {
				Intent i = new Intent(OnlineMainActivity.this, CacheOnlineService.class);
				startService(i);
			}
		} else {
			//无网络时读取缓存
			if (!AppTools.isNetworkAvailable(OnlineMainActivity.this)) {
				readCacheData();
			} else {
				//开启线程获取在线数据
				new Thread(new OnlineDataThread()).start();
			}
		}
		// readCacheData sets items synchronously, so the adapter is attached here. On the network
		// path items is usually still null at this point, and message 1 attaches the adapter
		// instead.
		if (items != null) {
			listAdapter = new OnlineListAdapter();
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(listItemlster);
			list.setOnItemLongClickListener(longItemlster);
		}	
		Toast.makeText(this, "长按歌曲弹出更多选项菜单", Toast.LENGTH_LONG).show();
	}

	/**
	 * The position indexes items directly, matching the adapter's positions.
	 */
	AdapterView.OnItemClickListener listItemlster = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			clickItem(items[position],position);
		}
	};
	
	/**
	 * Dispatches on recordType: 32 opens a column, 5 plays a song, 3 opens a news page, and any
	 * other type is ignored. The index is only used as the player position for songs.
	 */
	public void clickItem(ITEM item,int index){
		switch(item.recordType){
		case 32: //栏目进入
        	// A column already in map_Items is shown at once, in the same way as handler case 5
        	// but without a network call.
        	if (map_Items.containsKey(item.recordID)) {
        		items = null;
        		items = map_Items.get(item.recordID);
        		isDispalyNO = !isHasColumn();
				currentId = item.recordID;
				currentName = item.nameCLUV.getClvString();
				col_name.setText(currentName);
				list.setAdapter(listAdapter);
				PreColumn pc = new PreColumn();
				pc.columnid = currentId;
				pc.columnName = currentName;
				preColumnId_list.add(pc);
				hscroll.setVisibility(View.GONE);
				backBtn.setVisibility(View.VISIBLE);
				col_info_ll.setVisibility(View.VISIBLE);
			} else {
				// Requests page 0 of the column. currentId and currentName are set now so that
				// handler case 5 can label and store the page when it arrives.
				Netparams netparams = new Netparams();
	            netparams.setResId(item.recordID);
	            netparams.setPageNumber(0);
	            currentId = item.recordID;
	            currentName = item.nameCLUV.getClvString();
	            np = NetworkingPop.getInstance(OnlineMainActivity.this, 
	            		handler,NetworkingPop.GETNEXT_COLUMN, netparams, (byte)0);
			}
			break;
		case 5: //播放音乐
			// The whole current list is queued and set in the player model with the tapped index.
			// The stream-info request that follows leads to handler case 10, which starts
			// playback.
			PlayerService.playType = 1;
	        OptionsMenu.addItemsToQueue(items);
	        PlayerModel pm = new PlayerModel();
	        pm.setItem(item);
	        pm.setAllItem(items);
	        pm.setIndex(index);
	        PlayerService.playerModel = pm;
	        Netparams params = new Netparams();
	        params.setItem(item);
	        params.setPlayKind((byte)1); // 在线试听
	        params.setProtocol((byte)2);
	        params.setRequirePic((byte)1);
	        np = NetworkingPop.getInstance(OnlineMainActivity.this, 
					handler,NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte)0);
			break;
		case 3: //显示咨询内容
			Intent i = new Intent();
			i.putExtra("newsId", item.recordID);
			i.putExtra("newsName", item.nameCLUV.getClvString());
			i.setClass(OnlineMainActivity.this, NewsContentActivity.class);
			// The item is handed to the news screen through a static field, set before
			// startActivity so it is ready when that screen opens.
			NewsActivity.temp_item = item;
			startActivity(i);
			break;
		default: //其它情况不对应
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Stops the scroll timer so no more messages are posted to this activity's handler.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		goBackView();
	}
	
	/**
	 * Only song rows open the options menu. The listener returns true for them, consuming the long
	 * press, and false for every other type.
	 */
	AdapterView.OnItemLongClickListener longItemlster = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean b = false;
			ITEM item = items[position];
			switch(item.recordType){
			case 5: //歌曲显示选项菜单
				b = true;
				OptionsMenu om = new OptionsMenu(OnlineMainActivity.this,item
						,items,position);
				om.alertOptions();	
				break;
			}
			return b;
		}
	};
	
	/**
	 * Runs off the UI thread. It needs a network and a loaded, non-empty cmdGetRoot; otherwise it
	 * posts nothing and the list stays empty. Any failure is caught and printed.
	 */
	class OnlineDataThread implements Runnable{

		@Override
		public void run() {
			try{
				Message msg = handler.obtainMessage();
				if (AppTools.isNetworkAvailable(OnlineMainActivity.this)
						&&Tools.getTools().cmdGetRoot!=null&&Tools.getTools().cmdGetRoot.tree.itemList.size()>0) {
					//获取主菜单的在线推荐ID
					int size = Tools.getTools().cmdGetRoot.tree.itemList.size();
					// The recommendation entry is the second-to-last root item; with 6 root items,
					// that is index 4.
					int resource_id = ((ITEM)Tools.getTools().cmdGetRoot.tree.itemList.elementAt(size-2)).recordID;
					Tools.getTools().getDownLoadPage(resource_id);
					for (int i=0;i<Tools.getTools().cmdDownloadPage.applyrowsList.size();i++) {
						// Template rows of type 6 are banner rows; for example, types [6,1,6] with
						// rows [2,5,1] give scrollSize 3.
						if (Byte.parseByte(Tools.getTools().cmdDownloadPage.m_TemplateTypeList.elementAt(i).toString())==6) {
							scrollSize +=  Short.parseShort(Tools.getTools().cmdDownloadPage.applyrowsList.elementAt(i).toString());
						}
					}
					// The lines that follow read the loaded page from temp_cmdGetNext.
					Tools.getTools().goFirstPageByCache(size-2, 0);
					int conut = Tools.getTools().temp_cmdGetNext.tree.itemSize;
					String []str = new String[conut];
					// Items before index scrollSize go to the banner and the rest go to the list;
					// with 10 items and scrollSize 3, indexes 0–2 are banners and the list gets
					// the 7 items from index 3.
					scrollItems.clear();
					int item_size = conut - scrollSize;
					for (int i = 0; i < conut; i++) {
						ITEM item = (ITEM)Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i);
						if (i<scrollSize) {//滚动图片项
							scrollItems.add(item);							
						}
					}
					items = null;
    				items = new ITEM[item_size];
    				for(int i=0;i<item_size;i++){
    					items[i] = (ITEM)Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(scrollSize+i);
    				}
					isDispalyNO = !isHasColumn();
    				// The root list is stored under key 0 and pushed as the bottom of the
    				// navigation stack, which goBackView treats as the exit point.
    				map_Items.put(0, items);	
					PreColumn pc = new PreColumn();
					pc.columnid = 0;
					pc.columnName = "在线曲库";
					preColumnId_list.add(pc);
					// View updates are left to message 1 because this thread must not touch views.
					msg.what = 1;
					handler.sendMessage(msg);
				} 
			} catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Reads the outer items array for every call. getView picks a row builder by recordType and
	 * inflates a new view each time instead of reusing convertView.
	 */
	class OnlineListAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		private AsyncImageLoader asyncImageLoader;
		public OnlineListAdapter(){
		}
		
		@Override
		public int getCount() {
			// Requires items to be non-null whenever this adapter is attached.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		//处理item
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ITEM i = items[position];
			switch(i.recordType){
			case 3: //显示音乐咨询
				view = getNewsRow(position, convertView, parent);
				break;
			case 5: //显示音乐信息
				view = getMusicRow(position, convertView, parent);
				break;
			case 10:
				view = getNews10(position, convertView, parent);
				break;
			case 32: //栏目
				view = getColView(position, convertView, parent);
				break;
			}
			return view;
		}
		
		private View getColView(int position, View convertView, ViewGroup parent) {
			ITEM item = items[position];
			View colView = inflater.inflate(R.layout.online_column_row, null);
			CacheView cacheView = new CacheView(colView);
			colView.setTag(cacheView);
			TextView textView_Name = cacheView.getTextViewByColName();
			TextView textView_Describe = cacheView.getTextViewByColDescribe();
			ImageView img = cacheView.getImageView();
			// A cached icon is shown at once. Otherwise the default icon is shown and TaskImg
			// replaces it if the download succeeds.
			Bitmap bmp = map_imgs.get(item.recordID);
			if (bmp != null) {
				img.setImageBitmap(bmp);
			} else {
				//栏目本地无图片，去服务器下载，下载成功显示图标
				if (item.iconNameCLAV1.getClvString()!=null) {					
					new TaskImg(img,item.recordID,item.iconNameCLAV1.getClvString()).execute((String[]) null);
				}
				img.setImageResource(R.drawable.ico_col_default);
			}
			textView_Name.setText(item.nameCLUV.getClvString());
			textView_Describe.setText(item.textCLUV3.getClvString());
			return colView;
		}
		
		private View getMusicRow(int position, View convertView, ViewGroup parent) {
			ITEM item = items[position];
			View songsView = inflater.inflate(R.layout.online_music_row, null);
			CacheView cacheView = new CacheView(songsView);
			songsView.setTag(cacheView);
			try {
				// The star rating comes from textCLUV3: "3" gives 3, while null or "null" give 5,
				// and text that cannot be parsed, such as "abc", falls into the catch and also
				// gives 5.
				cacheView.setSongsStar(item.textCLUV3.getClvString()!=null 
						&&!"null".equals(item.textCLUV3.getClvString())
						?Integer.parseInt(item.textCLUV3.getClvString()):5);
			} catch (Exception e) {
				e.printStackTrace();
				cacheView.setSongsStar(5);
			}
			TextView songsName = cacheView.getTextViewBySong();
			TextView singerName = cacheView.getTextViewBySingername();
			TextView duration = cacheView.getTextViewByDuration();
			ImageButton addQueue = cacheView.getButtonByaddQueue();
			addQueue.setFocusable(false);

			//设置歌曲名称
			if(isDispalyNO){
				// Ranked lists prefix the 1-based position, so position 0 shows "1.Name".
				songsName.setText((position+1)+"."+item.nameCLUV.getClvString());
			}else{
				songsName.setText(item.nameCLUV.getClvString());
			}
			//设置歌手名称
			singerName.setText(item.textCLUV2.getClvString());
			//设置歌曲时长
			duration.setText(item.textCLUV5.getClvString());
			//添加到播放队列列表项
			addQueue.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (OptionsMenu.isHaveItem(LocalMusicActivity.queuelist, item)==-1) {
							LocalMusicActivity.queuelist.add(item);
							if (PlayerService.playerModel!=null) {
								ITEM[] items = new ITEM[LocalMusicActivity.queuelist.size()];	
								LocalMusicActivity.queuelist.toArray(items);
								PlayerService.playerModel.setAllItem(items);
							}
							Toast.makeText(OnlineMainActivity.this,"歌曲已添加到\"本地音乐\"-\"播放队列\"", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(OnlineMainActivity.this, getString(R.string.songExsistInPlayList), Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}				
			});
			return songsView;
		}
		
		/**
		 * News rows show only the item name.
		 */
		private View getNewsRow(int position, View convertView, ViewGroup parent) {
			ITEM item = items[position];
			View newsView = inflater.inflate(R.layout.online_news_row, null);
			CacheView cacheView = new CacheView(newsView);
			TextView newsMsg = cacheView.getTextViewByNews();
			newsMsg.setText(item.nameCLUV.getClvString());
			return newsView;
		}
		
		/**
		 * Type 10 rows are a plain centred TextView with text size 20.
		 */
		private View getNews10(int position, View convertView, ViewGroup parent) {
			ITEM item = items[position];
			TextView textview = new TextView(OnlineMainActivity.this);
			textview.setGravity(Gravity.CENTER);
			if (item!=null) {
				textview.setTextSize(20);
				textview.setText(item.nameCLUV.getClvString());
			}
			return textview;
		}
	}
	
	/**
	 * Downloads one column icon in the background with its own Tools instance and takes the bytes
	 * of the first BLV in the response. When offline or on any failure it returns null, nothing
	 * changes, and the default icon stays.
	 */
	class TaskImg extends AsyncTask<String, Integer, byte[]> {
		private ImageView img;
		private int recordID;
		private String icoName;
		
		public TaskImg(ImageView img,int recordID,String icoName){
			this.img = img;
			this.recordID = recordID;
			this.icoName = icoName;
		}
		
		protected byte[] doInBackground(String... params) {
			byte[] bt = null;
			if (!AppTools.isNetworkAvailable(OnlineMainActivity.this)) {
				bt = null;
			} else {
				bt = (byte[])null;
				try {
					Tools toos = new Tools();
		    		CmdDownloadShowRes cmdDownloadShowRes  = new CmdDownloadShowRes();
		    		toos.downLoadImage(cmdDownloadShowRes, icoName);
					bt = ((BLV)cmdDownloadShowRes.resFileBLVList.elementAt(0)).blvBytes;		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bt;
		}

		protected void onPostExecute(byte[] result) {
			// A null or empty result is ignored; otherwise the bitmap is decoded on the UI thread,
			// shown, and cached under recordID.
			if (result!=null&&result.length>0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
				img.setImageBitmap(bmp);
				//保存栏目图标到内存
				map_imgs.put(recordID, bmp);
			}
		}
	}
	
	class BackBtnlster implements View.OnClickListener{
		public void onClick(View v) {
			goBackView();
		}		
	}
	
	//返回上一栏目菜单
	private void goBackView() {
		// With an empty stack, or with the root on top, back is passed to the parent activity.
		// Otherwise the top column is popped and the previous one is restored from map_Items; the
		// banner returns when that column is the root. For stack [0,12,40], back shows 12, then
		// the root, then exits.
		if (preColumnId_list.size() <= 0) {
			Activity parent = getParent();
	        if (parent != null) {
	        	//粗略处理退出
	        	parent.onBackPressed();
	        }
		} else {
			int size = preColumnId_list.size()-1;
			int columnid = preColumnId_list.get(size).columnid;
			if (columnid == 0) {
		        Activity parent = getParent();
		        if (parent != null) {
		        	//粗略方式退出主界面
		        	parent.onBackPressed();
		        }
			} else {
				isSelectAll = false;
				preColumnId_list.remove(size);
				items = null;
				PreColumn pc = preColumnId_list.get(preColumnId_list.size()-1);
				col_name.setText(pc.columnName);
				currentId = pc.columnid;
				if( pc.columnid == 0) {
					hscroll.setVisibility(View.VISIBLE);
					backBtn.setVisibility(View.GONE);
					col_info_ll.setVisibility(View.GONE);
				} 
				items = map_Items.get(pc.columnid);
				isDispalyNO = !isHasColumn();
				list.setAdapter(listAdapter);
			}
		}
	}
	/*
	 * 从数据库中读取
	 */
	private void readCacheData() {
		try{
			//缓存的滚动图片列表
			List<CacheOnlineItem> listcache_scroll = CacheOnlineData.select(iMusicDB.getReadableDatabase(), "ISSRCOLL=?",new String[]{"1"});
			//缓存的一级柱栏目列表
			List<CacheOnlineItem> listcache_data = CacheOnlineData.select(iMusicDB.getReadableDatabase(), "ISSRCOLL=?",new String[]{"0"});
			if(listcache_scroll!=null){
				ITEM []cachescroll_items = new ITEM[listcache_scroll.size()];
				resolveITEM(listcache_scroll, cachescroll_items);				
				for (int i = 0; i < cachescroll_items.length; i++) {
					final ITEM item = cachescroll_items[i];
					//保存图片
					Log.e("pic", "pic=="+item.picCLAV.getClvString());
					Bitmap bmp = getBitmapBySDpath(item.picCLAV.getClvString());
					Log.i("pic", "bmp=="+bmp);
					ImageView view = getImageView(item,bmp);
					view.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							int pix = 0;
							clickItem(item,pix);
						}
					});
					row.addView(view,imgView_width,imgView_height);
				}
				flag = true;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask(){
					public void run(){
						Message msg = handler.obtainMessage();
						int rw = row.getWidth();
						int x = hscroll.getScrollX();
						int f = rw - screen_width;
						if (x <= 0) {
							flag = true;
						} else if (x >= f) {
							flag = false;
						}
						if (flag) {
							msg.what = 2;
						} else {
							msg.what = 3;
						}
						handler.sendMessage(msg);
					}
				}, 1000l, 200l);
			}
			if(listcache_data!=null){
				items =null;
				items = new ITEM[listcache_data.size()];
				resolveITEM(listcache_data, items);
				isDispalyNO = !isHasColumn();
				// Cached data always becomes the root list with id 0, as on the network path.
				currentId = 0;
				map_Items.put(0, items);	
				PreColumn pc = new PreColumn();
				pc.columnid = 0;
				pc.columnName = "在线曲库";
				preColumnId_list.add(pc);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 把数据库中读取List<CacheOnlineItem>的数据设置到数组ITEM中
	 * @param list 缓存数组
	 * @param items ITEM对象
	 */
	private void resolveITEM(List<CacheOnlineItem> list,ITEM []items ){
		for (int i = 0; i < list.size(); i++) {
			items[i] = new ITEM();
			items[i].recordID=list.get(i).getResid();
			items[i].recordType=list.get(i).getRestype();
			items[i].nameCLUV.setClvString(list.get(i).getName());
			items[i].flag=list.get(i).getFlag();
			items[i].textCLUV2.setClvString(list.get(i).getText2());
			items[i].textCLUV3.setClvString(list.get(i).getText3());
			items[i].textCLUV4.setClvString(list.get(i).getText4());
			items[i].textCLUV5.setClvString(list.get(i).getText5());
			items[i].iconNameCLAV1.setClvString(list.get(i).getIconname1());
			items[i].picCLAV.setClvString(list.get(i).getPicurl());
		}
	}
	/**
	 * 根据Sdpath 创建bitmap对象
	 * @param path 图片的sd 卡的路径
	 * @return
	 */
	public Bitmap getBitmapBySDpath(String path){
		// A null path or a missing file both fall back to the init_pic2 drawable.
		Bitmap bitmap =null;
		if(path==null){
		 bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.init_pic2);
		}else{
			if(FileManager.isExists(path)){
				Log.e("pic", "111====");
				bitmap = BitmapFactory.decodeFile(path);
			}else{
				Log.e("pic", "2222====");
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.init_pic2);
			}
		}
		return bitmap;
	}
	
	/**
	 * Starts the current list from its first item with command 3; items must be non-empty, and any
	 * failure is caught and printed.
	 */
	private void playIndexMusic(){
	try {
		PlayerService.playType = 1;
		PlayerModel pm = new PlayerModel();
		pm.setItem(items[0]);
		pm.setIndex(0);
		pm.setAllItem(items);
		PlayerService.playerModel = pm;
		//发送歌曲再MUSIC应用中播放
		Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
		sendBroadcast(intentsbd);
		
		Intent intent = new Intent(this, PlayerService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 3);
		intent.putExtra("playerKey", bundle);
		startService(intent);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	
	//播放选中音乐
	private void playChecked() {
		try {
			PlayerService.playType = 1;
			int count = data.size();
			if(count==0){
				Toast.makeText(this, "请选择要播放的歌曲!", Toast.LENGTH_SHORT).show();
			} else{
				ITEM[] checked_item = new ITEM[count];
				data.toArray(checked_item);
				PlayerModel pm = new PlayerModel();
				pm.setItem(checked_item[0]);
				pm.setIndex(0);
				pm.setAllItem(checked_item);
				PlayerService.playerModel = pm;
				//发送歌曲再MUSIC应用中播放
				Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
				sendBroadcast(intentsbd);
				Intent intent = new Intent(OnlineMainActivity.this, PlayerService.class);
				Bundle bundle = new Bundle();
				bundle.putInt("command", 3);
				intent.putExtra("playerKey", bundle);
				startService(intent);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * The view id is the item's recordID. A null bitmap is replaced by init_pic2, and the shared
	 * banner size is overwritten with this bitmap's size. The method returns null only if an
	 * exception is thrown.
	 */
	private ImageView getImageView(ITEM item,Bitmap bmp){
		ImageView imageView;
		imageView = new ImageView(this);
		imageView.setId(item.recordID);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		try{
			if (bmp==null) {
				Log.e("pic", " is null");
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.init_pic2);
				imageView.setImageBitmap(bmp);
			} else {
				Log.e("pic", " is has");
				imageView.setImageBitmap(bmp);
			}
			imgView_width = bmp.getWidth();
			imgView_height = bmp.getHeight();
			return imageView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//设置滚动框图片宽度
	public void setImgViewWidth() {
		// Banner views start at half the screen width, so a 720 px wide display gives 360. The
		// height resource must be an integer string, or parseInt throws.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//屏幕宽高	
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		imgView_width = screen_width/2;
		imgView_height = Integer.parseInt(getString(R.string.scroll_img_hight));
	}
	
	/**
	 * Adds every song (type 5) in the current list and skips items already present according to
	 * indexOf.
	 */
	public void setSelectAllData() {
		try {
			if(items!=null){
				for(int i=0;i<items.length;i++){
					ITEM item = items[i];
					if (item.recordType == 5) {
						if (data.indexOf(item) < 0) {
							data.add(item);
						}
					}
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//移除多选数据
	public void removeSelectAllData() {
		if (data.size() > 0) {
			data.clear();
		}
	}
	
	//判断当前列表是否含有栏目
	private boolean isHasColumn(){
		try{
			for(int i=0;i<items.length;i++){
				if(items[i].recordType==32)
					return true;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	//==========缓存数据库在线界面最新缓存=======================//
	/**
	 * 插入缓存数据
	 * @param item
	 * @param bmp
	 * @param isscroll 是否是滚动图片列表
	 */
	private void insertCacheData(ITEM item,Bitmap bmp,boolean isscroll){
		try{
			ContentValues cv = new ContentValues();
			cv.put("resid", item.recordID);
			cv.put("restype", item.recordType);
			cv.put("flag", item.flag);
			cv.put("name", item.nameCLUV.getClvString());
			cv.put("text2", item.textCLUV2.getClvString());
			cv.put("text3", item.textCLUV3.getClvString());
			cv.put("text4", item.textCLUV4.getClvString());
			cv.put("text5", item.textCLUV5.getClvString());
			cv.put("iconname1", item.iconNameCLAV1.getClvString());
			if (isscroll) {
				//滚动图片在线推荐界面			
				String SDdir = AppTools.getSDdir();
				if (SDdir != null) {
					String picpath = SDdir+getResources().getString(R.string.cacheSD)+item.picCLAV.getClvString();
					//保存图片到SD卡
					if (!FileManager.isExists(picpath)) {
						saveCachePic(picpath,bmp);
					}
					cv.put("picurl", picpath);
				}
				cv.put("ISSRCOLL", 1);
			} else {
				cv.put("ISSRCOLL", 0);
			}
			CacheOnlineData.insert(iMusicDB.getWritableDatabase(), cv);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//保存单个缓存图片
	private void saveCachePic(String path,Bitmap bitmap){
		File imgFile = null;
        OutputStream out = null;
        try {
			imgFile = new File(path);
	        if (bitmap == null) {
	        	return;
	        }
	        out = new FileOutputStream(imgFile);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
			if (out!=null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
	}	
	
	/**
	 * 返回 0 到 max 之间的随机数
	 * @param max
	 * @return
	 */
	public int getRandom(int max) {
		double d = (0  + Math.random() * (max - 0 + 1));
		return (int)d;
	}
	
	//根据不同的栏目，设置默认的栏目图标
	public int getDefaultColICO(int recordType){
		int resid = R.drawable.ico_col_3;
		switch (recordType) {
		case 0:
			resid = R.drawable.ico_col_1;
			break;
		case 1:
			resid = R.drawable.ico_col_2;
			break;
		case 4:
			resid = R.drawable.ico_col_4;
			break;
		case 5:
			resid = R.drawable.ico_col_5;
			break;
		}
		return resid;
	}
	
	/**
	 * Replaces the cache table with the items in temp_cmdGetNext. Items that have a picture are
	 * stored as banners, with their bitmap from map_imgs. Old rows are deleted only when the new
	 * page is non-empty, so an empty result keeps the previous cache.
	 */
	class CacheIndexData implements Runnable{
		@Override
		public void run() {
			try{
				if(AppTools.isNetworkAvailable(OnlineMainActivity.this)&&Tools.getTools().cmdGetRoot!=null&&Tools.getTools().cmdGetRoot.tree.itemList.size()>0){
					int conut = Tools.getTools().temp_cmdGetNext.tree.itemSize;
					//有数据时先清空旧缓存
					if (conut>0)
						CacheOnlineData.delete(iMusicDB.getWritableDatabase(), null,null);
					for (int i = 0; i < conut; i++) {
						ITEM item = (ITEM)Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i);
						if (item.picCLAV.getClvString()!=null) {
							insertCacheData(item, map_imgs.get(item.recordID), true);
						} else {
							insertCacheData(item, null, false);
						}
					}		
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * One navigation stack entry, holding a column id and the title shown for it.
	 */
	class PreColumn {
		public int columnid;
		public String columnName;
	}
	
	/**
	 * Needs a network and a non-null list. The player model gets the whole list with no item or
	 * index set, and the service is started with command 2.
	 */
	class RandomPlayListener implements View.OnClickListener{
		public void onClick(View v) {
			if (!AppTools.isNetworkAvailable(OnlineMainActivity.this)) {
				Toast.makeText(OnlineMainActivity.this, getString(R.string.noNetWork_msg), Toast.LENGTH_SHORT).show();
		    } else {
		    	if (items==null) {
		    		Toast.makeText(OnlineMainActivity.this, "没有歌曲", Toast.LENGTH_SHORT).show();
		    	} else {
		    		PlayerService.playType = 1;
		    		PlayerModel pm = new PlayerModel();
		    		pm.setAllItem(items);
		    		PlayerService.playerModel = pm;
		    		//发送歌曲再MUSIC应用中播放
		    		Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
		    		sendBroadcast(intentsbd);
		    		Intent intent = new Intent(OnlineMainActivity.this, PlayerService.class);
		    		Bundle bundle = new Bundle();
		    		bundle.putInt("command", 2);
		    		intent.putExtra("playerKey", bundle);
		    		startService(intent);
		    	}
			}
		}
	}
}
