/*
 * Hosts four pages as child activities inside one container view. Each page is started once
 * through the LocalActivityManager under a tag from "1" to "4"; later it is shown again by moving
 * its window's decor view into the container. Tab clicks, horizontal flings and the jump-to-player
 * broadcast all go through the same start-or-resume choice. Each of them updates the static
 * curActId, which setBtnImg reads to highlight the matching button. A registered
 * IMusicBroadcastReceiver passes upgrade and jump broadcasts to InnerAction, while menu, volume
 * and back keys are partly routed to the current child.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.telmerex.imusic.net.imusic.IMusicResource;
import com.telmerex.imusic.net.protocol.CmdUpgradeCheck;
import com.telmerex.imusic.net.rep.Module;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.customview.util.LyricsPraser;
import com.telmerex.imusic.tools.AlertDialogHelper;
import com.telmerex.imusic.tools.Tools;

/**
 * <p>Title: 主界面管理类</p>
 * <p>Description: 使用ActivityGroup实现Tab之间子页面的切换，并了解主界面</p>
 * 
 */
public class MainGroupActivity extends ActivityGroup implements GestureDetector.OnGestureListener {
	private static final String TAG = "IMUSIC_SIMPLE";
	/**
	 * Both actions are added to one receiver in onCreate; InnerAction tells them apart to show the
	 * upgrade dialog or switch to the player.
	 */
	public static final String UPGRADE_ACTION = "com.telmerex.imusic.simple.upgrade";
	public static final String PLAYER_ACTION = "com.telmerex.imusic.simple.jumpplayer";
	public static final String IMUSIC_SHOTCUT = "imusic_shotcut";
	/**
	 * Each page has a string tag used as its LocalActivityManager id and, after parseInt, as
	 * curActId, plus a zero-based index one lower; ACTIVITY_CLASS is indexed by tag minus one, so
	 * tag "3" maps to LocalMusicActivity.
	 */
	public static final String ONLINE_MAIN = "1";
	public static final int ONLINE_MAIN_ID = 0;
	public static final String PLAYER = "2";
	public static final int PLAYER_ID = 1;
	public static final String LOCALMUSIC = "3";
	public static final int LOCALMUSIC_ID = 2;
	public static final String SEARCH = "4";
	public static final int SEARCH_ID = 3;
	
	public LinearLayout container;// 用来显示各个子页面
	public LinearLayout main_group;
	public Button onlineBtn, playerBtn, localBtn, searchBtn;
	/**
	 * Same order as ACTIVITY_CLASS and the tags: online, player, local, search.
	 */
	public int[] btnID = {
			R.id.online_title, R.id.player_title, R.id.local_title,
			R.id.search_title
	};
	private final Class<?>[] ACTIVITY_CLASS= {OnlineMainActivity.class, PlayerActivity.class,
		LocalMusicActivity.class, SearchActivity.class};
	private LocalActivityManager lm;// 用来产生各个子页面
	public static boolean fl = false;
	private View.OnClickListener onclickListener; // 每个图片按钮的监听
	/**
	 * Set in onCreate so the static setNightMode can reach this activity's window.
	 */
	public static Context context;
	/**
	 * Holds the tag number 1 to 4 of the page on screen, not the zero-based index; static, so it
	 * outlives an instance and is reset to 1 in onCreate.
	 */
	private static int curActId = 1;// 当前ACTIVITY的ID
	private Activity currentActivity;
	private ViewFlipper titleViewFlipper;
	private IMusicBroadcastReceiver mReceiver;
	private InnerAction mInnerAction;
	// 手势最小距离
	private static final int SWIPE_MIN_DISTANCE = 170;
	// 手势最小速度
	@SuppressWarnings("unused")
	private static final int SWIPE_THRESHOLD_VELOCITY = 800;
	private GestureDetector detector;
	/**
	 * Cleared on every touch-down; if it is set to true later in the same gesture, onFling ignores
	 * the swipe.
	 */
	public static boolean isOnlineImgMove;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (lm == null)
			lm = getLocalActivityManager();
		setContentView(R.layout.maingroup);
		// This activity is the listener; dispatchTouchEvent feeds every touch to the detector
		// before the children see it, so a fling is caught over any page.
		detector = new GestureDetector(this);
		context = this;
		// 初始化页面控件
		titleViewFlipper = (ViewFlipper) findViewById(R.id.title_bar);
		container = (LinearLayout) findViewById(R.id.Container);

		onlineBtn = (Button) findViewById(R.id.online_title);
		playerBtn = (Button) findViewById(R.id.player_title);
		localBtn = (Button) findViewById(R.id.local_title);
		searchBtn = (Button) findViewById(R.id.search_title);
		main_group = (LinearLayout) findViewById(R.id.main_group);
		onclickListener = new ViewOnclickListener();
		// 设置button监听
		onlineBtn.setOnClickListener(onclickListener);
		playerBtn.setOnClickListener(onclickListener);
		localBtn.setOnClickListener(onclickListener);
		searchBtn.setOnClickListener(onclickListener);

		// On a fresh start the online page is launched and attached; if the manager already holds
		// it, its existing view is just moved into the container.
		if (getActivity(ONLINE_MAIN) == null) {
			Intent intent = new Intent(this, OnlineMainActivity.class);
			chooseActivity(intent, ONLINE_MAIN);
		} else {
			resumeActivity(getActivity(ONLINE_MAIN), true);
		}

		// 进入程序，默认为首页
		onlineBtn.setBackgroundResource(R.drawable.title_s1);
		// Matches the highlighted online button, so a click on the online tab that follows is
		// ignored by ViewOnclickListener.
		curActId = Integer.parseInt(ONLINE_MAIN);

		// One receiver serves both actions and is unregistered in onDestroy.
		mReceiver = new IMusicBroadcastReceiver(PLAYER_ACTION);
		mReceiver.addFilterAction(UPGRADE_ACTION);
		mInnerAction = new InnerAction();
		mReceiver.setInnerAction(mInnerAction);
		registerReceiver(mReceiver, mReceiver.getIntentFilter());
		
		IMusicResource.context = this;
		// A stored 0, the default, means no shortcut was made; addShortcut saves 1, so the prompt
		// keeps appearing on start until the user confirms it once.
		int value = (Integer)IMusicResource.loadFromDB(IMUSIC_SHOTCUT, 0);
		if (value == 0) {
			AlertDialogHelper.getConfirmDialog(this, "提示",
					"创建哎姆悦听桌面图标,使你更方便使用哎姆悦听?", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							addShortcut();
						}
					},
					null).show();
		}
		
		titleViewFlipper.setVisibility(View.VISIBLE);
		
		//歌词单元初始化
		WindowManager wm = getWindowManager();
		Display display=wm.getDefaultDisplay();
		// Sets up the lyrics parser singleton with the screen width and three integers read from
		// string resources; parseInt throws if any of them is not a number.
		LyricsPraser.getInstance(display.getWidth(), Integer.parseInt(getString(R.string.lyricSize)), Integer.parseInt(getString(R.string.lyricOffset)), Integer.parseInt(getString(R.string.offsetMinus)));
	}
	
	private void checkReStartShortly()  {
		// Exits when less than a second has passed since the time stored under END_TIME; stored
		// 10000 and now 10600 gives 600 < 1000, so the app exits.
		long lastEndTime = AppTools.getShardPreByLong(this, "END_TIME");
		System.out.println("System.currentTimeMillis() - lastEndTime :" + (System.currentTimeMillis() - lastEndTime));
		if ((System.currentTimeMillis() - lastEndTime) < 1000) {
			AppTools.exit(this);
		}
	}
	
	class TopTitleHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	class TopTitleRunnable implements Runnable {
		@Override
		public void run() {
			// Plays the exit animation on the title bar and hides it only when the flipper is not
			// auto-flipping.
			titleViewFlipper.startAnimation(AnimationUtils.loadAnimation(
					MainGroupActivity.this, R.anim.popup_exit));
			if (!titleViewFlipper.isFlipping()) {
				titleViewFlipper.setVisibility(View.GONE);
			} 
		}
	}

	// 设置被点击的图片背景及其它背景
	public void setClickImg(int btnId) {
		// Keyed by button view id: the clicked button gets its selected image (s1 to s4) and the
		// other three get their plain b images.
		switch (btnId) {
		case R.id.local_title:
			localBtn.setBackgroundResource(R.drawable.title_s3);
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		case R.id.online_title:
			onlineBtn.setBackgroundResource(R.drawable.title_s1);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		case R.id.player_title:
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_s2);
			break;
		case R.id.search_title:
			searchBtn.setBackgroundResource(R.drawable.title_s4);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		default:
			break;
		}

	}
	
	public void setBtnImg(int id) {
		// Same highlighting as setClickImg but keyed by page number 1 to 4, the same numbering
		// curActId uses; this is why gotoPlayer passes PLAYER_ID + 1, and any other value changes
		// nothing.
		switch (id) {
		case 1:
			onlineBtn.setBackgroundResource(R.drawable.title_s1);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		case 2:
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_s2);
			break;
		case 3:
			localBtn.setBackgroundResource(R.drawable.title_s3);
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			searchBtn.setBackgroundResource(R.drawable.title_b4);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		case 4:
			searchBtn.setBackgroundResource(R.drawable.title_s4);
			localBtn.setBackgroundResource(R.drawable.title_b3);
			onlineBtn.setBackgroundResource(R.drawable.title_b1);
			playerBtn.setBackgroundResource(R.drawable.title_b2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化ViewFlipper
	 */
	private void initViewFlipper() {
		// Starts any of the four pages the manager does not yet hold, without attaching their
		// views to the container.
		if (getActivity(ONLINE_MAIN) == null) {
			Intent intent = new Intent(this, OnlineMainActivity.class);
			addChildView(intent, ONLINE_MAIN, ONLINE_MAIN_ID);
		}
		
		if (getActivity(PLAYER) == null) {
			Intent intent = new Intent(this, PlayerActivity.class);
			addChildView(intent, PLAYER, PLAYER_ID);
		}
		
		if (getActivity(LOCALMUSIC) == null) {
			Intent intent = new Intent(this, LocalMusicActivity.class);
			addChildView(intent, LOCALMUSIC, LOCALMUSIC_ID);
		}
		
		if (getActivity(SEARCH) == null) {
			Intent intent = new Intent(this, SearchActivity.class);
			addChildView(intent, SEARCH, SEARCH_ID);

		}
	}

	/**
	 * index_id is not read; the page is only started under its tag.
	 */
	private void addChildView(Intent intent, String tag, int index_id) {
		if (intent != null) {
			this.lm.startActivity(tag, intent);
		}
	}
	
	private void chooseActivity(int viewId) {
	}
	
	/**
	 * 跳转到播放页面
	 */
	public void gotoPlayer() {
		
		// Highlights and shows the player page, starting it if needed, then broadcasts a setnotice
		// intent with command "start".
		setBtnImg(PLAYER_ID + 1);
		curActId = Integer.parseInt(PLAYER);
		Activity activity = getActivity(PLAYER);
		if (activity == null) {
			Intent intent = new Intent(this, PlayerActivity.class);
			chooseActivity(intent, PLAYER);
		}else {
			resumeActivity(getActivity(PLAYER), true);
			activity = getActivity(PLAYER);
		}
		Intent intentpause = new Intent("com.telmerex.imusic.simple.setnotice");
	    intentpause.putExtra("command", "start");
	    sendBroadcast(intentpause);
	}

	@SuppressWarnings("deprecation")
	private Activity chooseActivity(Intent intent, String myActivityId) {
		if (intent == null) {
			return null;
		} else {
			Window w = lm.startActivity(myActivityId, intent);
			if (w != null) {
				container.removeAllViews();
				container.addView(w.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);// 加载到容器中
			}
			// Runs before currentActivity changes, so the keyboard is hidden as the search page is
			// left.
			hideInputKeyboard();
			currentActivity = lm.getActivity(myActivityId);
			return currentActivity;
		}
	}
	
	private void hideInputKeyboard() {
		// Acts only while the search page is current; if hiding through the focused window throws,
		// for instance with no focused view, it falls back to toggling the keyboard when an input
		// field is taking text.
		if(currentActivity instanceof SearchActivity) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏输入框的同时，隐藏软键盘
			try {
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e) {
				if (m.isAcceptingText()) {
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示或收起键盘									
				}
			}
		}
	}

	// 点击时实现界面切换。
	private void resumeActivity(Activity activity, boolean isDestroy) {
		// Re-attaches a child that is already running; isDestroy is not read. The decor view is
		// detached from any old parent first because a view can have only one parent, and the
		// search page gets onResume called by hand.
		hideInputKeyboard();
		View activityView = null;
		try{
			activityView = activity.getWindow().getDecorView();
		}catch(Exception e){}
		
		// 防止重帧
		ViewParent parentView = activityView.getParent();
		if (parentView != null)
			if (parentView instanceof ViewGroup)
					((ViewGroup)parentView).removeAllViews();

		if(activityView!=null && container!=null){
			container.removeAllViews();// 移除container下的全部view对象
			container.addView(activityView);// 往container中添加或显示view对象
			if(activity instanceof SearchActivity){
				((SearchActivity)activity).onResume();
			}
			currentActivity = activity;
		}
	}

	 //根据ID获取已启动的子页面
	private Activity getActivity(String myActivityId) {
		// Returns null before the manager is obtained or when no child has the given tag.
		return lm != null ? lm.getActivity(myActivityId) : null;
	}

	/**
	 * 夜间模式的设置
	 */
	public static void setNightMode() {
		// Toggles MenuActivity.isNightMode and sets brightness 0.2 for night and 1.0 otherwise on
		// the window of the last stored context; onStart applies the same mapping again.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		if (MenuActivity.isNightMode) {
			lp.screenBrightness = 1.0f;
			MenuActivity.isNightMode = false;
		} else {
			lp.screenBrightness = 0.2f;
			MenuActivity.isNightMode = true;
		}
		((Activity) context).getWindow().setAttributes(lp);		
	}
	
	public void preOrNextActivity(String currentId, boolean isPre) {
		// Moves one page back (isPre) or forward, returning at the ends: "1" going back or "4"
		// going forward changes nothing. For currentId "2" with isPre false, id becomes 3,
		// curActId becomes 3, and ACTIVITY_CLASS[2] is started if that page is new. The buttons
		// are not touched; onFling calls setBtnImg afterwards.
		int id = Integer.parseInt(currentId);
		if (id == Integer.parseInt(ONLINE_MAIN) && isPre
				|| id == Integer.parseInt(SEARCH) && !isPre)
			return;
		if (isPre)
			id--;
		else
			id++;
		curActId = id;
		Activity activity=getActivity(String.valueOf(id));
		if (activity == null) {
			Intent intent = new Intent(this, ACTIVITY_CLASS[id-1]);
			chooseActivity(intent, String.valueOf(id));
		} else {
			resumeActivity(activity, true);
		}
	}
	
	private void addShortcut() {
		// The flag is saved first, so the prompt in onCreate is not shown again.
		IMusicResource.saveDB(IMUSIC_SHOTCUT, 1);
		String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent shortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// The launcher's INSTALL_SHORTCUT broadcast reads these extras; "duplicate" false asks it
		// not to add a second icon, which opens LoadActivity.
		shortcutIntent.putExtra("duplicate", false);
		
		Intent intent2 = new Intent("android.intent.action.MAIN");
		intent2.addCategory("android.intent.category.LAUNCHER");
		intent2.setClass(this, LoadActivity.class);
		
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcutIntent);
	}
	
	/**
	 * Except for the player tab, clicking the tab already shown does nothing; the player tab
	 * always re-attaches its page. An index_btn click only makes the title bar visible again.
	 */
	class ViewOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.local_title:
				if (curActId != Integer.parseInt(LOCALMUSIC)) {
					setClickImg(v.getId());
					curActId = Integer.parseInt(LOCALMUSIC);
					if (getActivity(LOCALMUSIC) == null) {
						Intent intent = new Intent(MainGroupActivity.this, LocalMusicActivity.class);
						chooseActivity(intent, LOCALMUSIC);
					}else
						resumeActivity(getActivity(LOCALMUSIC), true);
				}
				break;
			case R.id.online_title:
				if (curActId != Integer.parseInt(ONLINE_MAIN)) {
					setClickImg(v.getId());
					curActId = Integer.parseInt(ONLINE_MAIN);
					if (getActivity(ONLINE_MAIN) == null) {
						Intent intent = new Intent(MainGroupActivity.this,
								OnlineMainActivity.class);
						chooseActivity(intent, ONLINE_MAIN);
					}else
						resumeActivity(getActivity(ONLINE_MAIN), true);
				}
				break;
			case R.id.player_title:
				setClickImg(v.getId());
				curActId = Integer.parseInt(PLAYER);
				if (getActivity(PLAYER) == null) {
					Intent intent = new Intent(MainGroupActivity.this, PlayerActivity.class);
					chooseActivity(intent, PLAYER);
				}else
					resumeActivity(getActivity(PLAYER), true);
				break;
			case R.id.search_title:
				if (curActId != Integer.parseInt(SEARCH)) {
					setClickImg(v.getId());
					curActId = Integer.parseInt(SEARCH);
					if (getActivity(SEARCH) == null) {
						Intent intent = new Intent(MainGroupActivity.this, SearchActivity.class);
						chooseActivity(intent, SEARCH);
					}else
						resumeActivity(getActivity(SEARCH), true);
				}
				break;
			case R.id.index_btn:
				if (titleViewFlipper.getVisibility() != View.VISIBLE) {
					titleViewFlipper.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

		}

	}
	
	@Override
	protected void onStart() {
		// Applies the theme background and the night-mode brightness again each time the group
		// becomes visible. When the player page is current, it then calls setVolume(false) on it.
		// Exceptions there are only logged, and every path reaches super.onStart exactly once.
		Log.e(TAG, "onStart()....");
		if (main_group == null)
	    	main_group = (LinearLayout) findViewById(R.id.main_group);
	    main_group.setBackgroundResource(MenuActivity.theme_bgId); 
	    //设置屏幕亮度
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (MenuActivity.isNightMode) {
			lp.screenBrightness = 0.2f;
		} else {
			lp.screenBrightness = 1.0f;
		}
		getWindow().setAttributes(lp);		
	    try{
	    	Activity activity=null;
	    	//若当前是播放页面，则关闭声量设置。
	    	if(curActId == Integer.parseInt(PLAYER)){
	    		activity=getActivity(PLAYER);
	    	}
	    	if(activity==null){
				super.onStart();
				return;
			}
	    	((PlayerActivity)activity).setVolume(false);
	    }catch (Exception e) {
	    	Log.e(TAG, "MainGroupActivity onstart set player volumn");
		}
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("aa", "main onkeydown");
		// Menu and volume keys go to the player page's onKeyDown while it is current; in every
		// other case the group's default handling decides.
		boolean value = false;
	    switch (keyCode) {            	    
	        case KeyEvent.KEYCODE_MENU:
	        	Activity activity=null;
		    	if(curActId == Integer.parseInt(PLAYER)){
		    		activity=getActivity(PLAYER);
		    	}
		    	if(activity==null){
					value = super.onKeyDown(keyCode, event);
					break;
				}
				value = activity.onKeyDown(keyCode, event);		
                break;
            // Volume down falls through to share the volume-up handling.
            case KeyEvent.KEYCODE_VOLUME_DOWN:            	
        	case KeyEvent.KEYCODE_VOLUME_UP:
        		Activity activity2=null;
		    	if(curActId == Integer.parseInt(PLAYER)){
		    		activity2=getActivity(PLAYER);
		    	}
		    	if(activity2==null){
					value = super.onKeyDown(keyCode, event);
					break;
				}
        		value = activity2.onKeyDown(keyCode, event);
                break;
            default:            	
				value = super.onKeyDown(keyCode, event);
				break;
        }
	    
	    return value;
	}
	
	@Override
	public void onBackPressed() {
		// On the local music page, BACK_TYPE 1, 2 or 7 makes back step within that page instead of
		// leaving; anything else exits the whole app through AppTools.exitApp.
		Activity activity = getCurrentActivity();
		System.out.println("activity: " + activity);
		if (activity != null) {
			if (activity == getActivity(LOCALMUSIC)) {
				switch(LocalMusicActivity.BACK_TYPE){
				case 1:
				case 2:
				case 7:
					LocalMusicActivity localMusicActivity = (LocalMusicActivity) activity;
					localMusicActivity.goBackView();
					return;
				}
			}
		}
		Log.e("IMUSIC", "onBackPressed() 退出========");
		AppTools.exitApp(this);
		
	}
	
	@Override
 	 protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		Log.e(TAG, "maingroup  onDestroy...");
 		super.onDestroy();
 	}
	
	@Override
	public Activity getCurrentActivity() {
		// Returns the page last attached by chooseActivity or resumeActivity, not the manager's
		// own current activity.
		return currentActivity;
	}

	class InnerAction implements IMusicBroadcastReceiver.BroadcastInnerAction {
		@Override
		public void innerAction(Context context, Intent intent) {
			// Builds the upgrade dialog from the first module of the stored upgrade check; its
			// description replaces the default message when it is not blank.
			if (intent.getAction().equals(UPGRADE_ACTION)) {
				CmdUpgradeCheck cmdUpgradeCheck = Tools.getTools()
						.getCmdUpgradeCheck();
				final Module module = cmdUpgradeCheck.ModuleList.get(0);
				String describeMsg = module.describeCLUV.getClvString();
				String msg = "哎姆悦听推出最新优化版本，请立即更新！";
				if (describeMsg != null && describeMsg.trim().length() != 0) {
					msg = describeMsg;
				}
				boolean cancelable = true;
				String cancelBtnStr = "取消";
				// force == 1 removes the cancel button and makes the dialog impossible to dismiss
				// with back, leaving only the update action.
				if (module.force == 1) {
					cancelable = false;
					cancelBtnStr = null;
				}
				// The title shows the first six characters of the apk_version string.
				AlertDialog dlg = new AlertDialog.Builder(MainGroupActivity.this)
						.setTitle(
								"当前版本:"
										+ MainGroupActivity.this
												.getString(R.string.apk_version)
												.substring(0, 6)).setMessage(
								msg).create();
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, "更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AppTools.updateAPK(MainGroupActivity.this, MainGroupActivity.this,
										module);
							}
						});
				if (cancelBtnStr != null) {
					dlg.setButton(AlertDialog.BUTTON_NEGATIVE, cancelBtnStr,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
				}
				dlg.setCancelable(cancelable);
				dlg.show();
			} else if (intent.getAction().equals(PLAYER_ACTION)) {
				Log.e(TAG, "JumpPlayerReceiver....");
				// Shows the player page and then sets PlayerActivity.isSetlocalOrOnline.
				gotoPlayer();
				PlayerActivity.isSetlocalOrOnline = true;

			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector and is still passed on unchanged, so the children keep
		// receiving their events.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Reset here so each new gesture starts with flings allowed.
		isOnlineImgMove = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving more than 170 px leftward, measured as start x minus end x, goes to the
		// next page, and rightward goes to the previous one. For example, from x 400 to 200 gives
		// 200 > 170, so the next page. Velocity is not checked.
		if (isOnlineImgMove)
			return true;
		// 触发手势时左右移动下一页
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
			preOrNextActivity(String.valueOf(curActId), false);
			setBtnImg(curActId);
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
			preOrNextActivity(String.valueOf(curActId), true);
			setBtnImg(curActId);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("TEST", "onConfigurationChanged..");
		super.onConfigurationChanged(newConfig);
	}
	
}
