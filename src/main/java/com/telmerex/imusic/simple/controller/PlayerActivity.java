/*
 * Runs the music player screen. It talks to a bound player service through the IPlayer binder kept
 * in the static mPlayer, and shows progress, lyrics, singer pictures, vote counts and volume. A
 * runnable posted on mHandler re-posts itself every 200 ms to poll the service. It also picks up
 * static flags that other code sets to swap the bottom menu and the title texts. Button clicks and
 * grid menu items start NetworkingPop requests that report back to mHandler with a message code;
 * handleMessage then plays a stream, stores a favourite, chains a ring download or queues a song
 * download. TimeCounter runnables hide the vote panel, volume bar and ring dialog after a delay.
 * onCreate binds the service and starts polling; onDestroy stops polling, interrupts the lyrics
 * thread and unbinds.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.connector.HttpBreakPoint;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Resource;
import com.telmerex.imusic.net.rep.Ring;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.IPlayer;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.DownloadData;
import com.telmerex.imusic.simple.controller.util.OptionsMenu;
import com.telmerex.imusic.simple.controller.util.Ringertone;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.customview.LyricsSlidingDrawer;
import com.telmerex.imusic.simple.customview.LyricsView;
import com.telmerex.imusic.simple.customview.VerticalSeekBar;
import com.telmerex.imusic.simple.customview.util.ImageEffect;
import com.telmerex.imusic.simple.customview.util.LyricsPraser;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.MusicFavTable;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.AlertDialogHelper;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.List;

/**
 * Most playback state is shared through public static fields, here and in PlayerService, so other
 * classes read and write it directly rather than through this instance.
 */
public class PlayerActivity extends MenuActivity 
{
	public static final String SERVICE_FILTER = "com.telmerex.imusic.IMUSIC_PLAYER_SERVICE";
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; the UI poller skips all
	 * service calls while it is null.
	 */
	public static IPlayer mPlayer ;
	private ImageView ivSingerSmall;
	private VerticalSeekBar volumn;
	
	/**
	 * Request codes given to TimeCounter; each one selects which panel its run method closes.
	 */
	public static final int TIME_DINGCAI = 2;			// 顶，踩提示动画
	public static final int TIME_VOLUMN = 3;			// 音量提示动画
	public static final int TIME_SHOWCRBT = 4;			// 彩铃对话框

	/**
	 * Milliseconds the vote panel stays up before dingcaiRunnable slides it out.
	 */
	private final int dingcaiStayTime = 3000;			// 顶，踩提示停留的时间
	private final int crbtDelayMillis = 5000;			// 彩铃对话框显示停留的时间
	private ImageView volumnBackground;
	private Thread lyricsViewThread;
	
	private GridView player_GV;							// 播放深面板gridView

	public static final int PLAY_MODE_SEQUENCE = 0;	//顺序播放

	public static final int PLAY_MODE_ALL_LOOP = 1;	//全部循环

	public static final int PLAY_MODE_RANDOM = 2;		//随机播放
	
	public static final int PLAY_MODE_SINGLE_LOOP = 3;	//单曲循环
	
	/**
	 * Cycles 0, 1, 2, 3 and back to 0 on each press of the mode button; starts at list loop.
	 */
	public static int playMode = PLAY_MODE_ALL_LOOP;

	/**
	 * Set to true when the user confirms the ring order dialog in message 17, just before the
	 * order request is sent.
	 */
	public static boolean allCrbtRing = false;

	/**
	 * Copied into song_singer by the poller only while isSetSong_Singer is true.
	 */
	public static String songSinger = "";
	/**
	 * Copied into pre_next_info in the same poller step as songSinger.
	 */
	public static String next_info = "";
	
	/**
	 * Both flags are one-shot requests to the poller, which acts on each one once and then resets
	 * it to false.
	 */
	public static boolean isSetlocalOrOnline = false;
	public static boolean isSetSong_Singer = false;

	private TextView pre_next_info;
	
	private Button btnVolumn;
	private Button btnStartSong;

	private Button btnNextSong;
	private Button favorite_song;
	private TextView song_singer;
	private LinearLayout fav_ll;

	private Button dingcai;
	private Button wapLink;
	private TextView dingText;
	private TextView caiText;
	private LinearLayout layout1;

	private Button mode;
	
	//进度条显示
	private TextView currentTimeView;
	private TextView totalTimeView;
	
	private SeekBar skSongProgress;						//播放进度
	/**
	 * Counts poller ticks, including ticks while mPlayer is null; the singer picture changes when
	 * it is a multiple of 10, which is every 2 seconds at 200 ms per tick.
	 */
	private int picsCount ;								//图片计数
	/**
	 * Index of the next picture to show; it is taken modulo PlayerService.pics, so it can grow
	 * without bound.
	 */
	private int pics_i ;	
	
	private View.OnClickListener btnListener;
	private LyricsSDListener lyricsSDListener;
	private ImageView lyricsSDHand;
	
	private ViewFlipper dingcaiViewFlipper;
	private ViewFlipper verticalVolumnViewFlipper;
	
	private LyricsSlidingDrawer mLyricsSlidingDrawer;
	private LyricsView lyricsView;
	private LyricsPraser lyricsPraser;
	private ViewGroup playerSuperParent;
	
	private AudioManager audioManager;
	private TimeCounter crbtDialogRunnable;
	private TimeCounter volumnRunnable;
	private TimeCounter dingcaiRunnable;
	
	/**
	 * True while the user drags the progress bar, so the poller does not move the thumb out from
	 * under the finger.
	 */
	private boolean isSkSongprogressPressed;
	/**
	 * When true, each change on the volume bar restarts the 3 second auto-close timer.
	 */
	private boolean showVolumn = false;
	
	public NetworkingPop np;
	
	/**
	 * Built at field initialisation with this activity as context; every table read and write in
	 * this class goes through it.
	 */
	private IMusicDataBase iMusicDB = new IMusicDataBase(this);
	
	private ServiceConnection serviceConnection = new ServiceConnection() 
	{
		public void onServiceDisconnected(ComponentName name) 
		{
			mPlayer = null;
			Log.i("IMUSIC_SIMPLE", "serviceConnection is onServiceDisconnected");
		}
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			// Wraps the binder as an IPlayer proxy; every later call through it can throw
			// RemoteException.
			mPlayer = IPlayer.Stub.asInterface(service);
			Log.i("IMUSIC_SIMPLE", "serviceConnection is onServiceConnected");
		}
	};

	/**
	 * Each case handles a result that a NetworkingPop request delivers with the message code it
	 * was given; unknown codes fall through and do nothing.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			
			case 20:
				
				setRing();
				
				break;
			
			case 35:
			{
				// Copies the current online item's id, type, name, singer and flag into a
				// favourites row; an insert id above 0 counts as success.
				ITEM item = PlayerService.playerModel.getItem();
				
				ContentValues cv = new ContentValues();
				cv.put("resid", item.recordID);							// resid
				cv.put("restype", item.recordType);						// restype
				cv.put("name", item.nameCLUV.getClvString());			// songname
				cv.put("singer", item.textCLUV2.getClvString());		// singer
				cv.put("flag", item.flag);
				long id = MusicFavTable.insert(iMusicDB.getWritableDatabase(), cv);
				if (id > 0) {
					Toast.makeText(PlayerActivity.this, "收藏成功!请到\"收藏夹\"中查看。", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PlayerActivity.this, "加入收藏失败!", Toast.LENGTH_SHORT).show();
				};
				break;
			}
				
			//彩铃
			case 17:
				// Both branches lead to setRing: status 1 first sends an order request with code
				// 20, whose reply reaches case 20; any other status calls setRing directly when
				// the user confirms.
				byte status = Tools.getTools().getRequestRing().status;
				final int requestRingid = Tools.getTools().getRequestRing().ringid;
				final String tempMsg = Tools.getTools().getRequestRing().msgCLUV.getClvString();

				// 订购参数vo
				final Netparams netparams = new Netparams();
				netparams.setResId(requestRingid);

				if (status == 1) { // 可订购
					String jointStr = "当前彩铃订购免费，确认订购吗？";
					// A non-null message from the server replaces the default prompt text.
					jointStr = (tempMsg == null ? jointStr : tempMsg);
					orderCRBTDialog = AlertDialogHelper.getConfirmDialog(PlayerActivity.this, 
							"提示", jointStr + "\n" + "并将该振铃下载，设为手机铃声？",new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,	int id) {
									allCrbtRing  = true;
									// 订购振铃
									np = NetworkingPop.getInstance(PlayerActivity.this, mHandler, 20, netparams);
								}}, null);
					orderCRBTDialog.show();
				} 
				else { // 不可订购，直接下载

					String jointmsg = "此铃音已订购,";
					jointmsg = tempMsg == null ? jointmsg : tempMsg;
					new AlertDialog.Builder(PlayerActivity.this).setIcon(R.drawable.icon)// 圖標
							.setTitle("提示")
							.setMessage(jointmsg+ "\n"+ "继续将该振铃下载，设为手机铃声？")// 內容
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,	int which) {
											setRing();
										}
							}).setNegativeButton("取消", null).show();
				} 

				break;
				
			// 播放音乐
			case 10:
				StringBuffer sb = new StringBuffer();

				CmdSelectPlayStreammediaInfo info = Tools.getTools().getSelectPlayStreammediaInfo();
				sb.append("http://");
				sb.append(info.ipCLAV.getClvString());
				sb.append(":");
				sb.append(info.port);
				sb.append(info.filenameCLUV.getClvString());
				try {
					// A placeholder lyric is parsed and shown first, so the lyrics view does not
					// keep the old song's lines while the new stream buffers.
					LyricsPraser.getInstance().readNetLyrics("歌曲缓冲中...");
					LyricsPraser.getInstance().parselyricsCache();
					lyricsView.setLyrics(LyricsPraser.getInstance().getLyrics());
					mPlayer.playNewSong(sb.toString());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
				
			case 12:
				Toast.makeText(PlayerActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				break;

			case 4:
				// Only the first ring in the list is used. It is kept in ringCR because case 23
				// later names the saved file after it.
				CmdDownResourceInfo resourceInfo = Tools.getTools().getDownResourceInfo();						// 获取下载振铃数据
				if (resourceInfo.rings > 0) {
					ringCR = (Ring) resourceInfo.ringsList.elementAt(0);
					
					Netparams ringnp = new Netparams();
					ringnp.setResId(ringCR.id);
					// Resource type 2 is sent for the ring download request.
					ringnp.setResType((byte)2);
					np = NetworkingPop.getInstance(PlayerActivity.this,	mHandler, NetworkingPop.DOWNLOADRESOURCE, ringnp,(byte)0);
				} else {
					Toast.makeText(PlayerActivity.this, "暂无振铃", Toast.LENGTH_SHORT).show();
				}
				break;
				
			// 下载振铃，并设为手机铃声
			case 23:
				
				CmdDownloadResource downloadResource = Tools.getTools().getDownloadResource();
				
				// The target folder is the SD card directory followed by the ringtones string
				// resource.
				String pathString = AppTools.getSDdir()+PlayerActivity.this.getResources().getString(R.string.ringtones);

				// The ring name plus the server's extension is passed through toFileName, so a
				// name containing a slash cannot write outside the ringtones folder.
				String ringFileName = toFileName(ringCR.nameCLUV.getClvString() + "." + downloadResource.ext.getClvString());

				FileManager manager = new FileManager(PlayerActivity.this);
				manager.WriteFile(pathString, ringFileName, downloadResource.data.blvBytes);

				// Called after the bytes are written, so the ringtone points at a file that
				// already exists.
				Ringertone.setMyRingtone(PlayerActivity.this,pathString + ringFileName, ringCR,downloadResource);

				break;

			case 16:
				try{
					// Uses only the first resource; an empty list or a missing current item
					// throws, and the catch below shows the download failure toast.
					Resource resource = (Resource) Tools.getTools().getDownloadInfo().resourceList.elementAt(0);

					Log.e("IMUSIC_SIMPLE","downloadurl=" + resource.urlCLAV.getClvString() + "format="	+ resource.extCLAV.getClvString() + "size="	+ resource.size);

					//当前正在下载的数据没有下载完，直接插入到下载队列
					if(DownLoadService.curDownloadMusic != null){
						ContentValues cv1 = new ContentValues();
						cv1.put("status", (byte)0);				//0-正在下载，1-暂停下载 
						cv1.put("downloadedsize", HttpBreakPoint.startPos);
						DownloadTable.update(iMusicDB.getWritableDatabase(), cv1, "resid=?", new String[]{String.valueOf(DownLoadService.curDownloadMusic.getResid())});
					}
					
					//将正在下载的歌曲存入battch
					DownloadData downloadData = new DownloadData();
					
					downloadData.setResid(resource.resID);
		            downloadData.setRestype(resource.type);
		            downloadData.setSongname(PlayerService.playerModel.getItem().nameCLUV.getClvString());
		            downloadData.setSinger(PlayerService.playerModel.getItem().textCLUV2.getClvString());
		            downloadData.setDownloadurl(resource.urlCLAV.getClvString());
		            downloadData.setFormat(resource.extCLAV.getClvString());
		            downloadData.setDownloadedsize(0);
		            downloadData.setTotalsize(resource.size);
		            // The new row starts with status 1 and 0 downloaded bytes; the total size
		            // comes from the server's resource size.
		            downloadData.setStatus((byte)1);				//将要下载的入库时间为暂停状态
					
		            // The new entry is written to the table, then becomes the current download,
		            // and the service is started with command 1.
		            
					ContentValues cv = new ContentValues();
		            cv.put("resid", downloadData.getResid());
		            cv.put("restype", downloadData.getRestype());
		            cv.put("songname", downloadData.getSongname());
		            cv.put("singer", downloadData.getSinger());
		            cv.put("downloadurl", downloadData.getDownloadurl());
		            cv.put("format", downloadData.getFormat());
		            cv.put("downloadedsize", downloadData.getDownloadedsize());
		            cv.put("totalsize", downloadData.getTotalsize());
		            cv.put("status", downloadData.getStatus());
					DownloadTable.insert(iMusicDB.getWritableDatabase(), cv);
					// The new entry replaces the previous current download before the service is
					// told to start.
					DownLoadService.curDownloadMusic = downloadData;
					
					//传递数据给downloadService，让它开始下载
					Intent i = new Intent(PlayerActivity.this,DownLoadService.class);
					Bundle b = new Bundle();
					// The service reads the command from a Bundle stored under the extra key
					// downloadKey.
					b.putInt("command", 1);
					i.putExtra("downloadKey", b);
					startService(i);
					
					// 跳转到下载界面
					Intent jumpDownloadIntent = new Intent();
					jumpDownloadIntent.setClass(PlayerActivity.this,DownLoadingActivity.class);
					startActivity(jumpDownloadIntent);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(PlayerActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case 0:
				
				// Shows the last network error. Messages containing the word for comment are moved
				// to the top with an 80 px offset, the same place as the success toast in case 11.
				final Toast tt = Toast.makeText(PlayerActivity.this,np.getNetErrorMsg(), Toast.LENGTH_LONG);
				if(np.getNetErrorMsg().contains("评论"))
				{
					tt.setGravity(Gravity.TOP, 0, 80);
				}
				tt.show();
				break;
				
			case 11:
				
				// The vote counts from the appraise reply are stored in PlayerService; the poller
				// later shows them through mPlayer.getDing and getCai.
				PlayerService.ding = Tools.getTools().getCmdResourceAppraise().ding;
				PlayerService.cai = Tools.getTools().getCmdResourceAppraise().cai;
				
				Toast tt2 = Toast.makeText(PlayerActivity.this, "评论成功!", Toast.LENGTH_SHORT);
				tt2.setGravity(Gravity.TOP, 0, 80);
				tt2.show();
				break;
			}
		}
	};
	
	/**
	 * 定时关闭顶踩提示、音量条和彩铃对话框
	 *
	 */
	class TimeCounter implements Runnable {
		/**
		 * Fixed at construction; initAllComponent creates one instance for each of the three
		 * request codes.
		 */
		int mRequest;

		public TimeCounter(int request) {
			mRequest = request;
		}

		public void run() {
			switch (mRequest) {
			case PlayerActivity.TIME_VOLUMN:
				closeVolumnBar();
				break;
			case TIME_DINGCAI:
				// Starts the slide-out animation before hiding, so the panel animates away instead
				// of vanishing at once.
				dingcaiViewFlipper.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.push_left_out));
				dingcaiViewFlipper.setVisibility(View.GONE);
				break;
				
			case TIME_SHOWCRBT:
				closeOrderCRBTDialog();
				break;
			}
		}
	}
	
	/**
	 * Polls the service, updates the screen, then posts itself again after 200 ms; onDestroy
	 * removes it from mHandler to end the loop.
	 */
	private Runnable updateUIThread = new Runnable() {

		// 定时更新界面上的进度条/歌词，延时一个短的周期进行消息发送，
		// 这样自会造成定时器的作用让更新界面刷新
		public void run() {
			if (mPlayer != null) {
				try {

					// Rebuilds the bottom menu for the current play type and then clears the
					// request.
					if ((isSetlocalOrOnline)) {
						setLocalOrOnline();
						isSetlocalOrOnline = false;
					}

					// 如果歌曲和歌手有更新
					if (isSetSong_Singer) {
						song_singer.setText(songSinger);

						pre_next_info.setText(next_info);

						// Broadcasts a setnotice command so the notification can pick up the new
						// song and singer.
						Intent intentsbd = new Intent("com.telmerex.imusic.simple.setnotice");
						intentsbd.putExtra("command", "setnotice");
						sendBroadcast(intentsbd);

						isSetSong_Singer = false;
					}

					// Time, progress, votes and pictures update only while playing; when paused,
					// only the start button image changes.
					if (mPlayer.isPlaying()) {
						lyricsView.setLyrics(LyricsPraser.getInstance().getLyrics());

						btnStartSong.setBackgroundResource(R.drawable.selector_song_pause);// 按钮设置成暂停状态

						dingText.setText(mPlayer.getDing());

						caiText.setText(mPlayer.getCai());

						int currentTime = mPlayer.getCurrentTime();

						int totalTime = mPlayer.getDuration();

						// Milliseconds become zero-padded minutes and seconds: 125000 ms gives 125
						// s, then 2 min 5 s, shown as 02:05. Minutes are not capped, so 6000000 ms
						// shows as 100:00.
						int currentSeconds = currentTime / 1000;

						int currentMinutes = currentSeconds / 60;

						currentSeconds = currentSeconds % 60;

						String currentSecondsStr;

						String currentMinutesStr;

						if (currentSeconds < 10) {
							currentSecondsStr = "0" + String.valueOf(currentSeconds);
						} else {
							currentSecondsStr = String.valueOf(currentSeconds);
						}
						if (currentMinutes < 10) {
							currentMinutesStr = "0" + String.valueOf(currentMinutes);
						} else {
							currentMinutesStr = String.valueOf(currentMinutes);
						}
						currentTimeView.setText(currentMinutesStr + ":" + currentSecondsStr);

						// The lyrics view gets the raw millisecond position, so it can pick the
						// current line.
						lyricsView.setLyricsTime(currentTime);

						int totalSeconds = totalTime / 1000;
						int totalMinutes = totalSeconds / 60;
						totalSeconds = totalSeconds % 60;

						String totalSecondsStr;
						String totalMinutesStr;

						if (totalSeconds < 10) {
							totalSecondsStr = "0" + String.valueOf(totalSeconds);
						} else {
							totalSecondsStr = String.valueOf(totalSeconds);
						}
						if (totalMinutes < 10) {
							totalMinutesStr = "0" + String.valueOf(totalMinutes);
						} else {
							totalMinutesStr = String.valueOf(totalMinutes);
						}

						totalTimeView.setText(totalMinutesStr + ":"+ totalSecondsStr);

						// The maximum is reset on every tick, so the bar scale follows the
						// duration once the service knows it.
						skSongProgress.setMax(totalTime);

						if (!isSkSongprogressPressed) {
							skSongProgress.setProgress(currentTime);// 设置当前播放歌曲的进度
						}
						
						// The secondary progress shows how much of the stream is buffered, on the
						// same millisecond scale.
						skSongProgress.setSecondaryProgress(mPlayer.getBufferTime());
						
						// 图片切换
						if (picsCount % 10 == 0) {
							if (PlayerService.pics > 0) {
								ivSingerSmall.setImageBitmap(ImageEffect.createWithReflectedImages2(PlayerActivity.this, PlayerService.bitmaps[pics_i % PlayerService.pics]));
								// Reads back the reflected bitmap and wraps it in a border, the
								// same two steps initAllComponent applies to the starting picture.
								Bitmap bitmap = ((BitmapDrawable) ivSingerSmall.getDrawable()).getBitmap();
								ivSingerSmall.setImageBitmap(ImageEffect.createBorderImages2(null, bitmap));
								pics_i++;
							}
						}
					} else {
						
						btnStartSong.setBackgroundResource(R.drawable.selector_song_start);// 按钮设置成播放状态
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Counted and re-posted even while mPlayer is null, so polling continues until the
			// service connects.
			picsCount++;
			// 每200ms更新一次ui界面
			mHandler.postDelayed(updateUIThread, 200);
		}
	};

	// 铃声文件名不能包含目录分隔符
	private static String toFileName(String name) {
		// Both separator kinds become underscores; for example "a/b\\c.mp3" becomes "a_b_c.mp3".
		String fileName = name.replace('/', '_').replace('\\', '_');
		// A name that is exactly "." or ".." would point at the current or parent folder, so it
		// becomes "_" or "__".
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	public void doBindService() {
		// Binds through the application context. Unbinding in doUnBindService must use the same
		// context and the same connection object.
		// The package makes the action's intent explicit, as bindService needs since API 21.
		getApplicationContext().bindService(new Intent(SERVICE_FILTER).setPackage(getPackageName()), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Must follow a successful doBindService with the same connection object; Android throws
	 * IllegalArgumentException when unbinding a connection that is not bound.
	 */
	public void doUnBindService() {
		getApplicationContext().unbindService(serviceConnection);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// initAllComponent must run before setAlllComponentListener, because the listeners are
		// attached to the views it looks up.
		setContentView(R.layout.player);
		System.out.println("playerActivity oncreate...");
		super.onCreate(savedInstanceState);
		initAllComponent();
		setAlllComponentListener();
		doBindService();
		// Starts the 200 ms polling loop; calls made before the service connects simply find
		// mPlayer null.
		mHandler.post(updateUIThread);
		
		lyricsView.setUpdateLyrics(true);
		// LyricsView is itself a Runnable and runs on its own thread; onDestroy interrupts that
		// thread.
		lyricsViewThread = new Thread(lyricsView);
		lyricsViewThread.start();
		
		// The online menu is the starting menu until the poller sees isSetlocalOrOnline and picks
		// the menu for the play type.
		setOnlineMenu_bottom();
	}
	
	public void onBackPressed() 
	{
        // Back is passed to the hosting parent activity; with no parent it does nothing, so this
        // screen is never closed by back on its own.
        Activity activity = this.getParent();
        if(activity != null)
        {
        	activity.onBackPressed();
        }
    }
	
	// 这里是初始化所有控件
	private void initAllComponent()
	{
		playerSuperParent = (ViewGroup) findViewById(R.id.player);

		btnVolumn = (Button) findViewById(R.id.setvolumn);
		btnStartSong = (Button) findViewById(R.id.start_song);

		btnNextSong = (Button) findViewById(R.id.next_song);
		favorite_song = (Button) findViewById(R.id.favorite_song);
		dingcai = (Button) findViewById(R.id.dingbtn);
		wapLink = (Button) findViewById(R.id.wap_link);

		song_singer = (TextView) findViewById(R.id.song_singer);
		pre_next_info = (TextView) findViewById(R.id.pre_next_info);
		currentTimeView = (TextView) findViewById(R.id.currentTime);
		totalTimeView = (TextView) findViewById(R.id.totalTime);

		dingText = (TextView) findViewById(R.id.ding_number);
		caiText = (TextView) findViewById(R.id.cai_number);

		volumn = (VerticalSeekBar) findViewById(R.id.vertical_volumn);
		ivSingerSmall = (ImageView) findViewById(R.id.singer_small);
		volumnBackground = (ImageView) findViewById(R.id.volumn_background);
		
		// 设置初始图片
		ivSingerSmall.setImageBitmap(ImageEffect.createWithReflectedImages2(null, BitmapFactory.decodeResource(getResources(), R.drawable.singer_small_temp)));
		Bitmap bitmap = ((BitmapDrawable) ivSingerSmall.getDrawable()).getBitmap();
		ivSingerSmall.setImageBitmap(ImageEffect.createBorderImages2(null, bitmap));

		skSongProgress = (SeekBar) findViewById(R.id.sbPlayer);
		skSongProgress.setThumbOffset(10);
		
		lyricsSDHand = (ImageView)findViewById(R.id.lyrics_sd_hand);
		mLyricsSlidingDrawer = (LyricsSlidingDrawer)findViewById(R.id.lyricsslidingdrawer);
		lyricsView = (LyricsView)findViewById(R.id.lyricsview);
		
		verticalVolumnViewFlipper = (ViewFlipper)findViewById(R.id.volumnVF);
		dingcaiViewFlipper = (ViewFlipper)findViewById(R.id.dingcaiVF);

		
		mode = (Button) findViewById(R.id.mode);

		player_GV = (GridView) this.findViewById(R.id.player_menu_gridview);

		fav_ll = (LinearLayout) this.findViewById(R.id.favorite_song_ll);

		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		
		layout1 = (LinearLayout) this.findViewById(R.id.layout1);

		// One timer runnable for each panel; they are posted with delays and removed again when
		// the user closes a panel by hand.
		volumnRunnable = new TimeCounter(TIME_VOLUMN);
		dingcaiRunnable = new TimeCounter(TIME_DINGCAI);
		crbtDialogRunnable = new TimeCounter(TIME_SHOWCRBT);
		
	}
	
	// ================================
	// 为按钮设置监听器
	class AllButtonClickEventHandler implements View.OnClickListener {

		/**
		 * While a network request runs or the stream buffers, every button only shows the please
		 * wait toast and returns.
		 */
		public void onClick(View v) 
		{
			// 如果网络有异步连接时，其他一律不能点击
			if (PlayerService.isNetWorking) 
			{
				if (getting != null) {
					getting.cancel();
				}
				getting.show();
				return;
			}
			//缓冲时，不能点击
			else if (PlayerService.isBuffer)
			{
				if (getting != null) {
					getting.cancel();
				}
				getting.show();
				return;
			}
			else
			{
				switch (v.getId()) 
				{
				case R.id.wap_link:
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://wap.music.example")));
					break;

				// 顶、踩
				case R.id.dingbtn:
					// The vote panel opens only while media is playing and the panel is not
					// already shown, and dingcaiRunnable hides it again after dingcaiStayTime.
					if (PlayerService.mediaPlayer != null	&& PlayerService.mediaPlayer.isPlaying()) 
					{
						if (dingcaiViewFlipper.getVisibility() != View.VISIBLE) 
						{
							dingcaiViewFlipper.bringToFront();
							dingcaiViewFlipper.setVisibility(View.VISIBLE);
							dingcaiViewFlipper.showNext();
							handler.postDelayed(dingcaiRunnable, dingcaiStayTime);
						}
					}
	
					break;
					
				// 开始、暂停
				case R.id.start_song:
					Log.e("IMUSIC_SIMPLE", "点击播放。。。");
					try {
						// 如果歌曲在播放
						if (mPlayer.isPlaying()) 
						{
							mPlayer.pause();
							setBottomState(false);
						} else {
							// A duration of 0 or less means no song is loaded, so play is not
							// called; the bottom state changes only if playback really started.
							if(mPlayer.getDuration()>0)
							{
								mPlayer.play();
								if(mPlayer.isPlaying()){
									setBottomState(true);
								}
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				
				// 模式
				case R.id.mode:

					if (PlayerService.playerModel != null) 
					{
						// Moves to the next mode and wraps from single loop (3) back to sequence
						// (0).
						playMode++;// 播放模式变更
						if (playMode > PLAY_MODE_SINGLE_LOOP) {
							playMode = PLAY_MODE_SEQUENCE;
						}
						changeBtnBackByMode();

						try {
							pre_next_info.setText(mPlayer.getSingerName());// 刷新歌手名
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				
				// 收藏
				case R.id.favorite_song:
					// Favourites work only for play type 1. addMusicfav stops duplicates before
					// the ADD_FAV request is sent.
					if (PlayerService.playType == 1) {
						ITEM item = PlayerService.playerModel.getItem();

						if (addMusicfav(item)) {
							Netparams np = new Netparams();
							np.setItem(item);
							PlayerActivity.this.np = NetworkingPop.getInstance(PlayerActivity.this,mHandler, NetworkingPop.ADD_FAV, np);
						}
					}

					break;
					
				case R.id.next_song:
					
					try {
						try {
							// A placeholder lyric is loaded before switching songs; if that fails,
							// it is tried once more before the next song is requested.
							LyricsPraser.getInstance().readNetLyrics(getString(R.string.lyricsCaching));
							LyricsPraser.getInstance().parselyricsCache();
						} catch (Exception ex) {
							System.out.println("readFile error..." + ex.getMessage());
							LyricsPraser.getInstance().readNetLyrics(getString(R.string.lyricsCaching));

							LyricsPraser.getInstance().parselyricsCache();
						}

						mPlayer.playNextSong();
						
						// 添加通知条
						Intent intentstart = new Intent(
								"com.telmerex.imusic.simple.setnotice");
						intentstart.putExtra("command", "start");
						sendBroadcast(intentstart);
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;

				// 音量调控
				case R.id.setvolumn:
					
					// 显示调节栏
					if (verticalVolumnViewFlipper.getVisibility() == View.INVISIBLE) 
					{
						setVolume(true);
						openVolumnBar();
					} 
					else // 关闭调节栏
					{
						// 结束定时器
						handler.removeCallbacks(volumnRunnable);

						// 关闭调节栏
						closeVolumnBar();
					}
					break;
				}
	
			}
		}
		
		// 提示信息
		Toast getting = Toast.makeText(PlayerActivity.this, 
				"数据获取中,请稍候...", Toast.LENGTH_SHORT);
	}

	// 列表监听器
	class ItemOnClickListener implements DialogInterface.OnClickListener
	{
		/**
		 * Type 2 reads from the local Song list and type 1 from the online ITEM array; each
		 * constructor fills only one of the two.
		 */
		private int type;
		private List<Song> list;
		private ITEM[] items;

		public ItemOnClickListener(int type, List<Song> list) {
			this.type = type;
			this.list = list;
		}

		public ItemOnClickListener(int type ,ITEM[] items) {
			this.type = type;
			this.items = items;
		}

		/**
		 * Local picks start playing at once and then record the index and song. Online picks send
		 * a stream info request and record the index and item before the reply arrives.
		 */
		public void onClick(DialogInterface dialog, int which) 
		{
			// 本地
			if (type == 2) 
			{
				if (list != null) {

					Song song = list.get(which);
					try {
						mPlayer.playNewSong(song.getFileUrl());
						PlayerService.playerModel.setIndex(which);
						PlayerService.playerModel.setSong(song);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			} 
			// 在线
			else if (type == 1) 
			{
				ITEM item = items[which];

				Netparams np = new Netparams();
				np.setItem(item);
				// Play kind 1, protocol 2 and the picture-required flag 1 are sent with the online
				// stream request.
				np.setPlayKind((byte) 1);
				np.setProtocol((byte) 2);
				np.setRequirePic((byte) 1);
				PlayerActivity.this.np = NetworkingPop.getInstance(PlayerActivity.this, mHandler,	NetworkingPop.SELECT_STREAMMEDIA_INFO,np, (byte) 0);
				PlayerService.playerModel.setIndex(which);

				PlayerService.playerModel.setItem(item);
			}
		}
	}

	private boolean addMusicfav(ITEM item) 
	{
		// Looks up favourites by resid; a null or empty result counts as not yet stored and
		// returns true.
		List<ITEM> items = null;
		String where = "resid="+"?";
		String[] whereValue = new String[] { String.valueOf(item.recordID) };

		items = MusicFavTable.select(iMusicDB.getReadableDatabase(), where, whereValue);

		if (items != null && items.size() > 0) {
			Toast.makeText(this, "此歌曲已收藏。", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	// 在线歌曲信息
	private void alertOnlineInfo(ITEM item)
	{
		try {
			// The format line always says mp3; it does not read the item's format.
			StringBuffer info = new StringBuffer();
			info.append("歌曲 : " + item.nameCLUV.getClvString());
			info.append("\n");
			info.append("歌手 : " + item.textCLUV2.getClvString());
			info.append("\n");
			info.append("格式 : mp3");
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("歌曲信息")
					.setMessage(info.toString())
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 本地歌曲信息
	private void alertSongInfo(Song song)
	{
		try {
			StringBuffer info = new StringBuffer();
			info.append("标题 : " + song.getFileName());
			info.append("\n");
			info.append("歌手 : " + song.getSinger());
			info.append("\n");
			info.append("专辑 : " + song.getAlbum());
			info.append("\n");
			info.append("格式 : " + song.getType());
			info.append("\n");
			// The stored duration in milliseconds is shown as mm:ss through getDuration.
			info.append("时长 : " + getDuration(song.getDuration()));
			info.append("\n");
			info.append("大小 : " + song.getSize());
			info.append("\n");
			info.append("年代 : " + song.getYear());
			info.append("\n");
			info.append("位置 : " + song.getFileUrl());
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("歌曲信息")
					.setMessage(info.toString())
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 在线菜单
	private void setOnlineMenu_bottom()
	{
		// Four grid items. Each click position maps to the same index in the switch below:
		// download, order ring, share, and ring plus tone.
		menu_name_array = new String[4];
		menu_name_array[0] = "下载歌曲";
		menu_name_array[1] = "订购彩铃";
		menu_name_array[2] = "分享";
		menu_name_array[3] = "彩振合一";
		
		menu_image_array = new int[4];
		menu_image_array[0] = R.drawable.ico_down_song;
		menu_image_array[1] = R.drawable.ico_crbt_oder;
		menu_image_array[2] = R.drawable.ico_share;
		menu_image_array[3] = R.drawable.ring_cr;
		
		player_GV.setNumColumns(4);
		player_GV.setBackgroundResource(R.drawable.player_menu_bg2);
		player_GV.setAdapter(getPlayerMenuAdapter(menu_name_array, menu_image_array));
		player_GV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
			{
				switch(position)
				{
				// 下载歌曲
				case 0:
					if (PlayerService.playerModel != null)
					{
						// Downloads start only when a current model exists and the network is
						// available.
						if(!AppTools.isNetworkAvailable(PlayerActivity.this))
						{
							Toast.makeText(PlayerActivity.this, PlayerActivity.this.getString(R.string.noNetWork_msg), Toast.LENGTH_SHORT).show();
						}
						else{
							downloadMusic(PlayerService.playerModel.getItem());
						}
					}
					break;
				// 订购彩铃
				case 1:
					if (PlayerService.playerModel != null) {
						// isRing_CR is cleared before the ring order so the order flow runs in its
						// ring-only form.
						isRing_CR = false;
						orderCRBT(PlayerService.playerModel.getItem(),PlayerActivity.this.handler);
					}
					break;
				// 分享
				case 2:
					share();
					break;
				// 彩振合一
				case 3:
					if (PlayerService.playerModel != null)
					{
						ITEM item = PlayerService.playerModel.getItem();
						// Sends a request with code 17, the value mHandler's case 17 handles, but
						// only while neither this screen's nor the parent's request is in
						// progress.
						if (item != null && !isProgressing(np) && !isProgressing(getParentNetworkingPop())) 
						{
							Netparams netparams = new Netparams();
							netparams.setResId(item.recordID);
							np = NetworkingPop.getInstance(PlayerActivity.this, mHandler, 17, netparams);
						}
					}
					break;
				}
			}
		});
	}
	
	// 彩铃菜单
	private void setCrbtMenu_bottom()
	{
		// Two-item menu for play type 3: set as default ring, and song info.
		menu_name_array = new String[2];
		menu_name_array[0] = "设为默认彩铃";
		menu_name_array[1] = "歌曲信息";
		
		menu_image_array = new int[2];
		menu_image_array[0] = R.drawable.ico_menu_crbtorder;
		menu_image_array[1] = R.drawable.ico_menu_info;
		
		player_GV.setNumColumns(2);
		player_GV.setBackgroundResource(R.drawable.player_menu_bg);
		player_GV.setAdapter(getPlayerMenuAdapter(menu_name_array, menu_image_array));
		player_GV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
			{
				switch(position)
				{
				// 设为默认彩铃
				case 0:
					Netparams netparams = new Netparams();
					netparams.setResId(PlayerService.playerModel.getItem().recordID);
					np = NetworkingPop.getInstance(PlayerActivity.this, mHandler, NetworkingPop.NW_CR_SET_DEFAULT, netparams);
					break;
				// 歌曲信息
				case 1:
					if (PlayerService.playerModel != null) {
						alertOnlineInfo(PlayerService.playerModel.getItem());
					} else {
						Toast.makeText(PlayerActivity.this, "暂无歌曲信息。",Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
	}
	
	// 本地菜单
	private void setLocalMenu_bottom()
	{
		// Two-item menu for play type 2: set the local file as ringtone, and song info.
		menu_name_array = new String[2];
		menu_name_array[0] = "设为铃声";
		menu_name_array[1] = "歌曲信息";
		
		menu_image_array = new int[2];
		menu_image_array[0] = R.drawable.ico_menu_crbtorder;
		menu_image_array[1] = R.drawable.ico_menu_info;
		
		player_GV.setNumColumns(2);
		player_GV.setBackgroundResource(R.drawable.player_menu_bg);
		player_GV.setAdapter(getPlayerMenuAdapter(menu_name_array, menu_image_array));
		player_GV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
			{
				switch(position)
				{
				// 设为铃声
				case 0:
					Ringertone.setLocalMusicRing(PlayerActivity.this,
							PlayerService.playerModel.getSong().getFileUrl());
					break;
				// 歌曲信息
				case 1:
					if (PlayerService.playerModel != null) {
						alertSongInfo(PlayerService.playerModel.getSong());
					} else {
						Toast.makeText(PlayerActivity.this, "暂无歌曲信息。",Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
	}
	

	
	/** 按当前音量设置音量条进度 */
	public void setVolume(boolean bool) {
		// The vertical bar runs upside down: progress = max × (maxVol − current) / maxVol. With a
		// bar max of 100, maxVol 15 and volume 5 this gives 100 × 10 / 15 = 66.
		this.showVolumn = bool;

		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
	    
		int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大值
	    
		int currentProgress = volumn.getMax() * (maxVol - currentVolume) / maxVol;
		
		volumn.setProgress(currentProgress);
		
		
	}

	@Override
	public void setRing() {
		// Needs an SD card directory. Otherwise it requests resource info for the current item,
		// and the reply's ring list continues the flow.
		if(AppTools.getSDdir() == null)
		{
			Toast.makeText(PlayerActivity.this, "请插入内存卡！", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			Netparams np = new Netparams();
			np.setItem(PlayerService.playerModel.getItem());
			this.np = NetworkingPop.getInstance(this,mHandler, NetworkingPop.RESOURCE_INFO, np);
		}
	
	}
	
	// 下载音乐
	private void downloadMusic(final ITEM item) 
	{
		// Checks run in order: the download flag allows it, an SD card exists, no downloaded song
		// has the same name, and the resid is not queued; only then is the download info request
		// sent.
		if (!OptionsMenu.canDownload(1, item.flag)) 
		{
			Toast.makeText(PlayerActivity.this, "抱歉，此歌曲不提供下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			if (AppTools.getSDdir() == null) 
			{
				Toast.makeText(PlayerActivity.this, "请插入内存卡！", Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				// 检查是否已经下载
				List<Song> listsong = SongListTable.Select(iMusicDB.getReadableDatabase(), "songname=?" ,new String[] { item.nameCLUV.getClvString()});
				if (listsong != null && listsong.size() > 0)
				{
					Toast.makeText(PlayerActivity.this, "此歌曲已下载",	Toast.LENGTH_SHORT).show();
				}
				else
				{

					//检察当前歌曲是否在下载队列中
					List<DownloadData> list = DownloadTable.select(iMusicDB.getReadableDatabase(), "resid=?",new String[] { String.valueOf(item.recordID)});
					if (list != null) {
						Toast.makeText(PlayerActivity.this, "此歌曲已在下载列表中",Toast.LENGTH_SHORT).show();
					} else {
						
						//获取该歌曲的下载地址
						Netparams np = new Netparams();
						np.setItem(item);
						this.np = NetworkingPop.getInstance(PlayerActivity.this,mHandler, NetworkingPop.DOWNLOAD_INFO, np);
					}
				}
			}
		}
	}

	@Override
	public void setViewID() {
		// Tells the menu base class which view id is this screen's root.
		viewID = R.id.player;
	}
	
	// 按模式换图片
	private void changeBtnBackByMode()
	{
		// Sets the mode button image and shows a toast naming the mode; any value outside 0 to 3
		// changes nothing.
		switch (playMode) 
		{
		case PLAY_MODE_SEQUENCE:
			mode.setBackgroundResource(R.drawable.selector_playmode_sequence);
			Toast.makeText(this, "顺序播放", Toast.LENGTH_SHORT).show();
			break;
		case PLAY_MODE_ALL_LOOP:
			mode.setBackgroundResource(R.drawable.selector_playmode_allloop);
			Toast.makeText(this, "列表循环", Toast.LENGTH_SHORT).show();
			break;
		case PLAY_MODE_RANDOM:
			mode.setBackgroundResource(R.drawable.selector_playmode_random);
			Toast.makeText(this, "随机播放", Toast.LENGTH_SHORT).show();
			break;
		case PLAY_MODE_SINGLE_LOOP:
			// 单曲循环
			mode.setBackgroundResource(R.drawable.selector_playmode_singleloop);
			Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	// 关闭音量条
	private void closeVolumnBar()
	{
		verticalVolumnViewFlipper.startAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.push_top_out));
				
		// The bar is hidden only when it is not flipping; the slide-out animation runs either way.
		if(!verticalVolumnViewFlipper.isFlipping())
		{
			verticalVolumnViewFlipper.setVisibility(View.INVISIBLE);
		}
		btnVolumn.setBackgroundResource(R.drawable.selector_setvolumn);
	}
	
	// 打开音量条
	private void openVolumnBar()
	{
		// showNext is called each time the bar opens, and the volume button is raised so it stays
		// above the bar.
		verticalVolumnViewFlipper.setVisibility(View.VISIBLE);
		btnVolumn.setBackgroundResource(R.drawable.selector_setvolumn_vertical);
		verticalVolumnViewFlipper.showNext();
		
		// 把button放到最前端
		btnVolumn.bringToFront();
		
	}
	
	// 歌词框拉动
	class LyricsSDListener implements SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener
	{
		/**
		 * Opening the drawer hides the singer picture and switches the lyrics view to its open
		 * mode; closing reverses both and puts back the handle backgrounds.
		 */
		public void onDrawerOpened() 
		{
			lyricsSDHand.setImageResource(R.drawable.lyrics_handle_expand);
			lyricsView.setBackgroundResource(R.drawable.lyrics_tran2);
			layout1.setBackgroundResource(R.drawable.lyrics_handle_bg_up);
			ivSingerSmall.setVisibility(View.INVISIBLE);
			
			lyricsView.setSlidingDrawerOpened(true);
			
			btnVolumn.setOnClickListener(btnListener);
			
			System.out.println("mLyricsSlidingDrawer height:"+mLyricsSlidingDrawer.getHeight());
		}
		public void onDrawerClosed() 
		{
			lyricsSDHand.setImageResource(R.drawable.lyrics_handle_shrink);
			ivSingerSmall.setVisibility(View.VISIBLE);
			lyricsView.setSlidingDrawerOpened(false);
			
			layout1.setBackgroundResource(R.drawable.lyrics_handle_bg);
			
			btnVolumn.setOnClickListener(btnListener);
			lyricsView.setBackgroundResource(R.drawable.lyrics_handle_bg);
		}
	}
	
	// 设置完成自己的操作后还需设置一下一些监听器
	private void setAlllComponentListener()
	{
		// 首先获取所有的监听器
		btnListener = new AllButtonClickEventHandler();
		// Every button shares one click handler, which tells them apart by view id.
		lyricsSDListener = new LyricsSDListener();
		

		btnVolumn.setOnClickListener(btnListener);
		btnStartSong.setOnClickListener(btnListener);
		btnNextSong.setOnClickListener(btnListener);
		favorite_song.setOnClickListener(btnListener);
		dingcai.setOnClickListener(btnListener);
		wapLink.setOnClickListener(btnListener);
		mode.setOnClickListener(btnListener);

		
		skSongProgress.setOnSeekBarChangeListener(new SeekBarListener());
		skSongProgress.setThumbOffset(5);
		
		volumn.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			// The stream maximum is read once, when the listener is created.
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);	
			
			public void onProgressChanged(VerticalSeekBar VerticalSeekBar,
					int progress, boolean fromUser) {
				// Inverse of setVolume, treating progress as 0 to 100: with max 15 and progress 40
				// the volume becomes 15 − 6 = 9.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						max - max * progress / 100, 0);
				System.out.println("change...");
				
				// 延迟关闭面板
				if (showVolumn) 
				{
					// While showVolumn is set, each change pushes the auto-close back to 3 seconds
					// from now.
					handler.removeCallbacks(volumnRunnable);
					handler.postDelayed(volumnRunnable, 3000);
				}
			}

			public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				

			}

			public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				// Set after a drag ends, so later changes also restart the close timer.
				showVolumn = true;
				System.out.println("end...");

			}
			
		});
		
		mLyricsSlidingDrawer.setOnDrawerOpenListener(lyricsSDListener);
		mLyricsSlidingDrawer.setOnDrawerCloseListener(lyricsSDListener);
		
		dingcaiViewFlipper.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// On release, a tap on the right half sends an appraise request with flag 2 and a
				// tap on the left half sends flag 1; a tap exactly at the centre sends nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					//理理顶，踩。
					if(event.getX() > dingcaiViewFlipper.getWidth()/2)
					{
						if(PlayerService.playerModel != null)
						{
							Netparams np = new Netparams();
							np.setFlag((byte) 2);
							np.setResId(PlayerService.playerModel.getItem().recordID);
							np.setResType(PlayerService.playerModel.getItem().recordType);
							PlayerActivity.this.np = new NetworkingPop(PlayerActivity.this, mHandler, NetworkingPop.APPRAISE, np, (byte) 0);
						}
					}
					else if(event.getX() < dingcaiViewFlipper.getWidth()/2)
					{
						if(PlayerService.playerModel != null)
						{
							Netparams np = new Netparams();
							np.setFlag((byte) 1);
							np.setResId(PlayerService.playerModel.getItem().recordID);
							np.setResType(PlayerService.playerModel.getItem().recordType);
							PlayerActivity.this.np = new NetworkingPop(PlayerActivity.this, mHandler, NetworkingPop.APPRAISE, np, (byte) 0);
						}
					}
				}
				// Returning true consumes every touch, so the flipper's views get none.
				return true;
			}
		});
	}
	
	//====================================================

	
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener 
	{
		int songProgress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) 
		{

		}

		/**
		 * While dragging, the progress flag stops the poller from moving the thumb, and
		 * MainGroupActivity.isOnlineImgMove is set.
		 */
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			MainGroupActivity.isOnlineImgMove = true;
			isSkSongprogressPressed = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			System.out.println("end: " + seekBar.getProgress());
			try {
				System.out.println("seekBar.getProgress(): "
						+ seekBar.getProgress());

				// The seek happens only on release, using the bar position, which is in
				// milliseconds because the poller sets the max to the duration.
				mPlayer.setCurrent(seekBar.getProgress());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			isSkSongprogressPressed = false;
		}

	}
	
	// 本地列表
	private int getLocalPreIndex() 
	{
		// Walks back from the current index to the nearest song whose file exists. With index 3,
		// where song 2 is missing and song 1 exists, it returns 1; with none found or on any error
		// it returns 0.
		try {
			for (int i = PlayerService.playerModel.getIndex() - 1; i >= 0; --i) {
				Song song = (Song) PlayerService.playerModel.getLocalSonglist().get(i);
				if (FileManager.isExists(song.getFileUrl())) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	
	
	// 本地列表
	private int getLocalNextIndex() {
		
		// Walks forward to the next song whose file exists; it returns 0 when none is found, which
		// points back at the start of the list.
		try {
			for (int i = PlayerService.playerModel.getIndex() + 1; i < PlayerService.playerModel.getLocalSonglist().size(); ++i) {
				Song song = (Song) PlayerService.playerModel.getLocalSonglist().get(i);
				if (FileManager.isExists(song.getFileUrl())) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	public int getNextIndex() 
	{
		// Returns the next index whose item has recordType 5, or 0 when there is none after the
		// current one.
		try {
			for (int i = PlayerService.playerModel.getIndex() + 1; i < PlayerService.playerModel.getAllItem().length; i++) 
			{
				ITEM item = PlayerService.playerModel.getAllItem()[i];

				if (item.recordType == 5) 
				{
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	public int getPreIndex() {
		try {
			// Returns the previous index with recordType 5, or -1 when there is none, unlike the 0
			// returned by the forward search.
			for (int i = PlayerService.playerModel.getIndex() - 1; i >= 0; --i) {
				ITEM item = PlayerService.playerModel.getAllItem()[i];

				if (item.recordType == 5) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	private String getDuration(int duration) 
	{

		try {
			// Same mm:ss formatting as the poller: 65000 ms gives 01:05.
			int totalSeconds = duration / 1000;
			int totalMinutes = totalSeconds / 60;
			totalSeconds = totalSeconds % 60;

			String totalSecondsStr;
			String totalMinutesStr;
			String totalTimeStr;
			if (totalSeconds < 10) {
				totalSecondsStr = "0" + String.valueOf(totalSeconds);
			} else {
				totalSecondsStr = String.valueOf(totalSeconds);
			}
			if (totalMinutes < 10) {
				totalMinutesStr = "0" + String.valueOf(totalMinutes);
			} else {
				totalMinutesStr = String.valueOf(totalMinutes);
			}
			totalTimeStr = totalMinutesStr + ":" + totalSecondsStr;
			return totalTimeStr;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// 设置在线和本地的背景和正面菜单
	private void setLocalOrOnline() {
		// 本地
		if (PlayerService.playType == 2) {
			setLocalMenu_bottom();
			fav_ll.setVisibility(View.GONE);
		} else if (PlayerService.playType == 1) { // 在线
			fav_ll.setVisibility(View.VISIBLE);
			setOnlineMenu_bottom();
		} 
		else if(PlayerService.playType == 3)
		{
			fav_ll.setVisibility(View.GONE);
			setCrbtMenu_bottom();
		}
		else if(PlayerService.playType == 4)
		{
			fav_ll.setVisibility(View.GONE);
			setOnlineMenu_bottom();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the poller first stops it from calling a service that is about to be unbound.
		mHandler.removeCallbacks(updateUIThread);
		lyricsViewThread.interrupt();
		doUnBindService();
	}
	
	/**
	 * Volume keys change the music stream by one step, open the bar if hidden, and set the
	 * inverted bar position. With maxVol 15, a bar max of 100 and volume 7, pressing up gives 8,
	 * scaled to 53, so progress is 47.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (verticalVolumnViewFlipper.getVisibility() != View.VISIBLE) 
				{
					openVolumnBar();
				} 
	
				int systemVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				systemVolumn++;
				int volumn = this.volumn.getMax() * systemVolumn / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolumn, 0);
	
				this.volumn.setProgress(this.volumn.getMax() - volumn);
	
				// Makes later bar changes restart the auto-close timer, as after a drag.
				showVolumn = true;
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (verticalVolumnViewFlipper.getVisibility() != View.VISIBLE) {
					openVolumnBar();
				}
	
				systemVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				systemVolumn--;
				volumn = this.volumn.getMax() * systemVolumn / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, systemVolumn, 0);
	
				this.volumn.setProgress(this.volumn.getMax() - volumn);
	
				showVolumn = true;
				return true;
		}

		// All other keys go to the parent class's handling.
		return super.onKeyDown(keyCode, event);
	}
}
