/*
 * Hosts four screens in a TabHost and switches between them from a bottom RadioGroup. On creation
 * it starts MusicService when that service's static flag says it is not running. It also sets up
 * touch animations on a play area and a gesture strip. init must build the intents, then add the
 * tabs, then select tab 1, because mTabHost stays null until setupIntent runs. Static fields
 * (activity, checkId, ischeckId, rb3, bottom_linearout) expose the current instance and selection
 * to other classes, and setCurrentTab lets them change the tab without firing the checked-change
 * listener.
 */
package com.telmerex.imusic.simple.controller;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.view.GestureLayout;
import com.telmerex.imusic.simple.controller.view.TabMenu;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {
	private TabHost mTabHost;
	private Intent mIntent1;
	private Intent mIntent2;
	private Intent mIntent3;
	private Intent mIntent4;

	private RadioGroup mainTab;
	/**
	 * Each tag links a TabSpec added in setupIntent to its button: RB1 to radio_button0, RB2 to
	 * radio_button1, RB3 to radio_button2 and RB4 to radio_button3.
	 */
	private static final String TAB_TAG_RB1 = "tab_tag_rb1";
	private static final String TAB_TAG_RB2 = "tab_tag_rb2";
	private static final String TAB_TAG_RB3 = "tab_tag_rb3";
	private static final String TAB_TAG_RB4 = "tab_tag_rb4";
	private RadioButton rb0;
	private RadioButton rb1;
	private RadioButton rb2;
	public static RadioButton rb3;
	private ImageView imgBtnplay;
	private LinearLayout tab_main_lin;
	private LinearLayout main_linear_play;
	private Animation animation;
	public static LinearLayout bottom_linearout;
	/**
	 * Read by the play-area click listener; while it is true, a click opens nothing.
	 */
	public static boolean isClick = false;
	/**
	 * Reset to false in every onResume.
	 */
	public static boolean flag = false;
	/**
	 * 1-based number of the last tab picked with buttons 0 to 2. Button 3 never changes it, so it
	 * keeps the number of the previous tab.
	 */
	public static int checkId = 1;
	private PopupWindow popupWindow;
	/**
	 * View id of the last checked button, including radio_button3, which opens a menu instead of a
	 * tab.
	 */
	public static int ischeckId;
	protected GestureDetector gestureDetector;

	public LinearLayout main_linear_gesture;
	private ImageView imgRight;

	private ImageView imgLeft;
	/**
	 * Taken at ACTION_DOWN on the play button. X is relative to the touched view; Y is the raw Y
	 * minus main_linear_play's top.
	 */
	private int mTouchStartX;
	private int mTouchStartY;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
		init();
		if (!MusicService.isServiceStart) {
			Intent intent = new Intent(this, MusicService.class);
			startService(intent);
		}
		// Only the first activity that finds the static manager unset fetches it and cancels the
		// notification with this id.
		if (MusicService.manager == null) {
			MusicService.manager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			MusicService.manager.cancel(123321456);
		}
	}

	/* 初始化 */
	public void init() {
		imgBtnplay = (ImageView) findViewById(R.id.main_imgBtnplay);
		imgRight = (ImageView) findViewById(R.id.main_linear_imgRight);
		imgLeft = (ImageView) findViewById(R.id.main_linear_imgLeft);
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		// Set here as well as in onStart and onResume, so setCurrentTab can reach this instance
		// during creation.
		activity = this;
		prepareIntent();
		setupIntent();
		// The initial tab is selected before the listener is attached, so this first check() logs
		// no analytics event.
		this.setDisplayTab(1);
		this.mainTab.setOnCheckedChangeListener(this);

		rb0 = (RadioButton) findViewById(R.id.radio_button0);
		rb1 = (RadioButton) findViewById(R.id.radio_button1);
		rb2 = (RadioButton) findViewById(R.id.radio_button2);
		rb3 = (RadioButton) findViewById(R.id.radio_button3);
		tab_main_lin = (LinearLayout) findViewById(R.id.tab_main_lin);
		main_linear_play = (LinearLayout) findViewById(R.id.main_linear_play);

		bottom_linearout = (LinearLayout) findViewById(R.id.bottom_linearout);
		main_linear_gesture = (LinearLayout) this
				.findViewById(R.id.main_linear_gesture);

		// wave_scale is reused for the gesture touch-down effect and in updateViewPostion.
		animation = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
		GestureLayout gl = new GestureLayout(this);
		gl.setLayout(main_linear_gesture);
		gestureDetector = new GestureDetector(gl);

		main_linear_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClick) {
					Intent intent = new Intent(MainTabActivity.this,
							MusicPlayActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(MainTabActivity.this, "Home_player");
				}
			}
		});
		imgBtnplay.setOnTouchListener(new View.OnTouchListener() {

			// Records raw and start coordinates only. Returning false leaves the event unconsumed,
			// so the view's other handling continues.
			public boolean onTouch(View v, MotionEvent event) {
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					mTouchStartX = (int) event.getX();
					mTouchStartY = y - main_linear_play.getTop();
					Log.i("com", "ACTION_DOWN...");
					break;
				case MotionEvent.ACTION_MOVE: // 移动

					Log.i("com", "ACTION_MOVE...");
					break;
				case MotionEvent.ACTION_UP: // 停止移动
					Log.i("com", "ACTION_UP...");
					break;
				}
				return false;
			}
		});

		main_linear_gesture.setOnTouchListener(new View.OnTouchListener() { // 根据动作来执行代码

					public boolean onTouch(View v, MotionEvent event) {
						// Every event goes to the detector first; a qualifying move is passed to
						// it a second time below.
						gestureDetector.onTouchEvent(event);

						// A fresh set and a 1.0 to 1.5 scale about the view's centre are built for
						// every event, so nothing carries over between events.
						AnimationSet animationSet = new AnimationSet(true);

						ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
								1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							x = (int) event.getRawX();

							y = (int) event.getRawY();
							animationSet.reset();
							scaleAnimation.setDuration(500);

							animationSet.addAnimation(scaleAnimation);

							animationSet.addAnimation(animation);

							imgRight.setAnimation(animationSet);

							imgRight.startAnimation(animationSet);

							break;
						case MotionEvent.ACTION_MOVE:

							resultX = (int) event.getRawX();
							resultY = (int) event.getRawY();
							// Screen Y grows downward, so this needs a move of more than 25 px
							// right and more than 25 px up from the down point. For example, down
							// at (100,400) and a move to (130,370) gives 30 and 30, which
							// triggers; a move to (130,380) gives only 20 up and does not.
							if (resultX - x > 25 && y - resultY > 25) {
								gestureDetector.onTouchEvent(event);
								isMove = true;

								Animation animations = AnimationUtils
										.loadAnimation(MainTabActivity.this,
												R.anim.wave_rotate);// 图片旋转的动画
								animationSet.reset();
								scaleAnimation.setDuration(100);
								animationSet.addAnimation(scaleAnimation);

								animationSet.addAnimation(animations);

								imgRight.setAnimation(animationSet);

								imgRight.startAnimation(animationSet);
							}

							break;
						case MotionEvent.ACTION_UP:
							// imgLeft fades in only when a qualifying move happened since the last
							// down; isMove is then cleared for the next gesture.
							if (isMove) {
								AlphaAnimation alphaAnimation = new AlphaAnimation(
										0.0f, 1.0f);

								alphaAnimation.setDuration(100);

								animationSet.reset();

								animationSet.addAnimation(alphaAnimation);

								imgLeft.setAnimation(animationSet);

								imgLeft.startAnimation(animationSet);
								 isMove=false;
							}
							break;

						}
						// Consuming ACTION_DOWN is what makes Android deliver the later MOVE and
						// UP events of the gesture to this listener.
						return true;
					}
				});

		// Matches the tab 1 selection made above.
		this.ischeckId = R.id.radio_button0;

	}

	/**
	 * Offsets the current raw point by the start offsets. Example: x=300 and mTouchStartX=20 give
	 * resultX=280, and the translation then ends at 300 + width - 20. When flag is false, it plays
	 * wave_scale and opens the player instead.
	 */
	private void updateViewPostion(View v, boolean flag) {
		resultX = x - mTouchStartX;
		resultY = y - mTouchStartY;
		System.out.println("resultX:" + resultX + "resultY:" + resultY);
		if (flag) {

			TranslateAnimation translateAnimation = new TranslateAnimation(
					resultX, x + v.getWidth() - mTouchStartX, resultY, y
							- mTouchStartY + v.getHeight());
			translateAnimation.setDuration(300);
			translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
			v.setAnimation(translateAnimation);
			translateAnimation.start();
		}else{
			v.startAnimation(animation);
			Intent intent = new Intent(MainTabActivity.this,
					MusicPlayActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Reads an int "index" extra that defaults to 1. Values outside 1 to 4 leave the tab as it is;
	 * an intent without extras falls back to tab 1.
	 */
	private void setNewDisplayTab(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			int index = b.getInt("index", 1);
			switch (index) {
			case 1:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
				this.mainTab.check(R.id.radio_button0);
				break;
			case 2:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB2);
				this.mainTab.check(R.id.radio_button1);
				break;
			case 3:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB3);
				this.mainTab.check(R.id.radio_button2);
				break;
			case 4:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB4);
				this.mainTab.check(R.id.radio_button3);
				break;
			default:
				break;
			}
		} else {
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
			this.mainTab.check(R.id.radio_button0);
		}
	}

	/**
	 * The latest instance, assigned in init, onStart and onResume.
	 */
	public static MainTabActivity activity = null;

	@Override
	public void onStart() {
		activity = this;
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer instance's reference
		// survives this one's destruction.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Does nothing while no instance is registered. The listener is removed first, so the check()
	 * calls fire no analytics event and no menu. Any exception is printed and swallowed.
	 */
	public static void setCurrentTab(int index) {
		try {
			if (activity != null) {
				activity.mainTab.setOnCheckedChangeListener(null);
				activity.mainTab.clearCheck();
				switch (index) {
				case 1:
					activity.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
					activity.mainTab.check(R.id.radio_button0);
					ischeckId = R.id.radio_button0;
					checkId = 1;
					break;
				case 2:
					activity.mTabHost.setCurrentTabByTag(TAB_TAG_RB2);
					activity.mainTab.check(R.id.radio_button1);
					ischeckId = R.id.radio_button1;
					checkId = 2;
					break;
				case 3:
					activity.mTabHost.setCurrentTabByTag(TAB_TAG_RB3);
					activity.mainTab.check(R.id.radio_button2);
					ischeckId = R.id.radio_button2;
					checkId = 3;
					break;
				case 4:
					// only the button is checked; the current tab is left unchanged
					activity.mainTab.check(R.id.radio_button3);
					ischeckId = R.id.radio_button3;
					break;
				default:
					break;
				}
				// The listener is restored after the switch, so user taps are handled again.
				activity.mainTab.setOnCheckedChangeListener(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置需要显示tab
	 * 
	 * @param index
	 *            1为爱米音乐,2为搜索,3为本地音乐,4为更多
	 */
	public void setDisplayTab(int index) {
		// Unlike setCurrentTab, the listener stays attached here, so check() can also run
		// onCheckedChanged. Index 4 switches to tab 4 directly.
		switch (index) {
		case 1:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
			this.mainTab.check(R.id.radio_button0);
			break;
		case 2:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB2);
			this.mainTab.check(R.id.radio_button1);
			break;
		case 3:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB3);
			this.mainTab.check(R.id.radio_button2);
			break;
		case 4:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB4);
			this.mainTab.check(R.id.radio_button3);
			break;
		default:
			break;
		}
	}

	private void setDisplayTab() {
		// The index comes as a String extra; a non-numeric value makes parseInt throw
		// NumberFormatException.
		String displayIndex = this.getIntent().getStringExtra("index");
		if (displayIndex != null) {
			int index = Integer.parseInt(displayIndex);
			switch (index) {
			case 1:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
				this.mainTab.check(R.id.radio_button0);
				break;
			case 2:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB2);
				this.mainTab.check(R.id.radio_button1);
				break;
			case 3:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB3);
				this.mainTab.check(R.id.radio_button2);
				break;
			case 4:
				this.mTabHost.setCurrentTabByTag(TAB_TAG_RB4);
				this.mainTab.check(R.id.radio_button3);
				break;
			default:
				break;
			}
		}
	}

	private void prepareIntent() {
		mIntent1 = new Intent(this, AiMuMusicActivity.class);
		mIntent2 = new Intent(this, SearchActivity.class);
		mIntent3 = new Intent(this, ImusicActivity.class);
		mIntent4 = new Intent(this, MoreActivity.class);
	}

	private void setupIntent() {
		// Tabs are added in this order, which is the order the tag constants and buttons follow.
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;
		localTabHost.addTab(buildTabSpec(TAB_TAG_RB1, R.string.aimu,
				R.drawable.zhuti, this.mIntent1));

		localTabHost.addTab(buildTabSpec(TAB_TAG_RB2, R.string.search,
				R.drawable.search, this.mIntent2));

		localTabHost.addTab(buildTabSpec(TAB_TAG_RB3, R.string.local,
				R.drawable.collect, this.mIntent3));
		localTabHost.addTab(buildTabSpec(TAB_TAG_RB4, R.string.more,
				R.drawable.more, this.mIntent4));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The indicator shows only the icon, with an empty label.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator("", getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Buttons 0 to 2 record checkId, switch the tab and log an analytics event. Button 3
		// leaves the tab unchanged and instead shows BaseActivity's TabMenu, built once over this
		// window's decor view and then reused.
		switch (checkedId) {
		case R.id.radio_button0:
			this.checkId = 1;
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB1);
			MobclickAgent.onEvent(this, "Home_bottom_item1");
			break;
		case R.id.radio_button1:
			this.checkId = 2;
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB2);
			MobclickAgent.onEvent(this, "Home_bottom_item2");
			break;
		case R.id.radio_button2:
			this.checkId = 3;
			this.mTabHost.setCurrentTabByTag(TAB_TAG_RB3);
			MobclickAgent.onEvent(this, "Home_bottom_item3");
			break;
		case R.id.radio_button3:
			if (BaseActivity.activity.tabMenu == null) {
				BaseActivity.activity.tabMenu = new TabMenu(
						BaseActivity.activity,
						this.getWindow().getDecorView());
			}
			BaseActivity.activity.tabMenu.setMenuEvent();
			MobclickAgent.onEvent(this, "Home_bottom_item4");
			break;
		default:
			break;
		}
		this.ischeckId = checkedId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activity = this;

		// The icon reflects the player: play_playing while it plays, and play_pause when it is
		// paused or no player exists.
		if (MusicService.mPlayer != null) {
			if (MusicService.mPlayer.isPlaying()) {
				imgBtnplay.setImageResource(R.drawable.play_playing);
			} else {
				imgBtnplay.setImageResource(R.drawable.play_pause);

			}

		} else {
			imgBtnplay.setImageResource(R.drawable.play_pause);

		}
		MainTabActivity.flag = false;
		// Closes any menu that was left open when the screen comes back.
		if (BaseActivity.activity.tabMenu != null) {
			BaseActivity.activity.tabMenu.dismiss();
		}
	}

	/**
	 * Raw coordinates shared by both touch listeners and updateViewPostion. The gesture listener
	 * overwrites them on each down.
	 */
	private int x; // 需要更新X坐标
	private int y; // 更新y坐标
	private boolean isMove = false; // 移动标杆做判定用

	/**
	 * Hold the latest raw move point in the gesture listener and the computed offset in
	 * updateViewPostion.
	 */
	private int resultX;
	private int resultY;
}
