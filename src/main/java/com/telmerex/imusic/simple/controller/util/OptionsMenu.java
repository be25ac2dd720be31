/*
 * Builds and runs the options dialog for one song. alertOptions lists only the options that the
 * song's flag byte allows, and OptionsOnClick maps the picked row back to an option code, then
 * either acts at once or starts a NetworkingPop request. When a reply arrives, handler finishes
 * the job by writing to the local database, saving files, or starting PlayerService or
 * DownLoadService. Fields carry state between these steps: tempData ties dialog rows to option
 * codes, np holds the latest request for its error text, and curRing carries the chosen ring from
 * the ring picker to the ring download branch.
 */
package com.telmerex.imusic.simple.controller.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.connector.HttpBreakPoint;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Resource;
import com.telmerex.imusic.net.rep.Ring;
import com.telmerex.imusic.simple.controller.DownLoadingActivity;
import com.telmerex.imusic.simple.controller.LocalMusicActivity;
import com.telmerex.imusic.simple.controller.MenuActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.customview.util.SaveLyric;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.MusicFavTable;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** 
 * 可执行的菜单选项 点击一首音乐时，所执行的菜单选项
 */
public class OptionsMenu {	
	/** 调试信息标识 */
	public static final String TAG="IMUSIC_SIMPLE";
	/** 选项结果显示 */
	public static final String[] options={"播放歌曲", "下载歌曲", "订购彩铃","彩铃试听", "振铃试听", "赠送推荐", "加入收藏", "分享歌曲"};
	
	private LayoutInflater mInflater;
	private NetworkingPop np;
	
	/**
	 * The song the menu acts on; items and index are the list it came from and its position, which
	 * are handed to the player when it is played online.
	 */
	private ITEM item;
	private ITEM[] items;
	private MenuActivity context;
	private int index;
	/**
	 * Maps each dialog row to an option code; it stays null until getMenuPropertys runs.
	 */
	private int[] tempData = null;
	private IMusicDataBase iMusicDB;
	
	/**
	 * 可执行的菜单选项
	 * @param con
	 * @param item
	 * @param items
	 * @param index
	 */
	public OptionsMenu(MenuActivity con, ITEM item, ITEM[] items, int index){
		this.context = con;
		this.item = item;
		this.items = items;
		this.index = index;
		mInflater=context.getLayoutInflater();;
		iMusicDB = new IMusicDataBase(con);
	}
	
	/**
	 * Always lists option 0 and options 4 to 7, and adds 1, 2 and 3 only when flag bits 0x02, 0x01
	 * and 0x10 are set. For example, flag 0x03 gives num 7 and tempData {0,1,2,4,5,6,7}, so row 3
	 * means option 4.
	 */
	private String[] getMenuPropertys(ITEM item) {
		int num = 5;
		if(canDownload(1, item.flag)) num++;
		if(canDownload(0, item.flag)) num++;
		if(canDownload(4, item.flag)) num++;
		tempData = new int[num];
		int pos = 0;
		tempData[pos++] = 0;
		if(canDownload(1, item.flag)) tempData[pos++] = 1;
		if(canDownload(0, item.flag)) tempData[pos++] = 2;
		if(canDownload(4, item.flag)) tempData[pos++] = 3;
		
		tempData[pos++] = 4;
		tempData[pos++] = 5;
		tempData[pos++] = 6;
		tempData[pos++] = 7;
		String[] temp_propertys = new String[num];
		for(int t = 0; t < num; t++) {
			temp_propertys[t] = options[tempData[t]];
		}
		return temp_propertys;
	}
	
	/**
	 * 显示选项窗口
	 */
	public void alertOptions(){		
		// getMenuPropertys runs here, before any click, so tempData is ready when OptionsOnClick
		// reads it.
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.icon)
		.setTitle("歌曲选项")
		.setItems(getMenuPropertys(item), new OptionsOnClick())
		.show();
	}
	
	/**
	 * 处理联网请求的结果
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what picks the branch: 0 shows the last request's network error, and each other
			// code reads the parsed reply that Tools holds for its request type.
			switch (msg.what) {
			case 0:
				//无网络连接时显示信息
				Toast.makeText(context, np.getNetErrorMsg(), Toast.LENGTH_LONG).show();
				break;
			case 4:
				CmdDownResourceInfo objDownResourceInfo = Tools.getTools().getDownResourceInfo();
				// With zero rings no picker is shown; otherwise the vector is copied into an array
				// for ringPlay.
				if (objDownResourceInfo.rings > 0) {
					Ring[] rings = new Ring[objDownResourceInfo.rings];
					for (int i = 0; i < objDownResourceInfo.rings; i++) {
						rings[i] = (Ring)objDownResourceInfo.ringsList.elementAt(i);
					}
					ringPlay(rings);
				} else {
					Toast.makeText(context, "暂无振铃试听", Toast.LENGTH_SHORT).show();
				}
				break;
			case 10:
				StringBuffer sb = new StringBuffer();
				CmdSelectPlayStreammediaInfo obj = (CmdSelectPlayStreammediaInfo)Tools.getTools().getSelectPlayStreammediaInfo();
				sb.append("http://");
				sb.append(obj.ipCLAV.getClvString());
				sb.append(":");
				sb.append(obj.port);
				sb.append(obj.filenameCLUV.getClvString());	
				// Asks for the player screen first, then starts PlayerService with command 1 and
				// the stream URL.
				Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
				context.sendBroadcast(intentsbd);
				Intent intent = new Intent(context, PlayerService.class);				
				Bundle bundle = new Bundle();
				bundle.putString("url", sb.toString());
				bundle.putInt("command", 1);
				intent.putExtra("playerKey", bundle);
				context.startService(intent);
				Log.e(TAG , "url=" + sb.toString());
				break;
			case 16:
				//set info
				 try {
					// Only the first resource in the download reply is used.
					Resource resource = (Resource)Tools.getTools().getDownloadInfo().resourceList.elementAt(0);
					
					CmdDownResourceInfo resInfo=Tools.getTools().getDownResourceInfo();
					if(resInfo != null){
						// Song "A" by singer "B" gives the lyric file name "A-B.lrc".
						String lrcName=item.nameCLUV.getClvString()+"-"+item.textCLUV2.getClvString()+".lrc";
						SaveLyric saveOper=new SaveLyric(context,lrcName,resInfo.lyricCLUV.getClvString());
						saveOper.save();
					}					
					
					Log.e(TAG , "downloadurl=" + resource.urlCLAV.getClvString() + "format=" + 
							resource.extCLAV.getClvString() + "size=" + resource.size);
					// Puts the song that was downloading back to waiting, with the size it had
					// reached. This must run before curDownloadMusic is replaced, because its
					// resid picks the row.
					if(DownLoadService.curDownloadMusic != null){
						//修改前一首歌曲状态，变为等待状态
						ContentValues updatecv = new ContentValues();
						updatecv.put("status", (byte) 0);
						updatecv.put("downloadedsize", HttpBreakPoint.startPos);
						DownloadTable.update(iMusicDB.getWritableDatabase(), 
								updatecv, "resid=?",
								new String[]{String.valueOf(DownLoadService.curDownloadMusic.getResid())});
					}
					
					DownloadData download = new DownloadData();
					download.setResid(resource.resID);
					download.setRestype(resource.type);
					download.setSongname(item.nameCLUV.getClvString());
					download.setSinger(item.textCLUV2.getClvString());
					download.setDownloadurl(resource.urlCLAV.getClvString());
					download.setFormat(resource.extCLAV.getClvString());
					download.setDownloadedsize(0);
					download.setTotalsize(resource.size);
					// The new download starts at size 0 with status 1, while the song it displaced
					// now has status 0.
					download.setStatus((byte) 1);
					DownLoadService.curDownloadMusic = download;
					
					//写入下载列表中
					ContentValues cv = new ContentValues();
					cv.put("resid", download.getResid());
					cv.put("restype", download.getRestype());
					cv.put("songname", download.getSongname());
					cv.put("singer", download.getSinger());
					cv.put("downloadurl", download.getDownloadurl());
					cv.put("format", download.getFormat());
					cv.put("downloadedsize", download.getDownloadedsize());
					cv.put("totalsize", download.getTotalsize());
					cv.put("status", download.getStatus());
					// The row is written before the service starts, so the table already holds the
					// new song.
					DownloadTable.insert(iMusicDB.getWritableDatabase(), cv);
					
					Intent i = new Intent(context, DownLoadService.class);
					Bundle b = new Bundle();
					b.putInt("command", 1);
					i.putExtra("downloadKey",b);
					context.startService(i);
					Intent jumpDownloadIntent = new Intent();
					jumpDownloadIntent.setClass(context, DownLoadingActivity.class);
					context.startActivity(jumpDownloadIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "歌曲下载失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 23:
				CmdDownloadResource db = Tools.getTools().getDownloadResource();
				//获取SD卡路径
				String path = AppTools.getSDdir() + context.getResources().getString(R.string.ringtones);
				String ringFileName = curRing.nameCLUV.getClvString() + "." + db.ext.getClvString();
				// Refuses the name unless it resolves directly inside the ringtones folder.
				if(!isInDirectory(path, ringFileName)){
					Toast.makeText(context, "振铃下载失败!", Toast.LENGTH_SHORT).show();
					break;
				}
				FileManager sd = new FileManager(context);
				sd.WriteFile(path, curRing.nameCLUV.getClvString() + "." + db.ext.getClvString(), db.data.blvBytes);
				// A media scan of the new file makes it visible to the system's media store.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + curRing.nameCLUV.getClvString() + "." + db.ext.getClvString())));
				
				//下载振铃完成后，插入到数据库
				ContentValues cv = new ContentValues();
				cv.put("filename", curRing.nameCLUV.getClvString() + "." + db.ext.getClvString());
				cv.put("songname", curRing.nameCLUV.getClvString());
				cv.put("singer", item.textCLUV2.getClvString());
				cv.put("duration", AppTools.calcDuration(path + curRing.nameCLUV.getClvString() + "." + db.ext.getClvString()));
				cv.put("album", "未知");
				cv.put("year", "未知");
				cv.put("type", db.ext.getClvString());
				// Integer division, so 5000 bytes is stored as "4KB".
				cv.put("size", (db.data.length / 1024) + "KB");
				cv.put("fileurl", path + curRing.nameCLUV.getClvString() + "." + db.ext.getClvString());
				cv.put("playlistid", 1);
				cv.put("listkind", 4);
				long rowid = SongListTable.insert(iMusicDB.getWritableDatabase(), cv);
				
				// Reads the row just inserted back by its rowid and plays it at once as local
				// music.
				List<Song> list = SongListTable.Select(iMusicDB.getReadableDatabase(), "_id=?", new String[]{String.valueOf(rowid)});
				
				playMusic(list, list.get(0), 0);
				break;
			case 35:
				ContentValues aCv = new ContentValues();
				aCv.put("resid", item.recordID);
				aCv.put("restype", item.recordType);
				aCv.put("name", item.nameCLUV.getClvString());
				aCv.put("singer", item.textCLUV2.getClvString());
				aCv.put("flag", item.flag);
				
				long rid = MusicFavTable.insert(iMusicDB.getWritableDatabase(), aCv);
				// A positive row id means the local insert worked; the server request had already
				// been made.
				if(rid > 0){
					Toast.makeText(context, "收藏成功!请到\"收藏夹\"中查看。", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "加入收藏失败!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	
	/**
	 * 下载歌曲
	 * @param item
	 */
	private void downloadMusic(ITEM item){
		// A null SD card directory means there is nowhere to save the song.
		if(AppTools.getSDdir() == null){
			Toast.makeText(context, "请插入内存卡！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A song is treated as already downloaded when any local song has the same name.
		List<Song> listsong = SongListTable.Select(iMusicDB.getReadableDatabase(), 
				"songname=?", new String[]{item.nameCLUV.getClvString()});
		if(listsong != null && listsong.size() > 0){
			Toast.makeText(context, "此歌曲已下载", Toast.LENGTH_SHORT).show();
			return;
		}
		
		List<DownloadData> list = DownloadTable.select(iMusicDB.getReadableDatabase(), "resid=?", 
				new String[]{String.valueOf(item.recordID)});
		// Any non-null result from this select is treated as the song already being queued.
		if(list != null){
			Toast.makeText(context, "此歌曲已在下载列表中", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//请求下载信息
		Netparams netparams = new Netparams();
		netparams.setItem(item);
		// The reply comes back through handler, which records and starts the download.
		np = NetworkingPop.getInstance(context, handler, NetworkingPop.DOWNLOAD_INFO, netparams);
	}
	
	private Ring curRing;
	/**
	 * The dialog rows are the ring names, in the same order as rings, so which indexes rings
	 * directly.
	 */
	private void ringPlay(Ring[] rings) {
		String[] ringStr = new String[rings.length];
		for (int i = 0; i < rings.length; i++) {
			ringStr[i] = rings[i].nameCLUV.getClvString();
		}
		
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.icon)
		.setTitle("选择振铃:")
		.setItems(ringStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored in a field, because the handler reads the ring's name when the downloaded
				// data arrives.
				curRing = rings[which];
				Netparams netparams = new Netparams();
				netparams.setResId(curRing.id);
				netparams.setResType((byte)2);
				np = NetworkingPop.getInstance(context, handler, NetworkingPop.DOWNLOADRESOURCE, netparams, (byte)0);
			}
		})
		.show();
	}
		
	/**
	 * 选项操作实现类
	 */
	class OptionsOnClick implements DialogInterface.OnClickListener{
		//实现单击事件
		public void onClick(DialogInterface dialog, int which) {
			// which is the dialog row; tempData turns it into the option code that the cases below
			// use.
			switch(tempData[which]){
			case 0:
				// Online play: it fills the shared queue, stores a PlayerModel that holds the
				// whole list and position, and then requests the stream address.
				PlayerService.playType = 1;
				addItemsToQueue(items);
				PlayerModel pm = new PlayerModel();
				pm.setItem(item);
				pm.setAllItem(items);
				pm.setIndex(index);
				PlayerService.playerModel = pm;
				Netparams params = new Netparams();
				params.setItem(item);
				params.setPlayKind((byte)1);
				params.setProtocol((byte)2);
				params.setRequirePic((byte)1);
				np = NetworkingPop.getInstance(context, handler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte)0);
				break;
				
			case 1:
				// Checks the network here, before downloadMusic does its local checks.
				if(!AppTools.isNetworkAvailable(context)){
					Toast.makeText(context, context.getString(R.string.noNetWork_msg), Toast.LENGTH_SHORT).show();
					return;
				}
				
				downloadMusic(item);
				break;
				
			case 2:
				// Clears this flag before ordering the ringback tone.
				MenuActivity.isRing_CR = false;
				context.orderCRBT(item, context.handler);
				break;
			case 3:
				context.playCRBT(item);
				break;				
			case 4:
				// Ring preview saves the ring to the SD card, so the request is only made when a
				// card is present.
				if(AppTools.getSDdir() == null){
					Toast.makeText(context, "请插入内存卡！", Toast.LENGTH_SHORT).show();
					return;
				}
				Netparams np3 = new Netparams();
				np3.setItem(item);
				np = NetworkingPop.getInstance(context, handler, NetworkingPop.RESOURCE_INFO, np3);
				
				break;
			case 5:
				context.alertPRList(item);
				break;
			case 6:
				// The favourite request is sent only when the song is not already in the local
				// favourites table.
				if(addMusicfav(item)){
					Netparams param = new Netparams();
					param.setItem(item);
					np = NetworkingPop.getInstance(context, handler, NetworkingPop.ADD_FAV, param);
				}
				break;
			case 7:
				share(item);
				break;
			}
		}
		
	}	
	
	private static boolean isInDirectory(String dir, String name){
		try {
			// Both paths are made canonical, so ".." or separators in name are resolved. The check
			// holds only if the resulting file's parent is exactly the folder; an I/O error counts
			// as outside.
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}
	
	private boolean addMusicfav(ITEM item){
		String selection = "resid=?";
		String[] selectionArgs = new String[]{String.valueOf(item.recordID)};
		List<ITEM> list = MusicFavTable.select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
		// A null result or an empty list means the song has not been added yet.
		if(list != null && list.size() > 0){
			Toast.makeText(context, "此歌曲已收藏。", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 分享音乐
	 * @param item
	 */
	public void share(ITEM item){
		String msg = context.getShareMsg(item.nameCLUV.getClvString(), item.textCLUV2.getClvString());
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
		intent.putExtra(Intent.EXTRA_TEXT, msg); 
		// Shows the system chooser so the user picks the app that will send the text.
		context.startActivity(Intent.createChooser(intent,"哎姆悦听")); 
	}
	
	/**
	 * 根据标志位判断是否可以下载
	 * @param judge 要检查的标志位序号(0-6)，其他值返回true
	 * @param source 标志字节
	 * @return
	 */
	public static boolean canDownload(int judge, byte source) {
		boolean flag = false;
		byte result = 0x00;
		// Each judge from 0 to 6 tests bit 1 << judge. For example, source 0x12 with judge 4 gives
		// 0x12 & 0x10 = 0x10, so true; judge 7 or any other value falls to the default.
		switch(judge) {
		case 0:
			result = 0x01;
			flag = (byte)(source & result) != 0;
			break;
		case 1:
			result = 0x02;
			flag = (byte)(source & result) != 0;
			break;
		case 2:
			result = 0x04;
			flag = (byte)(source & result) != 0;
			break;
		case 3:
			result = 0x08;
			flag = (byte)(source & result) != 0;
			break;
		case 4:
			result = 0x10;
			flag = (byte)(source & result) != 0;
			break;
		case 5:
			result = 0x20;
			flag = (byte)(source & result) != 0;
			break;
		case 6:
			result = 0x40;
			flag = (byte)(source & result) != 0;
			break;
		default:
			flag = true;
		}
		
		return flag;
	}
	
	/**
	 * 判断音乐队列中是否存在音乐
	 * @param items
	 * @param item
	 * @return
	 */
	public static int isHaveItem(List<ITEM> items, ITEM item){
		// Linear search by recordID that returns the first match, or -1 for an empty list or no
		// match.
		for(int i=0; i<items.size(); i++){
			if(item.recordID == items.get(i).recordID){
				return i;
			}
		}
		
		return -1;
	}
	
	public static void addItemsToQueue(ITEM[] curItems){
		for(int i=0; i<curItems.length; i++){
			// Adds only items of recordType 5 that are not already present, so repeated plays do
			// not duplicate entries in the shared queue.
			if(curItems[i].recordType == 5 && OptionsMenu.isHaveItem(LocalMusicActivity.queuelist, curItems[i]) == -1){
				LocalMusicActivity.queuelist.add(curItems[i]);	
			}
		}
	}
	
	/**
	 * 播放本地音乐
	 * @param list
	 * @param song
	 * @param position
	 */
	public void playMusic(List<Song> list, Song song, int position){
		// Stops before touching the player state if the file is gone.
		if(!FileManager.isExists(song.getFileUrl())){
			Toast.makeText(context, "播放文件不存在!", Toast.LENGTH_SHORT).show();	
			return;
		}
		
		// Type 2 and a PlayerModel holding a Song mark local play, unlike online play's type 1
		// with an ITEM list.
		PlayerService.playType = 2;
		PlayerModel pm = new PlayerModel();
		pm.setSong(song);
		pm.setIndex(position);
		PlayerService.playerModel = pm;
		Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
		context.sendBroadcast(intentsbd);
		
		Intent intent = new Intent(context, PlayerService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", song.getFileUrl());
		bundle.putInt("command", 1);		
		intent.putExtra("playerKey", bundle);
		context.startService(intent);
	}
}
