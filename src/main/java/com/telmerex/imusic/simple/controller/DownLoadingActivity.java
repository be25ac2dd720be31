/*
 * Shows the download queue stored in DownloadTable as a list and drives the bound download service
 * from it. onStart loads the rows, binds the service through IDownLoad and starts a 500 ms polling
 * Runnable. Each poll copies the service's progress into the row of the item being downloaded,
 * stores its total size once, and calls downComplete when the file on external storage reaches
 * that size. Taps start or pause an item, a long press offers deletion, and an incoming call makes
 * the next poll pause everything. The static DownLoadService.curDownloadMusic and the
 * curDownItemView row are the state that all these paths read and clear.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.IDownLoad;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.BatchPlayList;
import com.telmerex.imusic.simple.controller.util.DownloadData;
import com.telmerex.imusic.simple.controller.util.ReadMediaStore;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class DownLoadingActivity extends Activity{
	public static final String SERVICE_FILTER = "com.telmerex.imusic.IMUSIC_DOWNLOAD_SERVICE";	//下载服务
	public static final String TAG = "IMUSIC_SIMPLE";
	/**
	 * Public and static; while true, the next poll whose bound service reports a positive total
	 * writes that total into DownloadTable for the current item, then clears the flag so it is
	 * written only once.
	 */
	public static boolean isUpdateSize = false;
	private TextView title;
	private Button backBtn;
	private ListView list;
	private DownlaodListAdapter listAadpter;
	private List<DownloadData> listdata = new ArrayList<DownloadData>();
	private LayoutInflater inflater;
	private boolean isSelectAll;
	private BatchPlayList batchPlayList;
	
	/**
	 * Row view of the item being downloaded, set by getView for the status-1 row and by a tap; the
	 * poller writes the percent into its download_percent text, and takes its recovery branch
	 * while it is null.
	 */
	private View curDownItemView;
	
	/**
	 * Copy of curDownItemView taken on long press, which the poller uses to restore the row
	 * reference after curDownItemView has been cleared.
	 */
	private View saveView;
	
	/**
	 * Dialog entries for the long press; the index of each entry must match a case in the dialog's
	 * onClick switch.
	 */
	private String[] options= {"删除"};
	
	
	
	private IMusicDataBase iMusicDB = new IMusicDataBase(this);
	/**
	 * Set by getView when it restores the row from saveView; the next poll that has service
	 * progress refreshes the list once and clears it.
	 */
	private boolean reflesh = false;
	private TeleDownListener teleListener;
	/**
	 * Set from the phone listener on ringing and consumed by the next poll, which then pauses the
	 * download.
	 */
	private boolean ringed = false;		//是否来电了
	
	public  Handler handler = new Handler(){
	
		
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Polling step run on the main thread through handler; each run reposts itself 500 ms later,
	 * so it keeps running until onDestroy removes it.
	 */
	private Runnable updateUIThread = new Runnable() {
		String precent;
		private String savePrecent = "0%";
		TextView precentText;
		public void run() {
			//当前下载项
			if(curDownItemView!=null&&!ringed){
				System.out.println("curDownItemView !!!!!!!!!!!!!!!!= null");
				precentText = (TextView)curDownItemView.findViewById(R.id.download_percent);
				try {
					if(DownLoadService.curDownloadMusic!=null){
						//更新当前下载对象的大小
						if(isUpdateSize&&iDownLoad!=null&&iDownLoad.getTotalsize()>0){
							Log.e(TAG,"isUpdateSize...");
							ContentValues updatecv = new ContentValues();
							updatecv.put("totalsize", iDownLoad.getTotalsize());
							DownloadTable.update(iMusicDB.getWritableDatabase(), updatecv, "resid=?",
									new String[]{String.valueOf(DownLoadService.curDownloadMusic.getResid())});
							isUpdateSize = false;
						}
						// Completion test: the file named songname + ReadMediaStore.between +
						// singer + ".bmp" under the music folder has reached the item's stored
						// total size.
						if(isDownComplete(DownLoadService.curDownloadMusic.getSongname()+ReadMediaStore.between+
								DownLoadService.curDownloadMusic.getSinger()+".bmp",DownLoadService.curDownloadMusic.getTotalsize())){
							downComplete(DownLoadService.curDownloadMusic);
							
						}
					}else{
						// With no current item, the refresh lets getView show every row with the
						// pause icon.
						listAadpter.notifyDataSetChanged();
					}
						if(iDownLoad!=null&&iDownLoad.getTotalsize()>0){
							precent = iDownLoad.getPrecent();
							System.out.println("iDownLoad.getTotalsize() > 0: "+precent);
							if(DownLoadService.curDownloadMusic!=null){
								// Matches by DownloadData.equals, not by resid; the progress is
								// stored as an int so getView can derive the percent from it
								// later.
								for(int i=0;i<listdata.size();i++){
									if(DownLoadService.curDownloadMusic.equals(listdata.get(i))){
										listdata.get(i).setDownloadedsize((int)iDownLoad.getProgress());
										if(reflesh){
											listAadpter.notifyDataSetChanged();
											System.out.println("list..................");
											reflesh =false;
										}
									}
								}
							}
						}else{
							if(DownLoadService.curDownloadMusic!=null){
								try{
									System.out.println("length: + "+DownLoadService.curDownloadMusic.getTotalsize());
									// Fallback percent from the stored sizes, e.g. 512 of 2048
									// gives 512*100/2048 = 25, so "25%"; a zero total throws, and
									// the catch keeps the previous savePrecent.
									savePrecent = DownLoadService.curDownloadMusic.getDownloadedsize()*100/DownLoadService.curDownloadMusic.getTotalsize()+"%";
								}catch(Exception e){
									
								}
								precent = savePrecent;
								System.out.println("iDownLoad.getTotalsize() < 0: "+precent);
							}
							
						}
					
					// If neither branch set precent, it keeps its value from the previous run, so
					// the row shows the previous text.
					precentText.setText(precent);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				System.out.println("curDownItemView ============= null");
				// Restores the row saved on long press so that later polls can write into it
				// again.
				if(saveView!=null){
					System.out.println("curDownItemView curDownItemView = saveView ;");
					curDownItemView = saveView;
				}
				// After a ring, every row gets status 0, the current item's downloaded size is
				// copied into its row, the current item and row are cleared and the service is
				// paused; only memory changes, DownloadTable keeps its status values.
				if(ringed){
					System.out.println("ringed");
					for(int i=0;i<listdata.size();i++){
						if(listdata.get(i).equals(DownLoadService.curDownloadMusic)){
							System.out.println("update size...");
							listdata.get(i).setDownloadedsize(DownLoadService.curDownloadMusic.getDownloadedsize());
						}
						listdata.get(i).setStatus((byte)0);
					}
					ringed = false;
					DownLoadService.curDownloadMusic = null;
					curDownItemView = null;
					if(iDownLoad!=null){
						try {
							iDownLoad.onPause();	//停止下载
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				if(listAadpter!=null)
					listAadpter.notifyDataSetChanged();
			}
			
			handler.postDelayed(updateUIThread, 500);
		}
	};
	
	/**
	 * Binds through the application context; onDestroy unbinds through the same context. The
	 * action names the service within this package (Android 5 and later take no implicit intent).
	 */
	public void doBindService(){
		// BIND_AUTO_CREATE creates the service if it is not running; iDownLoad stays null until
		// onServiceConnected runs, so every caller checks it first.
		this.getApplicationContext().bindService(new Intent("com.telmerex.imusic.IMUSIC_DOWNLOAD_SERVICE").setPackage(getPackageName()), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
	public void doUnBindService(){
		this.getApplicationContext().unbindService(serviceConnection);
	}
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service connection is lost; the click handlers and the poller test
			// for null before calling it.
			iDownLoad = null;
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder in the AIDL proxy; its calls can throw RemoteException, which every
			// caller here catches.
			iDownLoad = IDownLoad.Stub.asInterface(service);
		}
		
	};
	public IDownLoad iDownLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.downloading);
		super.onCreate(savedInstanceState);
		inflater = this.getLayoutInflater();
		title = (TextView)this.findViewById(R.id.top_title);
		backBtn = (Button)this.findViewById(R.id.backbtn);
		list = (ListView)this.findViewById(R.id.download_list);
		
		title.setText("正在下载");
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
				TelephonyManager mTelephonyMgr;
				mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
				teleListener = new TeleDownListener();
				// Registers for call-state changes only; onDestroy unregisters the same listener
				// with LISTEN_NONE.
				mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public void setSelectAllData(){
		
	}
	public void removeSelectAllData(){
		
	}
	
	private ReadMediaStore rs = new ReadMediaStore();
	@Override
	protected void onStart() {
		
		
		// 使用与启动该界面的底层界面一致的背景
		ViewGroup viewLayout = (ViewGroup) findViewById(R.id.downloading);
		// Uses the same background resource as MenuActivity, read from its static theme_bgId.
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);

		WindowManager.LayoutParams lp=getWindow().getAttributes();
		// Night mode dims only this window to 0.2 of full brightness; otherwise it is set to full.
		if(MenuActivity.isNightMode){
			lp.screenBrightness=0.2f;//设置屏幕亮度
		}else{
			lp.screenBrightness=1.0f;
		}
		
		getWindow().setAttributes(lp);
		
		// Reloads all rows on each start; when select returns null, no adapter or click listeners
		// are set.
		listdata = DownloadTable.select(iMusicDB.getReadableDatabase(),null,null);
		if(listdata!=null){
			listAadpter = new DownlaodListAdapter();
			list.setAdapter(listAadpter);
			list.setOnItemClickListener(new onItemClicklster());
			list.setOnItemLongClickListener(new onItemLonglster());
			isUpdateSize = true;
		}
			
		// Polling starts before the service is bound; until then the poller falls back to the
		// stored sizes.
		handler.post(updateUIThread);
		//绑定下载服务
		doBindService();
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		// Removes pending polls so the Runnable stops reposting itself once the activity is gone.
		handler.removeCallbacks(updateUIThread);	//停止轮询
		if(teleListener!=null){
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
		}
		doUnBindService();
		super.onDestroy();
	}
	class onItemClicklster implements AdapterView.OnItemClickListener{

		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap does nothing unless the network is up and the service is bound; without
			// network it only shows a toast.
			if(!AppTools.isNetworkAvailable(DownLoadingActivity.this)){
				Toast.makeText(DownLoadingActivity.this, getString(R.string.noNetWork_msg), Toast.LENGTH_SHORT).show();
				return;
			}
			if(iDownLoad==null){
				return;
			}
			DownloadData data = listdata.get(position);
			ImageView img = (ImageView)view.findViewById(R.id.download_start_img);
			isUpdateSize= true;
			Log.e(TAG,"status=="+data.getStatus());
			// Status 0 starts this item and 1 pauses it; status 2, shown with the waiting icon,
			// has no case, so tapping such a row only sets isUpdateSize.
			switch(data.getStatus()){
				case 0://不在下载中
					try {
						// Only one item downloads at a time: the previous current item is saved as
						// paused, with the service's progress and total, before the tapped item
						// takes over.
						if(DownLoadService.curDownloadMusic!=null){
							
							ContentValues updatecv = new ContentValues();
							updatecv.put("status", (byte)0);
							updatecv.put("downloadedsize", iDownLoad.getProgress());
							updatecv.put("totalsize", iDownLoad.getTotalsize());
							DownloadTable.update(iMusicDB.getWritableDatabase(), updatecv, "resid=?",
									new String[]{String.valueOf(DownLoadService.curDownloadMusic.getResid())});
							
							DownLoadService.curDownloadMusic.setStatus((byte)0);
							setStatus((byte)0,DownLoadService.curDownloadMusic);
							try{
								((ImageView)curDownItemView.findViewById(R.id.download_start_img)).setImageResource(R.drawable.download_pause);
							}catch(Exception e){
								
							}
						}
						DownLoadService.curDownloadMusic = data;	//设为当前下载项
						curDownItemView = view;
						img.setImageResource(R.drawable.downloading);
						ContentValues cv = new ContentValues();
						cv.put("status",(byte)1);
						DownloadTable.update(iMusicDB.getWritableDatabase(),cv,"resid=?",new String[]{String.valueOf(data.getResid())});
						data.setStatus((byte)1);
						
						//启动下载服务
								Intent i = new Intent(DownLoadingActivity.this, DownLoadService.class);
								Bundle b = new Bundle();
								b.putInt("command", 1);
								i.putExtra("downloadKey", b);
								startService(i);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
					
				case 1://正在下载
					try {
						// Clearing the current item first makes the next poll take its idle
						// branch, so it stops writing into this row.
						curDownItemView = null;
						DownLoadService.curDownloadMusic = null;
						img.setImageResource(R.drawable.download_pause);
						ContentValues updatestatuscv = new ContentValues();
						updatestatuscv.put("status", (byte)0);
						updatestatuscv.put("downloadedsize", iDownLoad.getProgress());
						updatestatuscv.put("totalsize", iDownLoad.getTotalsize());
						DownloadTable.update(iMusicDB.getWritableDatabase(), updatestatuscv, "resid=?",
								new String[]{String.valueOf(data.getResid())});
						data.setStatus((byte)0);
						iDownLoad.onPause();	//停止下载
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
			}
			
		}
		
	}
	class onItemLonglster implements AdapterView.OnItemLongClickListener{

		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// Kept so the poller can get the row back after the delete path clears
			// curDownItemView.
			saveView = curDownItemView;
			final DownloadData data = listdata.get(position);
			new AlertDialog.Builder(DownLoadingActivity.this)
			.setIcon(R.drawable.icon).setTitle("选项")
					.setItems(options, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0://删除
								// The service is stopped only when the deleted item is the one
								// downloading, compared by resid, and the service is bound.
								if(DownLoadService.curDownloadMusic!=null&&DownLoadService.curDownloadMusic.getResid()==data.getResid()&&iDownLoad!=null){
									try {
										iDownLoad.onPause();	//删除当前下载项，停止下载
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								// Removal from the list, the adapter and storage is left to
								// BatchPlayList.
								deleteBatch(listAadpter, listdata, data);
								break;
							}
						}
					}).show();
			return true;
		}
		
	}
	/**
	 * 批量操作删除
	 */
	protected void deleteBatch(BaseAdapter listAadpter,List<DownloadData> sourceData,DownloadData deleteData){
		// Created on first use and reused for later deletions.
		if(batchPlayList == null){
			batchPlayList = new BatchPlayList(this, iMusicDB);
		}
		batchPlayList.batchDeleteDownload(listAadpter,sourceData,deleteData);
	}
	/**
	 * Returns true only when the file exists, totalsize is non-zero and the file length is at
	 * least totalsize; any exception gives false.
	 */
	public boolean isDownComplete(String url,long totalsize){
		try {
			String path = AppTools.getSDdir()
			+ getResources().getString(R.string.musicSD);
			File file = new File(path + url);
			if (file.exists()&&totalsize!=0) {
				if(file.length()>=totalsize)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	/**
	 * Finds the first index whose resid equals the item's resid, or -1 when there is none.
	 */
	private int isHaveList(List<DownloadData> list,DownloadData data){
		try {
			for(int i=0;i<list.size();i++){
				if(data.getResid()==list.get(i).getResid()){
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
		
	}
	public void downComplete(DownloadData data){

		try {
			Log.e(TAG,"downComplete...");
			// The row is removed from the list and from DownloadTable only if an item with the
			// same resid is present.
			int i = isHaveList(listdata, data);
			if(i!=-1){
				Log.e(TAG,"aa==");
				listdata.remove(i);
				listAadpter.notifyDataSetChanged();
				DownloadTable.delete(iMusicDB.getWritableDatabase(), "resid=?",
                        new String[]{String.valueOf(data.getResid())});
			}
			Log.e(TAG,"bbb==");
			String path = AppTools.getSDdir()+ getResources().getString(R.string.musicSD);
			String downloadPath = path + data.getSongname()+ ReadMediaStore.between+ data.getSinger();
			// The MediaStore row whose DATA equals the name FileManager.getFileMP3 derives from
			// the ".bmp" path and format gets the singer as its artist.
			String newFileName = FileManager.getFileMP3(downloadPath+".bmp", data.getFormat());
			String selection = MediaStore.Audio.Media.DATA + "=?";
			String[] selectionArgs = new String[] { newFileName };
			ContentValues cv2 = new ContentValues();
			cv2.put(MediaStore.Audio.Media.ARTIST, data.getSinger());
			rs.updataAudioMedia(this, cv2, selection, selectionArgs);
			FileManager.delect(downloadPath+".bmp");
			ContentValues cv = new ContentValues();			//添加到歌曲列表
			// Adds the finished file to the song list table with playlistid 1 and listkind 3.
			cv.put("filename", data.getSongname()+"."+data.getFormat());
			cv.put("songname", data.getSongname());
			cv.put("singer", data.getSinger());
			// Duration is read from the final path downloadPath + "." + format; calcDuration gives
			// 0 if that file cannot be read.
			cv.put("duration", calcDuration(downloadPath+"."+data.getFormat()));
			cv.put("album", "未知");
			cv.put("year", "未知");
			cv.put("type", data.getFormat());
			// Whole kilobytes by integer division, e.g. 3500000 bytes gives 3500000/1024 = 3417,
			// so "3417KB".
			cv.put("size", (data.getTotalsize()/1024)+"KB");
			cv.put("fileurl", downloadPath+"."+data.getFormat());
			cv.put("playlistid", 1);
			cv.put("listkind", 3);
			SongListTable.insert(iMusicDB.getWritableDatabase(),cv);
			
			// Asks the media scanner to index the new file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadPath + "." + data.getFormat())));
			DownLoadService.curDownloadMusic = null;
			curDownItemView = null;
			
			Toast.makeText(this, "\""+data.getSongname()+"\"下载完成",Toast.LENGTH_SHORT).show();
			//资源下载通知
			if(AppTools.isNetworkAvailable(this)){
				Tools.getTools().cmdDownloadNotify(data.getResid(),data.getRestype());
			}
			Intent intent = new Intent("com.telmerex.imusic.IMUSIC_DOWNLOAD_COMPLETE");	//通知下载成功
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Clears the current item even after an exception, so a failure part way through does
			// not leave it current and make each poll call downComplete again.
			DownLoadService.curDownloadMusic = null;
			curDownItemView = null;
		}
		
	}
	private void setStatus(byte status,DownloadData data){
		// Finds the row with indexOf, which uses equals, unlike isHaveList's match on resid; an
		// item not in the list is ignored.
		int count = listdata.indexOf(data);
		if(count>=0)
			listdata.get(count).setStatus(status);
	}
	
	private class ListItem{
		TextView nameText;
		TextView precentText;
		ImageView statusImg;
		CheckBox checkbox;
	}
	class DownlaodListAdapter extends BaseAdapter{


		
		public int getCount() {
			return listdata.size();
		}

		
		public Object getItem(int position) {
			return listdata.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Rows are recycled: a new row is inflated only when convertView is null, and its views
		 * are cached in a ListItem tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadData data = listdata.get(position);
			ListItem minfo = null;
			View downView = convertView; 
			if(downView==null){
				downView = inflater.inflate(R.layout.download_row, null);
				minfo = new ListItem();
				minfo.nameText = (TextView)downView.findViewById(R.id.download_name); 
				minfo.precentText = (TextView)downView.findViewById(R.id.download_percent);
				minfo.statusImg = (ImageView)downView.findViewById(R.id.download_start_img);
				downView.setTag(minfo);
			}else{
				minfo = (ListItem)downView.getTag();
			}
			minfo.nameText.setText((position+1)+"."+data.getSongname()+ReadMediaStore.between+data.getSinger());
			// Percent from the stored sizes, e.g. 300 of 1200 gives 300*100/1200 = 25, so "25%";
			// with no known total the text is not set.
			if(data.getTotalsize()>0)
					minfo.precentText.setText((data.getDownloadedsize()*100/data.getTotalsize())+"%");
			if(data.getStatus()==0){	
				minfo.statusImg.setImageResource(R.drawable.download_pause);
			}
			else if(data.getStatus()==1){
				minfo.statusImg.setImageResource(R.drawable.downloading);
				//监控正在下载项
				curDownItemView = downView;
				if(curDownItemView==null){
					if(saveView!=null){
						System.out.println("curDownItemView ===== saveView");
						curDownItemView = saveView;
						reflesh = true;
					}
				}
			}
			else if(data.getStatus()==2)
				minfo.statusImg.setImageResource(R.drawable.download_waiting);
			// With no current item every row shows the pause icon, whatever its status.
			if(DownLoadService.curDownloadMusic==null)
				minfo.statusImg.setImageResource(R.drawable.download_pause);
			return downView;
		}
		
	}
	
	
	/**
	 * Estimates the length in milliseconds: reads the first MP3 frame header and passes the file's
	 * byte count to Header.total_ms; returns 0 when the file is missing or a read or decoder error
	 * occurs.
	 */
	public int calcDuration(String path) {
		File f = new File(path);
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(f);
			// For a freshly opened FileInputStream this is the byte count used as the stream size.
			int b = fis.available();
			Bitstream bt = new Bitstream(fis);
			Header h = bt.readFrame();
			int time = (int) h.total_ms(b);
			Log.e("IMUSIC_SIMPLE","totaltime=="+time);
			return time;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BitstreamException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return 0;
	}
	
	class TeleDownListener extends PhoneStateListener{

		/**
		 * Only CALL_STATE_RINGING is handled; idle and off-hook states change nothing, so the
		 * download is not resumed after the call.
		 */
		public void onCallStateChanged(int state,String incomingNumber) { 
			super.onCallStateChanged(state, incomingNumber); 

			switch(state){
			//来电响铃
			case TelephonyManager.CALL_STATE_RINGING:
				ringed = true;
				Log.e("TAG", "CALL_STATE_RINGING");
				break; 
			}
		}
		
	}
}
