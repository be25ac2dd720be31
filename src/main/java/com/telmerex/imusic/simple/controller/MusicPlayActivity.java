/*
 * Shows the track that the shared MusicService player is on and sends the user's play, pause,
 * seek, skip, repeat-mode, favourite and share actions to it. onCreate binds the views and then
 * calls initPlay. initPlay either hands a new list to the service with a JUMR broadcast or asks
 * for an UPDATE_ALL refresh. updateUI applies the UPDATE, PLAY_STATUS and list_play_all broadcasts
 * that the receiver gets while registered, from onResume until onStop or onDestroy. Progress comes
 * from SeekBarTask, which polls once a second, and lyrics come from lrcThread, which polls every
 * 100 ms through the handler; both loops stop once onDestroy sets end. State is shared through the
 * static MusicService.mPlayer, playPosition and playBtn, and the fields of ImusicApplication.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.cache.IMusicConfig;
import com.telmerex.imusic.simple.controller.db.MusicDao;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.SongLyric;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.FunctionUtil;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.util.StrTime;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.telmerex.imusic.simple.controller.view.LyricView;
import com.telmerex.imusic.simple.controller.view.MusicView;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * updateUI and registerBroad override hooks of SuperActivity, and the mReceiver registered here is
 * inherited from that superclass.
 */
public class MusicPlayActivity extends SuperActivity {
	private ImageView back_imgAlbum, prevBtn = null, nextBtn = null,
			imgview_play_repeat, imgview_play_share, img_play_backlist,
			img_imusic_collect,lrc_curr_status,reference_line;
	/**
	 * Static, so other code can reach the current button. onDestroy clears it only when it belongs
	 * to this instance, so closing an older instance does not drop a newer one's button.
	 */
	public static ImageView playBtn = null;
	/**
	 * -1 means no track is selected. While it is -1, play, prev, next and every button of
	 * ImgChoiceClickLirener show a toast and do nothing else.
	 */
	public static int playPosition = -1;
	
	private TextView song_time;
	private TextView playtime = null, durationTime = null;
	private MusicView tvplay_title;
	private TextView tvplay_creator, imusic_play_tvplaymode;
	private LinearLayout lrc_down_view,linearyout_nolrc,no_linear_playlrc,linear_play_lrc;
	private FrameLayout imusic_playimg_frame,frame;
	private SeekBar seekbar = null;
	/**
	 * totalms starts at 1. onProgressUpdate shows time only while 0 < progress < totalms, so
	 * before the first UPDATE gives the real length the display stays at 00:00.
	 */
	private int totalms = 1, progress = 0;
	//就是播放器是否正在播放
	private boolean isplaying = false, isUpdating, isLocal, isRecent,download;
	private Context context = this;
	private boolean is_lrc_status = false;
	/**
	 * Alpha of 153 out of 255, set on the lyric background here and again in setupView.
	 */
	int color_int = 153; 
	/**
	 * Controls whether the share chooser opens. onResume sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Prefix that marks a network location when the collect button checks the current track.
	 */
	private String online = "http://";
	
	/**
	 * Progress value when the drag began. onStopTrackingTouch uses it to tell a backward seek on a
	 * stream.
	 */
	private int beforeProgress=0;
	private Intent intent;
	public boolean isFinish = false;
	private boolean isSeekDrag;
	private GestureDetector detector;
	private AsyncImageLoader loader2;
	private String creator,titleString,userId;
	private FunctionUtil functionUtil;
	private UserBackUtil userBackUtil;
	private MusicDao musicDao;
	private boolean isListPlayed = false;
	/**
	 * current and musics hold a list that list_play_all left pending. play() sends them to the
	 * service when isListPlayed is set.
	 */
	private int current = -1;
	private ArrayList<Music> musics = new ArrayList<Music>();
	private boolean isRegistered;		//判断广播是否已经注册
	private Music currplay_music;
	HttpDownloader downloader;
	private LyricView vwLrc;
	/**
	 * Set by onDestroy. Both the SeekBarTask loop and lrcThread check it and exit.
	 */
	private boolean end = false;
	private SongLyric lrc ;
	/**
	 * Playback position in ms. lrcThread writes it and the handler passes it to the lyric view.
	 */
	private long time = 0;
	/**
	 * Volatile because setupView replaces it from the main thread; an older lyric thread sees it
	 * no longer equals itself and exits.
	 */
	private volatile Thread lrcThread;
	LinearLayout lrclayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_play_layout);
		SharedPreferencesUtil share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		download = share.getMoreItemCheck("1");		//是否加载专辑图片
		ImusicApplication.getInstance().addActivity(this);
		// Must run before initPlay, because initPlay changes the visibility of views that
		// initViews binds.
		initViews();		//初始化控件
		Bundle bundle = getIntent().getExtras();
		initPlay(bundle);
	}
	/**
	 * 根据不同的情况来更改不同的播放
	 * @param bundle	这个bundle的对象就是代理另外一个的界面中的数据所传递过来的数据
	 */
	private void initPlay(Bundle bundle){
		// Extras mean the screen was opened from a list with a track to play. Without extras the
		// screen is being reopened and takes its state from the application.
		if (bundle != null) {
			isLocal = bundle.getBoolean("isLocal",false);	//当然这边设置它是false的话就为网络上面的歌曲
			isFinish = bundle.getBoolean("isFinish");	//是否结束的boolean
			int curr_context = bundle.getInt("curr_context");	//数值，代表来自哪个界面
			((ImusicApplication) getApplication()).setCurr_context(curr_context);		//保存curr_context的数值
			((ImusicApplication) getApplication()).setLocal(isLocal);		//代入我传入过来的现在播放的歌曲是来自本地的还是网络
			// A local track only needs a refresh broadcast. A network track is passed to the
			// service with its list by jumpService.
			if (isLocal) {	//本地
				Intent intent = new Intent("com.telmerex.imusic.simple.controller.UPDATE_ALL");		//直接发送更新信息的广播就好了
				sendBroadcast(intent);
			}else{
				jumpService(bundle,curr_context);			//我们将的数据发送到Musicserver中去，获取该歌曲的开始信息来播放
			}
			linear_play_lrc.setVisibility(View.VISIBLE);
			lrc_curr_status.setVisibility(View.VISIBLE);
			no_linear_playlrc.setVisibility(View.GONE);
		}else{
			currplay_music = ((ImusicApplication) getApplication()).getMusic();		//从application中获取当前播放的歌曲信息
			if (currplay_music != null) {	
				
				linear_play_lrc.setVisibility(View.VISIBLE);
				lrc_curr_status.setVisibility(View.VISIBLE);
				no_linear_playlrc.setVisibility(View.GONE);
				// State is read and a refresh requested only when a player exists. Otherwise the
				// lyric area stays shown with nothing updated.
				if (MusicService.mPlayer != null) {
					isplaying = MusicService.mPlayer.isPlaying();	//音乐播放是否还在播放
					time = MusicService.mPlayer.getCurrentPosition();	//音乐当前的播放位置
					Intent intent = new Intent("com.telmerex.imusic.simple.controller.UPDATE_ALL");
					sendBroadcast(intent);
				}
			} else {
				linear_play_lrc.setVisibility(View.GONE);
				lrc_curr_status.setVisibility(View.GONE);
				no_linear_playlrc.setVisibility(View.VISIBLE);
				
			}
			// Read back from the application so it matches whatever the launch that started
			// playback saved.
			isLocal = ((ImusicApplication) getApplication()).isLocal();		//判断当前播放的音乐是否是本地的
		}
	}
	/**
	 * Runs on a worker thread and sends JUMR with position, list, isLocal and isRecent. For
	 * curr_context values other than 3 and 4 it also stores dataId, radioId, title and describe in
	 * the application. For example, with curr_context 5 listBack can later rebuild
	 * SearchSongListActivity from them.
	 */
	public void jumpService(final Bundle bundle,final int curr_context){
		new Thread(){
			@Override
			public void run() {
				isRecent = bundle.getBoolean("isRecent",false);
				int position = bundle.getInt("position");
				ArrayList<Music> music_list = (ArrayList<Music>) bundle.get("music_list");		//将时间通知MusicServer使得起所指向的执行功能去
				Intent intent = new Intent("com.telmerex.imusic.simple.controller.JUMR");
				intent.putExtra("position", position);
				intent.putExtra("music_list", music_list);
				intent.putExtra("isLocal", isLocal);
				intent.putExtra("isRecent", isRecent);
				sendBroadcast(intent);
				if (curr_context != 3 && curr_context != 4) {
					int dataId = bundle.getInt("dataId");
					((ImusicApplication) getApplication()).setDataId(dataId);
					String radioId = bundle.getString("radioId");
					((ImusicApplication) getApplication()).setRadioId(radioId);
					String title = bundle.getString("title");
					((ImusicApplication) getApplication()).setTitle(title);
					String describe = bundle.getString("describe");
					((ImusicApplication) getApplication()).setDescribe(describe);	
				}
			}
		}.start();
	}
	
	/**
	 * 清空Views
	 */
	private void clearView(){
		// Each view is null-checked. updateUI calls this when an UPDATE arrives without a music
		// extra.
		if (tvplay_creator != null) { //歌手
			tvplay_creator.setText("");
		}
		if (tvplay_title != null) { //歌名
			tvplay_title.setText("");
		}
		if (seekbar != null) {
			seekbar.setSecondaryProgress(0);
			seekbar.setProgress(0);
		}
		if (durationTime != null) {
			durationTime.setText("00:00");
		}
		if (playtime != null) {
			playtime.setText("00:00");
		}
	}
	
	/**
	 * @param titleName	歌名
	 * 初始化歌词
	 */
	private void initLrc(String titleName){
		// findLrc returns "" when there is no lyric file. A real path shows the lyric layout and
		// starts a lyric thread through setupView. Otherwise the placeholder is shown and
		// is_lrc_status is reset, which matches the expanded state of LrcStatusClick.
		String lrcString = findLrc(titleName);
		if (!lrcString.equals("") && lrcString != null) {
			lrclayout.setVisibility(View.VISIBLE);
			linearyout_nolrc.setVisibility(View.GONE);
			setupView(lrcString);
		} else {
			lrc_down_view.setVisibility(View.VISIBLE);
			is_lrc_status = false;
			lrclayout.setVisibility(View.GONE);
			linearyout_nolrc.setVisibility(View.VISIBLE);
			
		}
			
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Helpers are built first, then the views are bound. playBtn gets no listener of its own;
		// taps reach play() through imusic_playimg_frame.
		musicDao = new MusicDao(context);
		downloader = new HttpDownloader(context);
		functionUtil = new FunctionUtil(context);
		userBackUtil = new UserBackUtil(context);
		loader2 = AsyncImageLoader.getInstance();
		back_imgAlbum = (ImageView) findViewById(R.id.back_imgAlbum);	//专辑的封面
		lrclayout = (LinearLayout) findViewById(R.id.lrclyoutView);		//这个自定义View的LinearLayout，主要是来改变透明度的
		lrclayout.getBackground().setAlpha(color_int);
		lrclayout.setOnClickListener(new LrcStatusClick());	//它是用来点击收缩和伸长
		prevBtn = (ImageView) findViewById(R.id.btnprev);		//上一首按钮
		prevBtn.setOnClickListener(new ButtonClickLirener());
		playBtn = (ImageView) findViewById(R.id.btnPlay);	//开始和暂停的按钮
		nextBtn = (ImageView) findViewById(R.id.btnnext);	//下一首你的按钮
		nextBtn.setOnClickListener(new ButtonClickLirener());
		
		imusic_play_tvplaymode = (TextView) findViewById(R.id.imusic_play_tvplaymode);		//显示你现在的播放模式
		imgview_play_repeat = (ImageView) findViewById(R.id.btn_play_repeat);	//播放模式的转换
		playMode(IMusicConfig.play_mode);	//根据当前的播放模式设置图标和文字
		imgview_play_repeat.setOnClickListener(new ImgChoiceClickLirener());	//点击切换播放模式
		
		imgview_play_share = (ImageView) findViewById(R.id.btn_play_share);	//分享
		imgview_play_share.setOnClickListener(new ImgChoiceClickLirener());	//点击分享的事件
		
		img_play_backlist = (ImageView) findViewById(R.id.img_play_backlist);	//返回按钮
		img_play_backlist.setOnClickListener(new ImgChoiceClickLirener());
		
		img_imusic_collect = (ImageView) findViewById(R.id.img_imusic_collect);	//收藏
		img_imusic_collect.setOnClickListener(new ImgChoiceClickLirener());
		
		playtime = (TextView) findViewById(R.id.tvPlayTime);	//播放了歌曲的时间
		durationTime = (TextView) findViewById(R.id.tvTotalTime);	//歌曲的总时间
		tvplay_title = (MusicView) findViewById(R.id.tvplay_title);	//歌名

		tvplay_title.setEms(8);
		tvplay_creator = (TextView) findViewById(R.id.tvplay_creator);		//歌手名
		imusic_playimg_frame = (FrameLayout) findViewById(R.id.imusic_playimg_frame);	//播放和暂停的按钮区域
		imusic_playimg_frame.setOnClickListener(new ButtonClickLirener());
		
		seekbar = (SeekBar) findViewById(R.id.seekbar);		//拖动播放时间的seekbar
		seekbar.setProgress(0);		//将进度设为0
		lrc_curr_status = (ImageView) findViewById(R.id.lrc_curr_status);	//下拉中间一块背景的按钮
		lrc_down_view = (LinearLayout) findViewById(R.id.lrc_down_view);	//专辑以下的那个图片View
		linearyout_nolrc = (LinearLayout) findViewById(R.id.linearyout_nolrc);
		reference_line = (ImageView) findViewById(R.id.reference_line);
		song_time = (TextView) findViewById(R.id.song_time);
		frame = (FrameLayout) findViewById(R.id.frame);
		// Drag cycle: the start pauses the player and records beforeProgress, user changes update
		// progress, and the stop seeks and resumes playback.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (MusicService.mPlayer != null && currplay_music != null ) {
					int result = currplay_music.getLocation().
							indexOf("http://");
					// A local file seeks straight to the bar position.
					if (isLocal && result == -1) {
						MusicService.mPlayer.seekTo(seekbar.getProgress());	//播放器跳转到你指定的播放歌曲时间
					}else{
						// A stream seeks when MusicService.bufferpercent is greater than progress,
						// or when the target lies before beforeProgress. Example: a drag from
						// 60000 back to 30000 always seeks. Both tests can pass, and then seekTo
						// runs twice.
						if (MusicService.bufferpercent - progress > 0) {
							MusicService.mPlayer.seekTo(progress);	//将播放器的歌曲的播放跳转到你设置好的位置去
						}
						if (beforeProgress - progress > 0) {
							MusicService.mPlayer.seekTo(progress);	//将播放器的歌曲的播放跳转到你设置好的位置去
						}
					}
					
					// Playback resumes after any drag, even if the track was paused before the
					// drag began.
					if (!MusicService.mPlayer.isPlaying()) {			//播放器未在播放
						MusicService.mPlayer.start();	//开始播放音乐
						playBtn.setImageResource(R.drawable.play_playing);
					}
					// progress is set to the player's real position when it differs from the bar,
					// so the next poll starts from where playback actually is.
					if (MusicService.mPlayer.getCurrentPosition() != seekbar.getProgress()) {		//播放位置与进度条不一致
						progress = MusicService.mPlayer.getCurrentPosition();		//当前播放歌曲所在的位置
					}else{
						progress = seekbar.getProgress();		//进度条的位置
					}
				} else {
					NewToast.makeText(context, "请选择播放的歌曲", Toast.LENGTH_SHORT).show();
					seekbar.setProgress(0);
				} 
				// Cleared last so SeekBarTask starts publishing positions again.
				isSeekDrag = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				beforeProgress = progress;
				isSeekDrag = true;
				if (MusicService.mPlayer != null && MusicService.mPlayer.isPlaying()) {
					playBtn.setImageResource(R.drawable.play_pause);
					MusicService.mPlayer.pause();	//拖动时先暂停播放
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progres,
					boolean fromUser) {
				// Only user changes are kept. The task's own setProgress calls arrive with
				// fromUser false.
				if (fromUser && MusicService.mPlayer != null) {
					progress = progres;
				}
			}
		});
		no_linear_playlrc = (LinearLayout) findViewById(R.id.no_linear_playlrc);
		linear_play_lrc = (LinearLayout) findViewById(R.id.linear_play_lrc);
	}

	/**
	 * Sets the bar maximum and position on a short thread, then starts SeekBarTask unless one is
	 * already running. onPostExecute clears isUpdating when that task's loop exits.
	 */
	public void onSeek_change() {
		if (MusicService.mPlayer != null) {
			new Thread() {
				@Override
				public void run() {
					seekbar.setMax(MusicService.mPlayer.getDuration());		//获取歌曲的总时长
					progress = MusicService.mPlayer.getCurrentPosition();	//获取当前正在播放的歌曲时间
					seekbar.setProgress(progress);	//设置seekbar
				}
			}.start();
			if (!isUpdating) {
				new SeekBarTask().execute("");
				isUpdating = true;
			}
		}
	}

	void getAlbumImg(Music music) {
		// The URL string may hold several entries joined by '|', and the last one is used. For
		// example "a.jpg|b.jpg" gives "b.jpg".
		String s = music.getAllImageUrl();
		if (back_imgAlbum != null) {
			if (s != null && !s.equals("")) {
				int imgBig = s.lastIndexOf("|");
				if (imgBig != -1) {
					s = s.substring(imgBig + 1);
				}
				Drawable drawable = loader2.loadDrawableToSD(context, s,new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									back_imgAlbum.setImageDrawable(imageDrawable);
								}

							}
						});
				// A non-null return is shown at once. A null return shows the default image until
				// the callback delivers a loaded picture.
				if (drawable == null) {
					back_imgAlbum.setImageResource(R.drawable.play_album_default);
				} else {
					back_imgAlbum.setImageDrawable(drawable);

				}
			} else {
				back_imgAlbum.setImageResource(R.drawable.play_album_default);
			}

		}
	}

	/**
	 * 监听按钮，主要是上一首，下一首，以及播放按钮的点击
	 */
	private class ButtonClickLirener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (MusicService.mPlayer != null) {
				// Refreshed from the player before dispatch, so play() toggles from the actual
				// state.
				isplaying = MusicService.mPlayer.isPlaying();	//返回现在正在播放的音乐的状态，有两种
			}
			switch (v.getId()) {
			case R.id.btnprev:
				prev();
				break;
			case R.id.btnnext:
				next();
				break;
			case R.id.imusic_playimg_frame:
				play();
				break;
			default:
				break;
			}
		}
	}
	void playMode(int mode){
		// Maps modes 0 to 3 to an icon and a label. Any other value leaves both views unchanged.
		switch (mode) {
		case 0:
			imgview_play_repeat.setImageResource(R.drawable.play_repeatone_selected);
			imusic_play_tvplaymode.setText(R.string.string_paly_repeat);
			break;
		case 1:
			imgview_play_repeat.setImageResource(R.drawable.play_repeatlist_selected);
			imusic_play_tvplaymode.setText(R.string.string_paly_listrepeat);
			break;
		case 2:
			imgview_play_repeat.setImageResource(R.drawable.play_random_selected);
			imusic_play_tvplaymode.setText(R.string.string_paly_radom);
			break;
		case 3:
			imgview_play_repeat.setImageResource(R.drawable.play_list_selected);
			imusic_play_tvplaymode.setText(R.string.string_paly_list);
			break;
		}
		
		
	}
	/**
	 * 设置播放模式图片
	 * 
	 */
	private void repeatMode(int play_mode) {
		// Moves the mode forward one step and wraps 3 back to 0: 0→1→2→3→0. It stores the new mode
		// in IMusicConfig.play_mode and broadcasts it as repeat_mode.
		Intent sendModeCast = new Intent();
		if (play_mode == 3) {
		 play_mode = 0;
		 playMode(play_mode);
		 IMusicConfig.play_mode = play_mode;
		}else {
		 play_mode = play_mode + 1;
		 playMode(play_mode);
		 IMusicConfig.play_mode = play_mode;
		}
		sendModeCast.setAction("com.telmerex.imusic.simple.controller.repeat_mode");
		sendModeCast.putExtra("repeat_mode", play_mode);
		sendBroadcast(sendModeCast);
	}

	/**
	 * 记录用户反馈
	 */
	private void addFreeBack(Music music){
		// Records the track with the saved radioId and the current position in ms as a string.
		// Nothing is recorded when there is no player.
		String radioId = ((ImusicApplication) getApplication()).getRadioId();
				if (MusicService.mPlayer != null) {
					String playTime = String.valueOf(MusicService.mPlayer.getCurrentPosition());
					userBackUtil.addUserBack(music, radioId, "", playTime, "0");
				}
	}
	
	/**
	 * 返回播放列表
	 */
	public void listBack() {
		//根据curr_context判断返回到哪个界面
		int cur = ((ImusicApplication) getApplication()).getCurr_context();
		// Picks the screen from the curr_context saved by initPlay: -1 local, 3 online, 4 recent,
		// 5 search (with radioId, dataId and title), 1 custom list (with radioId, title and
		// describe). 2 and 6 open nothing, and any other value opens MainTabActivity. The activity
		// finishes in every case.
		intent = null;
		String radioId = ((ImusicApplication) getApplication()).getRadioId();
		String title = ((ImusicApplication) getApplication()).getTitle();
		String describe = ((ImusicApplication) getApplication()).getDescribe();
		if (cur == -1) {
			//LocalListActivity	本地的歌曲列表
			intent = new Intent(context,LocalListActivity.class);
		} else if (cur == 3) {
			//OnlineListActivity	网络上的
			intent = new Intent(context,OnlineListActivity.class);
		} else if (cur == 4) {
			//RecentListActivity	最近听过的歌
			intent = new Intent(context,RecentListActivity.class);
		} else if (cur == 5) {
			//通过搜索而来的歌曲
			int dataId = ((ImusicApplication) getApplication()).getDataId();//艺人id
			intent = new Intent(context,SearchSongListActivity.class);
			intent.putExtra("radioId", radioId);
			intent.putExtra("dataId", dataId);		//艺人的id
			intent.putExtra("title", title);		//歌曲的Title	
		} else if(cur == 1){
			//用户自定义的歌单，通过 AiMuSongListActivity的类库
			intent = new Intent(context,AiMuSongListActivity.class);
			intent.putExtra("radioId", radioId);		
			intent.putExtra("title", title);		
			intent.putExtra("describe", describe);		//歌曲描述
		}else if (cur != 2 && cur != 6) {
			intent = new Intent(context,MainTabActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * 监听返回、收藏、播放模式和分享按钮的点击
	 */
	private class ImgChoiceClickLirener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back, collect, repeat and share all require a selected track.
			if (playPosition > -1) {
				switch (v.getId()) {
				case R.id.img_play_backlist:
					
					//返回列表
					listBack();
					break;
				case R.id.img_imusic_collect:
					if (currplay_music != null) {
						//添加收藏
						String trickId = currplay_music.getTrackId();
						String location = currplay_music.getLocation();
						int result = location.indexOf("http://");
						if (!isLocal && location.indexOf(online) != -1){
							functionUtil.addMusicToFavorities(userId, trickId);		//通过网络方法添加收藏
							addFreeBack(currplay_music);
						}else {
							NewToast.makeText(context, "该歌曲已经在本地了", Toast.LENGTH_SHORT).show();
						}
						
					}
					
					break;
				case R.id.btn_play_repeat:
					repeatMode(IMusicConfig.play_mode);
					break;
				case R.id.btn_play_share:
					// The chooser opens only while flag is true. Any tap sets flag to false until
					// onResume.
					if (currplay_music != null && flag) {
						Intent shareIntent = functionUtil.share(currplay_music);
						startActivity(Intent.createChooser(shareIntent, "分享"));
					}
					flag = false;
					break;
				default:
					break;
				}
			}else {
				NewToast.makeText(context, "暂无播放任何歌曲", Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	

	/** 播放或暂停 */
	private void play() {
		// onSeek_change runs first so the progress task is active. A pending list from
		// list_play_all is sent once through JUMR instead of toggling. Otherwise isplaying decides
		// between start and pause, and each toggle logs an Umeng event with the track id and
		// title.
		if (playPosition > -1) {
			if (MusicService.mPlayer != null) {
				onSeek_change();
				((ImusicApplication) getApplication()).setIcon(isplaying);		//获取现在的播放状态，播放或暂停
				// 点击播放按钮后，则关闭掉设置里面的定时关闭
				((ImusicApplication) getApplication()).setClick(true);		//只要是点击了播放按钮后用来判断是否定时关闭	
				//准备好mplay，对音乐进行播放
				if (isListPlayed) {
					Log.i("MusicPlayActivity", "isListPlayed is true");
					Intent intent = new Intent("com.telmerex.imusic.simple.controller.JUMR");
					intent.putExtra("position", current);
					intent.putExtra("music_list", musics);
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("isRecent", isRecent);
					sendBroadcast(intent);
					playBtn.setImageResource(R.drawable.play_playing);
					isListPlayed = false;
					Log.i("MusicPlayActivity", "sendBroadcast is true");
				} else {
					if (!isplaying) {		//判断现在的歌曲是否还是处于播放的状态
						playBtn.setImageResource(R.drawable.play_playing);
						MusicService.mPlayer.start();		//开始播放音乐
						Log.i("play position", playPosition+"");
						isplaying = true;
						if (currplay_music != null) {
							//umeng则对该播放的音乐进行统计
							MobclickAgent.onEvent(MusicPlayActivity.this,"Imusic_play");	
							//umeng统计
							Map<String, String> map = new HashMap<String, String>();
							map.put("music_trackId", currplay_music.getTrackId());
							map.put("music_title", currplay_music.getTitle());
							MobclickAgent.onEvent(this, "MusicInfo", map);
						}
					} else {
						isplaying = false;
						MusicService.mPlayer.pause();
						playBtn.setImageResource(R.drawable.play_pause);
						if (currplay_music != null) {
							MobclickAgent.onEvent(MusicPlayActivity.this,"Imusic_pause");		//暂停统计
							//umeng统计
							Map<String, String> map = new HashMap<String, String>();
							map.put("music_trackId", currplay_music.getTrackId());
							map.put("music_title", currplay_music.getTitle());
							MobclickAgent.onEvent(this, "MusicInfo", map);
						}
					}
				}
			}else {
				Log.e("MusicPlayActivity", "MusicService.mPlayer is null");
			}
		} else {
			NewToast.makeText(context, "请选择播放的歌曲", Toast.LENGTH_SHORT).show();
		}
	}

	/** 上一首 */
	private void prev() {
		Intent broIntent = new Intent();
		if (playPosition > -1) {
			if (MusicService.mPlayer != null) {
				MusicService.mPlayer.pause();
				MusicService.mPlayer.reset();
				playBtn.setImageResource(R.drawable.play_playing);
				isplaying = true;
				broIntent.setAction("com.telmerex.imusic.simple.controller.PREVIOUS");	
				sendBroadcast(broIntent);
			}
		} else {
			NewToast.makeText(context, "暂无上一首歌曲", Toast.LENGTH_SHORT).show();
		}
	}

	/** 下一首 */
	private void next() {
		Intent broIntent = new Intent();
		if (playPosition > -1) {
			if (MusicService.mPlayer != null) {
				MusicService.mPlayer.pause();
				MusicService.mPlayer.reset();
				playBtn.setImageResource(R.drawable.play_playing);
				isplaying = true;
				broIntent.setAction("com.telmerex.imusic.simple.controller.NEXT");
				sendBroadcast(broIntent);
			}
		} else {
			NewToast.makeText(context, "暂无下一首歌曲", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The receiver is registered again after onStop removed it. Player state is then re-read
		// and progress updates restarted.
		if (!isRegistered) {
			registerBroad();	//注册广播
		}
		if (MusicService.mPlayer != null) {
			isplaying = MusicService.mPlayer.isPlaying();
			time = MusicService.mPlayer.getCurrentPosition();
			onSeek_change();
		}
		//恢复分享按钮可用
		flag = true;
	}
	
	@Override
	protected void updateUI(Intent intent) {
		if ("com.telmerex.imusic.simple.controller.UPDATE".equals(intent.getAction())) {
			
			//获取歌曲总时长
			totalms = ((ImusicApplication) getApplication()).getTotalms();
			onSeek_change();
			durationTime.setText(StrTime.getTime(String.valueOf(totalms)));
			playBtn.setImageResource(R.drawable.play_playing);				//设置开始和暂停按钮的图标
			isplaying = MusicService.mPlayer.isPlaying();
			
			Music music = (Music) intent.getSerializableExtra("music");
			if (music != null) {
				currplay_music = music;
				if (music.getTitle() != null) {
					titleString = music.getTitle();		//歌名
					if (music.getCreator() != null) {	
						creator = music.getCreator();		//歌手
						initLrc(titleString);
						// Album art is fetched only for network tracks when the download
						// preference is on. Otherwise the default cover is shown.
						if (!isLocal && download) {
							getAlbumImg(music);		
						}else {
							back_imgAlbum.setImageResource(R.drawable.play_album_default);
						}
						tvplay_title.setText(titleString);		//歌曲名的具体设置
						tvplay_creator.setText(creator);	//歌手的设置
						if (isplaying) {						//根据isplaying的boolean参数来设置相应的按钮的设置
							playBtn.setImageResource(R.drawable.play_playing);
						}else {
							playBtn.setImageResource(R.drawable.play_pause);
						}
					}
				}
			}else {
				clearView();
			}
		} else if ("com.telmerex.imusic.simple.controller.UPDATE_TIME".equals(intent.getAction())) {
			//时间更新不作处理
		} else if ("com.telmerex.imusic.simple.controller.PLAY_STATUS".equals(intent.getAction())) {
			// PLAY_STATUS syncs the icon and isplaying with the player, then refreshes progress
			// and length.
			if (MusicService.mPlayer.isPlaying()) {
				playBtn.setImageResource(R.drawable.play_playing);
				isplaying = true;
			}else{
				playBtn.setImageResource(R.drawable.play_pause);
				isplaying = false;
			}
			onSeek_change();
			totalms = ((ImusicApplication) getApplication()).getTotalms();
			durationTime.setText(StrTime.getTime(String.valueOf(totalms)));
		}else if ("com.telmerex.imusic.simple.controller.list_play_all".equals(intent.getAction())) {
			// list_play_all only stores the list and shows the pause icon. The next tap on play
			// sends it.
			playBtn.setImageResource(R.drawable.play_pause);
			current = intent.getIntExtra("current", -1);
			isListPlayed = intent.getBooleanExtra("isListPlayed", false);
			musics = (ArrayList<Music>) intent.getSerializableExtra("music_list");
		}
	}
	/**
	 * Polls the position once a second while a player exists and end is false. It skips publishing
	 * during a drag so the bar does not fight the finger. onPostExecute clears isUpdating so a
	 * later onSeek_change can start a new task.
	 */
	private class SeekBarTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			while (MusicService.mPlayer != null) {
				if (!end) {
					if (!isSeekDrag) {
						progress = MusicService.mPlayer.getCurrentPosition();	//当前播放的音乐进行到哪里
						publishProgress(progress); 
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}else {
					break;
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			isUpdating = false;
			System.out.println("onPostExecute()...");
			super.onPostExecute
			(result);
		}

		@Override
		protected void onPreExecute() {
			System.out.println("onPreExecute()...");
			// onPreExecute runs on the main thread, so the current progress is drawn before the
			// first poll.
			onProgressUpdate(progress);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Example: with totalms 240000 and progress 65000 the formatted time and the bar show
			// 65000. A progress of 0 or of at least totalms shows 00:00 and an empty bar.
			if (progress > 0 && progress < totalms) {
				playtime.setText(StrTime.gettim(progress));		//运行的时间
				seekbar.setProgress(progress);	//进度条到哪里
			} else {
				playtime.setText("00:00");	
				seekbar.setProgress(0);
			}
			super.onProgressUpdate(values);
		}
	}
	
	
	/**
	 * 播放歌词
	 */
	private void setupView(String lrcPath){
		// Builds the lyric from the file path, caps it at totalms, replaces the view in the layout
		// and starts a new polling thread. Any earlier thread exits within about 100 ms, once it
		// sees lrcThread has changed.
		lrc = new SongLyric(lrcPath);	//输入歌词路径，通过SongLyric来初始化相应的歌词
		if (MusicService.mPlayer != null && totalms > 0) {
			lrc.setMaxTime(totalms);	//设置歌词的最大时间
		}
		if (lrclayout != null) {
			lrclayout.removeAllViews();	//清空原有的歌词View
		}
		lrclayout = (LinearLayout) findViewById(R.id.lrclyoutView);
		lrclayout.getBackground().setAlpha(color_int);
		lrclayout.invalidate();
		vwLrc = new LyricView(lrclayout.getContext());
		lrclayout.addView(vwLrc);
		vwLrc.setLyric(lrc);
		
		//每100毫秒把播放位置交给歌词控件，直到界面销毁或换歌
		lrcThread = new Thread() {
			@Override 
			public void run() {
				while (true) {
					if (MusicService.mPlayer != null) {
						if (MusicService.mPlayer.isPlaying()) {
							time = MusicService.mPlayer.getCurrentPosition();	//时间
							// The message carries no data. The handler reads the time field.
							hand.sendMessage(hand.obtainMessage());
						}
					}
					try {
						sleep(100);
					} catch (Exception e) {

					}
					if (end || lrcThread != this) {
						break;
					}
				}
			}

		};
		lrcThread.start();
	}

	/**
	 * Created by the activity's field initializer on the main thread, so handleMessage may touch
	 * the lyric view.
	 */
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vwLrc.setTime(time);	//对于自定义控件
			vwLrc.postInvalidate();
		}
	};

	public String timeFormat(long millisecond){
		// Example: 65000 ms is 65 s, which gives 1:05; 600000 gives 10:00. Seconds under 10 get a
		// leading zero.
		long second =  millisecond/1000;
		long min = second/60;
		long sec = second%60;
		if(sec < 10){
			return min+":0"+sec;
		}else{
			return min+":"+sec;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if onStop has not already done so. Setting end then stops both polling
		// loops.
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
		end = true;
		if (playBtn != null && playBtn.getContext() == this) {
			playBtn = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistered while hidden; onResume registers the receiver again.
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When isFinish was passed in or the activity is finishing, Back opens MainTabActivity
		// instead of the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("com","isFinishing-->"+isFinish+"==>"+ImusicApplication.getInstance().activitys.size());
			if (isFinishing() || isFinish) {
				Intent it = new Intent(context,MainTabActivity.class);
				startActivity(it);
				isFinish = false;
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public String findLrc(final String titleName){
		// Looks for "<title>.lrc" in the downloader's folder, so "Song" gives <folder>/Song.lrc.
		// It returns "" when there is no folder or no file. Without a folder, the toast shows
		// while isSd is false, and setSd(true) keeps it from showing again.
		String pathString = "";	
			if (downloader.filePath() == null) {
				boolean isSd = ((ImusicApplication) getApplication()).isSd();
				if (!isSd) {
					NewToast.makeText(context, "你未插入sd卡，建议安装哦",Toast.LENGTH_SHORT).show();
					((ImusicApplication) getApplication()).setSd(true);
				}
			}else {
				File file = new File(downloader.filePath(),titleName+".lrc");
				if (file.exists()) {
					pathString = file.toString();
				}
			}		
		return pathString;	
	}
	
	/**
	 * 注册一个广播
	 */
	@Override
	protected void registerBroad(){
		// The four actions match the branches of updateUI. isRegistered stops onResume from
		// registering twice.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telmerex.imusic.simple.controller.UPDATE");
		filter.addAction("com.telmerex.imusic.simple.controller.UPDATE_TIME");
		filter.addAction("com.telmerex.imusic.simple.controller.PLAY_STATUS");
		filter.addAction("com.telmerex.imusic.simple.controller.list_play_all");
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}
	private class LrcStatusClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	// is_lrc_status true means the lower area is collapsed, and each tap flips it and
        	// swaps the arrow icon.
        	if (is_lrc_status){
        		lrc_down_view.setVisibility(View.VISIBLE);
        		//展开下方区域，显示上箭头
        		lrc_curr_status.setImageResource(R.drawable.lrc_up);
        		is_lrc_status = false;
        	} else {
        		lrc_down_view.setVisibility(View.GONE);
        		lrc_curr_status.setImageResource(R.drawable.lrc_down);
        		is_lrc_status = true;
        		
        	}
        }
	}
}
