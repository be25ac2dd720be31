/*
 * Shows the system notices held in SystemMsg.noticelist as a list and acts on a tapped notice by
 * its type. Type 1 opens an HTML dialog and type 4 opens NewsContentActivity. Types 2 and 3 put a
 * PlayerModel into the static PlayerService.playerModel and start a NetworkingPop request that is
 * given this activity's handler. The handler reads results left in Tools: it builds a stream URL
 * and starts PlayerService, offers a ring picker, or saves a downloaded ring, records it in the
 * song table and plays it. The field np keeps the latest request so that case 0 can show its
 * error, and playRing carries the picked ring from the picker to the save step.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Ring;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.simple.controller.util.OptionsMenu;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.controller.util.SystemMsg;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SystemActivity extends Activity {
	
	private ListView list;
	private Button backBtn;
	private TextView top_title;
	/** 界面布局引导对象 */
	private LayoutInflater inflater;
	/**
	 * Set only in the ring picker's click handler; case 34 reads its name to build the file name,
	 * so a ring must be picked before that case runs.
	 */
	public Ring playRing;	//铃声信息
	/**
	 * Replaced on each request; case 0 asks it for the error text, so a request must have been
	 * made before case 0 runs.
	 */
	private NetworkingPop np;

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled on the
	 * UI thread, where the Toasts, dialogs and finish() calls must run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	// 提示错误信息
				Toast.makeText(SystemActivity.this, np.getNetErrorMsg(),
						Toast.LENGTH_LONG).show();
				break;
			case 10:// 成功获取播放流媒体
				StringBuffer sb = new StringBuffer();
				CmdSelectPlayStreammediaInfo info = Tools.getTools()
						.getSelectPlayStreammediaInfo();
				sb.append("http://");
				sb.append(info.ipCLAV.getClvString());
				sb.append(":");
				sb.append(info.port);
				sb.append(info.filenameCLUV.getClvString());
				//播放音乐
				Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
				SystemActivity.this.sendBroadcast(intentsbd);
				Intent intent = new Intent(SystemActivity.this,PlayerService.class);
				Bundle bundle = new Bundle();
				bundle.putString("url",sb.toString());
				// Same bundle layout as playMusic: the URL and command 1 go into a Bundle stored
				// under "playerKey".
				bundle.putInt("command", 1);
				intent.putExtra("playerKey", bundle);
				startService(intent);
				// Closes this screen once playback has been handed to the service.
				SystemActivity.this.finish();
				break;
				
			case 33: //选择铃声信息
				final CmdDownResourceInfo  systemResInfo = (CmdDownResourceInfo) Tools.getTools().getDownResourceInfo();
				// A count of zero or less skips the picker and shows a short "no rings" Toast
				// instead.
				if(systemResInfo.rings>0){
					// Copies the first rings entries from ringsList; elementAt throws if the list
					// holds fewer entries than the count says.
					final Ring[] ringlist = new Ring[systemResInfo.rings];
					for (int i = 0; i < systemResInfo.rings; i++) {
						ringlist[i] = (Ring)systemResInfo.ringsList.elementAt(i);
					}
			        String[] ringStr = new String[systemResInfo.rings];
			        for(int j=0;j<systemResInfo.rings;j++){
			        	ringStr[j] = ringlist[j].nameCLUV.getClvString();
			        }
					// ringStr and ringlist share the same order, so the picked row index selects
					// the matching Ring.
					new AlertDialog.Builder(SystemActivity.this)
			             .setIcon(R.drawable.icon)
			             .setTitle("选择振铃:")
			             .setItems(ringStr, new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int which) {
			                	
			                 	// Kept in the field because the save step runs later in another
			                 	// handler message and needs this ring's name.
			                 	playRing = ringlist[which];
			                 	Netparams netparams = new Netparams();
			                 	netparams.setResId(playRing.id);
			                 	netparams.setResType((byte) 2);
			     		        np = NetworkingPop.getInstance(SystemActivity.this, handler,
			     		        		NetworkingPop.DOWNLOADRESOURCE_2,netparams,(byte) 0);
			             }
			       }).show();
				}else{
					Toast.makeText(SystemActivity.this, "暂无振铃信息",
							Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 34: //下载铃声并保存
				CmdDownloadResource resource = Tools.getTools().getDownloadResource();
				// The SD directory and the ringtone folder string are joined directly, so any path
				// separator has to come from those values; the same joined path is used for the
				// file, the scan URI and the database row.
				String ringpath = AppTools.getSDdir() + getResources().getString(R.string.ringtones);
				// Name plus extension, made path-safe: ring "Bell" with ext "mp3" gives
				// "Bell.mp3", and "a/b" gives "a_b.mp3".
				String ringFileName = toFileName(playRing.nameCLUV.getClvString()+"."
						+resource.ext.getClvString());
		     	FileManager fm_ring = new FileManager(SystemActivity.this);
		     	fm_ring.WriteFile(ringpath, ringFileName,resource.data.blvBytes);
		     	
		     	//通知系统更新文件
	            Uri uri=Uri.parse("file://" + ringpath + ringFileName);
	            // Asks the media scanner to index the new file so the system media store can see
	            // it.
	            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
		     	
		     	//插入数据
		     	IMusicDataBase iMusicDB1 = new IMusicDataBase(SystemActivity.this);
				ContentValues cvring=new ContentValues();
				cvring.put("filename", ringFileName);
				cvring.put("songname", playRing.nameCLUV.getClvString());
				cvring.put("singer", "");
				cvring.put("duration", AppTools.calcDuration(ringpath+ringFileName));
				cvring.put("album", "未知");
				cvring.put("year", "未知");
				cvring.put("type", resource.ext.getClvString());
				// Integer division rounds down: 2500 bytes gives "2KB", and anything under 1024
				// bytes gives "0KB".
				cvring.put("size", resource.data.length/1024+"KB");
				cvring.put("fileurl",ringpath+ringFileName);
				cvring.put("playlistid", 1);
				cvring.put("listkind", 4);
				// The row is read back by its new _id so that playMusic gets the Song exactly as
				// the table builds it; get(0) expects the row to be found.
				long rowid = SongListTable.insert(iMusicDB1.getWritableDatabase(), cvring);
				List<Song> ringlist = SongListTable.Select(iMusicDB1.getReadableDatabase(), "_id=?", 
						new String[]{String.valueOf(rowid)});
				
				//直接开始播放该铃声
				playMusic(ringlist,ringlist.get(0),0);
				finish();
				break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.system);
		super.onCreate(savedInstanceState);
		this.inflater = this.getLayoutInflater();
		this.backBtn = (Button) this.findViewById(R.id.backbtn);
		this.top_title = (TextView) this.findViewById(R.id.top_title);
		this.list = (ListView) this.findViewById(R.id.system_list);
		
		top_title.setText("系统消息");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		// Runs on every return to the screen, so a theme or night mode changed elsewhere is
		// applied here again.
		ViewGroup viewLayout = (ViewGroup)this.findViewById(R.id.system);
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		
		// Night mode dims only this window to 0.2 brightness; otherwise the window uses full 1.0.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		if(MenuActivity.isNightMode){
			lp.screenBrightness=0.2f;
		}else{
			lp.screenBrightness=1.0f;
		}
		getWindow().setAttributes(lp);

		// A fresh adapter each time reads the current contents of the static notice list.
		list.setAdapter(new NoticeAdaper());
		list.setOnItemClickListener(new OnItemclicklster());
		super.onStart();
	}
	
	/**
	 * Turns both slash kinds into "_" so the name can't reach into other folders, and turns "."
	 * into "_" and ".." into "__" so the name can't point at the current or parent folder.
	 */
	private static String toFileName(String name) {
		String fileName = name.replace('/', '_').replace('\\', '_');
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}
	
	/**
	 * Only a file that exists is played: it sets play type 2 and a local-list model with the given
	 * index, then starts PlayerService with the file path. A missing file only shows a Toast.
	 */
	public void playMusic(List<Song> list, Song song, int position) {
		if (FileManager.isExists(song.getFileUrl())) {
			PlayerService.playType = 2;
			PlayerModel pm = new PlayerModel();
			pm.setLocalSonglist(list);
			pm.setSong(song);
			pm.setIndex(position);
			PlayerService.playerModel = pm;
			//播放音乐
			Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
			SystemActivity.this.sendBroadcast(intentsbd);
			Intent intent = new Intent(SystemActivity.this,PlayerService.class);
			Bundle bundle = new Bundle();
			bundle.putString("url",song.getFileUrl());
			bundle.putInt("command", 1);
			intent.putExtra("playerKey", bundle);
			startService(intent);
		} else {
			Toast.makeText(SystemActivity.this, "播放文件不存在!",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads SystemMsg.noticelist directly, so the row count and contents follow that static list.
	 */
	class NoticeAdaper extends BaseAdapter {
		@Override
		public int getCount() {
			return SystemMsg.noticelist.size();
		}

		@Override
		public Object getItem(int position) {
			return SystemMsg.noticelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View colView = convertView;
			CacheView cacheView = null;
			SystemMsg.SystemNotice systemNotice = SystemMsg.noticelist.get(position);
				// Rows are recycled: a new row stores its CacheView in the view tag, and a reused
				// row takes it back from there instead of looking up its views again.
				if (colView == null) {
					colView = inflater.inflate(R.layout.notice_row, null);
					cacheView = new CacheView(colView);
					colView.setTag(cacheView);
				} else {
					cacheView = (CacheView) colView.getTag();
				}
				//为CacheView赋值
				TextView textView_info = cacheView.getTextViewByNoticeText();
				// Types 1 and 4 carry HTML text in the notice itself; types 2 and 3 show the
				// message text of the attached recommend or present record.
				switch (systemNotice.getNoticeType()) {
					case 1:
					case 4:
						textView_info.setText(Html.fromHtml(systemNotice.getNoticeInfo()));
						break;
					case 2:
						textView_info.setText(systemNotice.getCommend().msgCLUV.getClvString());
						break;
					case 3:
						textView_info.setText(systemNotice.getPresent().msgCLUV.getClvString());
						break;
				}
			return colView;
		}
	}
	
	class OnItemclicklster implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SystemMsg.SystemNotice sn = SystemMsg.noticelist.get(position);
			switch (sn.getNoticeType()) {
				case 1:
					TextView text = new TextView(SystemActivity.this);
					// Makes links inside the HTML notice respond to taps in the dialog.
					text.setMovementMethod(LinkMovementMethod.getInstance());
					text.setText(Html.fromHtml(sn.getNoticeInfo()));
					text.setTextSize(20);
					new AlertDialog.Builder(SystemActivity.this).setTitle("公告消息").setIcon(
						R.drawable.icon).setView(text).setPositiveButton("取消", null).show();
					break;
				case 2:
					// 推荐音乐处理
					SystemMsg.SystemNotice sn1 = SystemMsg.noticelist.get(position);
    	  	 			List<ITEM> itemList = new ArrayList<ITEM>();
    	  	 			// Queues every type-2 notice in list order as an ITEM with record type 5
    	  	 			// and colons stripped from the name, so the other recommendations follow
    	  	 			// the tapped one.
    	  	 			for(int i=0;i<SystemMsg.noticelist.size();i++){
    	  	 				ITEM newItem = new ITEM();
    	  	 				SystemMsg.SystemNotice systemNotice = SystemMsg.noticelist.get(i);
    	  	 				if(systemNotice!=null && systemNotice.getNoticeType() == 2){
    	  	 					newItem.recordID = systemNotice.getCommend().resID;
    	  	 					newItem.recordType = 5;
    	  	 					newItem.nameCLUV.setClvString(systemNotice.getCommend().msgCLUV.getClvString().replaceAll(":", ""));
    	  	 					newItem.textCLUV2.setClvString("");
    	  	 					itemList.add(newItem);
    	  	 				}
    					}
    	  	 			ITEM[] items = new ITEM[itemList.size()];
    	  	 			itemList.toArray(items);
    	  	 			OptionsMenu.addItemsToQueue(items);
    	  	 			
						if(sn1!=null){
							ITEM item = new ITEM();
							item.recordID = sn1.getCommend().resID;
							item.recordType = sn1.getCommend().type;
							item.nameCLUV.setClvString(sn1.getCommend().msgCLUV.getClvString().replaceAll(":",""));
							item.textCLUV2.setClvString("");
							PlayerService.playType = 1;
							PlayerModel pm = new PlayerModel();
							pm.setItem(item);
							if (items == null || items.length < 1) {// 为空就执行
								items = new ITEM[1];
								items[0] = item;
							}
							pm.setAllItem(items);
							// When several items share the same recordID, the loop keeps the last
							// match, e.g. ids [7, 9, 7] with 7 tapped give index 2.
							int index = 0;
							for (int i = 0; i < items.length; i++) {
								if (items[i].recordID == item.recordID) {
									index = i;
								}
							}
							pm.setIndex(index);
							PlayerService.playerModel = pm;
							Netparams params = new Netparams();
							params.setItem(item);
							// Record type 2 needs an SD card and asks for resource info; any other
							// type asks for stream media info with play kind 1, protocol 2 and
							// pictures requested.
							if(item.recordType == 2){
								//判断SD卡是否存在
							    if(AppTools.getSDdir()==null){
							     	 Toast.makeText(SystemActivity.this, "请插入内存卡！", Toast.LENGTH_SHORT).show();
							    }else{
									Netparams netparams = new Netparams();
									netparams.setItem(item);
									np = NetworkingPop.getInstance(
											SystemActivity.this,
											handler,
											NetworkingPop.RESOURCE_INFO_3,
											netparams);
							    }
							}else{
								params.setPlayKind((byte)1);
								params.setProtocol((byte)2);
								params.setRequirePic((byte)1);
								np = NetworkingPop.getInstance(SystemActivity.this
										,handler
										,NetworkingPop.SELECT_STREAMMEDIA_INFO
										,params
										, (byte)0);
							}
						}
					break;
				case 3:
					sn = SystemMsg.noticelist.get(position);
					if(sn!=null){
						ITEM item = new ITEM();
						item.recordID = sn.getPresent().resID;
						item.recordType = sn.getPresent().type;
						item.nameCLUV.setClvString(sn.getPresent().msgCLUV.getClvString().replaceAll(":",""));
						item.textCLUV2.setClvString("");
						// Kind 1 sets play type 3 and kind 2 sets play type 1; any other kind
						// leaves the play type unchanged.
						if(sn.getPresent().kind == 1){
							PlayerService.playType = 3;	
						}else if(sn.getPresent().kind == 2){
							PlayerService.playType = 1;
						}
						PlayerModel pm = new PlayerModel();
						// A present plays alone, as a one-item list at index 0.
						ITEM [] tempItems = new ITEM[1];
						tempItems[0] = item;
						pm.setItem(item);
						pm.setAllItem(tempItems);
						pm.setIndex(0);
						PlayerService.playerModel = pm;
						Netparams params = new Netparams();
						params.setItem(item);
						params.setPlayKind((byte)1);
						params.setProtocol((byte)2);
						params.setRequirePic((byte)1);
						np = NetworkingPop.getInstance(SystemActivity.this
								,handler
								,NetworkingPop.SELECT_STREAMMEDIA_INFO
								,params
								, (byte)0);
					}
					break;
				case 4:
					// The news item reaches NewsContentActivity in two ways: its id and name as
					// intent extras, and the ITEM in the static NewsActivity.temp_item.
					ITEM item = new ITEM();
					item.recordID = sn.getResID();
					item.recordType = 3;
					item.nameCLUV.setClvString(sn.getNoticeInfo());
					Intent intent = new Intent();
					intent.putExtra("newsId", sn.getResID());
					intent.putExtra("newsName", sn.getNoticeInfo());
					intent.setClass(SystemActivity.this, NewsContentActivity.class);
					NewsActivity.temp_item = item;
					SystemActivity.this.startActivity(intent);
					break;
			}
			
		}
	}
}
