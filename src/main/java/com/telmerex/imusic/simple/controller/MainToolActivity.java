/*
 * Serves as the shared parent screen for the column screens, driving the bottom play button, its
 * touch animations and the bottom tab bar. initPlayBtn wires the play area and builds tabMenu,
 * while initTabTool wires the RadioGroup. onResume, onNewIntent, onStop and onMenuOpened use
 * mainTab, and onNewIntent, onMenuOpened and onResume (once mainTab is set) also use tabMenu, so
 * both init methods must have run first. Tab selection is shared with MainTabActivity through its
 * static fields, and the static activity field exposes the most recently started instance.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.view.GestureLayout;
import com.telmerex.imusic.simple.controller.view.PopWindow;
import com.telmerex.imusic.simple.controller.view.TabMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能: 共有主界面类，是栏目界面的父界面，主要负责底部播放按钮和底部栏目按钮的跳转
 */
public class MainToolActivity extends Activity {
	private LinearLayout main_linear_gesture;//手势界面总布局，监听手势
	private LinearLayout main_linear_play;//播放界面总布局，监听点击
	private ImageView imgBtnplay;//底部播放按钮
	/**
	 * Loaded once from wave_scale in initPlayBtn and added to the set built on every ACTION_DOWN.
	 */
	private Animation animation;
	
	
	public TabMenu tabMenu;
	/**
	 * Set only when an ACTION_MOVE passes the up-and-right threshold, so ACTION_UP fades in
	 * imgLeft only after such a move, then resets it.
	 */
	private boolean isMove=false;
	/**
	 * Built lazily on the first click handled by onRb3Click and reused afterwards.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, compared against each ACTION_MOVE position.
	 */
	private int x;
	private int y;
	private int resultX;//移动时的X
	private int resultY;//移动时的Y
	private int mTouchStartX;
	private int mTouchStartY;
	protected GestureDetector gestureDetector;//手势监听类
	
	public RadioGroup mainTab;//底部栏目按钮组
	private RadioButton rb0;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	/**
	 * Points to the most recently started instance; set in onStart and cleared in onDestroy.
	 */
	public static MainToolActivity activity;
	
	
	private ImageView imgLeft;
	private ImageView imgRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImusicApplication.getInstance().addActivity(this);//添加此界面到activityList
	}

	@Override
	protected void onStart() {
		super.onStart();
		activity = this;
	}

	@Override
	protected void onDestroy() {
		// Clears only when still pointing at this instance, so a newer screen's reference survives
		// an older screen being destroyed.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 功能：初始化父亲界面底部的播放图标
	 * 1.得到播放图标和底部布局
	 * 2.底部布局设置点击监听和手势监听gestureDetector
	 * 3.tabMenu = new TabMenu(this, getWindow().getDecorView());
	 * 4.tabMenu.setCheckId(checkRBId)
	 */
	void initPlayBtn() {
		main_linear_gesture = (LinearLayout) findViewById(R.id.main_linear_gesture);
		imgBtnplay = (ImageView)findViewById(R.id.main_imgBtnplay);
		imgRight = (ImageView)findViewById(R.id.main_linear_imgRight);
		imgLeft = (ImageView)findViewById(R.id.main_linear_imgLeft);
		main_linear_play = (LinearLayout) findViewById(R.id.main_linear_play);
		// The same loaded animation is reused on each press instead of being reloaded.
		animation = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
		//手势监听
		GestureLayout gl=new GestureLayout(this);
		// The GestureDetector gets no events by itself; the touch listener below feeds it every
		// event by hand.
		gl.setLayout(main_linear_gesture);
		gestureDetector = new GestureDetector(gl);
		//tap播放界面
		main_linear_play.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The player screen opens only while MainTabActivity.isClick is false.
				if(MainTabActivity.isClick==false){
					Intent intent=new Intent(MainToolActivity.this, MusicPlayActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(MainToolActivity.this, "Home_player");
				}
			}
		});
		
		main_linear_gesture.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// A fresh set and a 1.0 to 1.5 scale around the image centre are built for every
				// touch event, so nothing carries over between events.
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                                1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:// 手势按下，缩放
                                x = (int) event.getRawX();
                                y = (int) event.getRawY();
                                animationSet.reset();
                                scaleAnimation.setDuration(500);// 设置持续时间
                                animationSet.addAnimation(scaleAnimation);
                                animationSet.addAnimation(animation);
                                imgRight.setAnimation(animationSet);
                                imgRight.startAnimation(animationSet);
                                break;
                        case MotionEvent.ACTION_MOVE:// 手势向右上方移动，转。
                                resultX = (int) event.getRawX();
                                resultY = (int) event.getRawY();
                                // Screen y grows downward, so both tests pass only for a move up
                                // and to the right of more than 25 px each, e.g. press at
                                // (100,400) then move to (130,370) passes, while (120,370) fails
                                // on x.
                                if ((resultX - x) > 25 && (y - resultY) > 25) {
                                        // A qualifying move event reaches the detector here and
                                        // again after the switch.
                                        gestureDetector.onTouchEvent(event);
                                        isMove=true;
                                        Animation animations=AnimationUtils.loadAnimation(MainToolActivity.this, R.anim.wave_rotate);
                                        animationSet.reset();
                                        scaleAnimation.setDuration(100);
                                        animationSet.addAnimation(scaleAnimation);
                                        animationSet.addAnimation(animations);
                                        imgRight.setAnimation(animationSet);
                                        imgRight.startAnimation(animationSet);
                                }
                                break;
                        case MotionEvent.ACTION_UP:// 手势抬起，停止
                        	
                        	if (isMove) {
                        		// A 100 ms fade from fully transparent to opaque on imgLeft.
                        		AlphaAnimation al=new AlphaAnimation(0.0f, 1.0f);
                        		al.setDuration(100);
								animationSet.reset();
								animationSet.addAnimation(al);
                                imgLeft.setAnimation(animationSet);
                                imgLeft.startAnimation(animationSet);
								isMove=false;
							}
                        	
                        		break;
                        		 }
                        // Every event, including ACTION_DOWN and ACTION_UP, goes to the detector,
                        // and returning true consumes ACTION_DOWN so this listener keeps receiving
                        // the MOVE and UP events of the same gesture.
                        gestureDetector.onTouchEvent(event);
						return true;
			}
		});

		MainTabActivity.flag = true;
		
		
		tabMenu = new TabMenu(this, getWindow().getDecorView());
		// checkRBId holds the current tab only if initTabTool already ran; otherwise it is still
		// 0.
		tabMenu.setCheckId(checkRBId);
	}
	
	/**
	 * 功能：初始化底部栏目按钮
	 * 1.checkRBId = MainTabActivity.ischeckId;
	 * 2.mainTab.check(MainTabActivity.ischeckId);//选中当前所在界面
	 * 3.mainTab.setOnCheckedChangeListener(checkedChange);
	 */
	boolean initTabTool() {
		// Any exception here, such as a missing view, is logged and reported as false, leaving the
		// listener unset.
		try {
			mainTab = (RadioGroup) findViewById(R.id.main_tab);
			rb0 = (RadioButton) findViewById(R.id.radio_button0);
			rb1 = (RadioButton) findViewById(R.id.radio_button1);
			rb2 = (RadioButton) findViewById(R.id.radio_button2);
			rb3 = (RadioButton) findViewById(R.id.radio_button3);

			checkRBId = MainTabActivity.ischeckId;
			// The group is checked before the listener is attached, so the initial selection does
			// not start any screen.
			mainTab.check(MainTabActivity.ischeckId);//初始化checkid，为其赋当前所在界面的ID
			mainTab.setOnCheckedChangeListener(checkedChange);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//再次进入此界面时，同步底部按钮选中状态
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The listener is detached around clearCheck and check so that restoring the selection
		// does not fire checkedChange and relaunch a screen; the same pattern recurs in
		// checkChange, onResume, onStop and onMenuOpened.
		mainTab.setOnCheckedChangeListener(null);
		mainTab.clearCheck();
		mainTab.check(tabMenu.getCheckId());
		mainTab.setOnCheckedChangeListener(checkedChange);
		Log.i("com", "onNewIntent lai le mei");
	}

	/**
	 * Shows the bottom button checkedId as checked without starting anything; TabMenu calls it when
	 * the menu closes so this screen's bar matches the current tab again.
	 */
	public void checkChange(int checkedId) {
		mainTab.setOnCheckedChangeListener(null);
		mainTab.clearCheck();
		mainTab.check(checkedId);
		mainTab.setOnCheckedChangeListener(checkedChange);
	}
	/**
	 * 底部按钮选中后跳转的界面，并记录新开启界面的ID
	 */
	private OnCheckedChangeListener checkedChange = new OnCheckedChangeListener() {
		// Buttons 0 to 2 store tab number 1 to 3 in MainTabActivity's static checkId and
		// setCurrentTab before starting it, while button 3 opens the TabMenu without starting
		// anything; an id matching no case, such as -1, does nothing.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Intent intent = null;
			intent = new Intent(MainToolActivity.this, MainTabActivity.class);
			switch (checkedId) {
			case R.id.radio_button0:
				MainTabActivity.checkId = 1;
				MainTabActivity.setCurrentTab(1);
				MainToolActivity.this.startActivity(intent);
				MobclickAgent.onEvent(MainToolActivity.this, "Home_bottom_item1");
				break;
			case R.id.radio_button1:
				MainTabActivity.checkId = 2;
				MainTabActivity.setCurrentTab(2);
				MainToolActivity.this.startActivity(intent);
				MobclickAgent.onEvent(MainToolActivity.this, "Home_bottom_item2");
				break;
			case R.id.radio_button2:
				MainTabActivity.checkId = 3;
				MainTabActivity.setCurrentTab(3);
				MainToolActivity.this.startActivity(intent);
				MobclickAgent.onEvent(MainToolActivity.this, "Home_bottom_item3");
				break;
			case R.id.radio_button3:
				tabMenu.setMenuEvent();
				MobclickAgent.onEvent(MainToolActivity.this, "Home_bottom_item4");
			}
		}
	};
	
	
	
	/**
	 * 功能：更多按钮的监听器
	 * 首次点击时通过PopWindow初始化弹出窗口，再在底部按钮组上方弹出
	 */
	private OnClickListener onRb3Click = new OnClickListener() {
		// The window is created from PopWindow on the first click only, then shown at the bottom
		// of mainTab raised by rb3's height, which is 0 before layout.
		public void onClick(View v) {
			if (popupWindow == null) {
				PopWindow pw = new PopWindow(MainToolActivity.this);
				popupWindow = pw.initPopWindow();//初始化popupwindow
			}
			popupWindow.showAtLocation(mainTab, Gravity.BOTTOM, 0, rb3.getHeight());
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//根据当前状态，同步播放/暂停按钮
		if(MusicService.mPlayer != null && imgBtnplay!=null){
			if(MusicService.mPlayer.isPlaying()){//更改播放/暂停按钮
				imgBtnplay.setImageResource(R.drawable.play_playing);
			}else{
				imgBtnplay.setImageResource(R.drawable.play_pause);
			}
		}else if(imgBtnplay!=null){
			imgBtnplay.setImageResource(R.drawable.play_pause);				
		}
		
		// 同步底部按钮
		if (mainTab != null) {
			mainTab.setOnCheckedChangeListener(null);
			mainTab.clearCheck();
			mainTab.check(tabMenu.getCheckId());
			mainTab.setOnCheckedChangeListener(checkedChange);
		}
	}
	@Override
	protected void onStop() {
		// Leaves no button checked while stopped, without navigating; onResume and onNewIntent
		// check the right one again.
		mainTab.setOnCheckedChangeListener(null);
		mainTab.clearCheck();
		mainTab.setOnCheckedChangeListener(checkedChange);
		super.onStop();
	}
	
	/**
	 * Assigned only in initTabTool, copied from MainTabActivity.ischeckId.
	 */
	private int checkRBId;//当前activity所对应的底部按钮ID checkRBId
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i("sys", "onCreateOptionsMenu");
		// A single item gives the options menu content, so pressing the menu key reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Log.i("sys", "onMenuOpened");
		// Opens the TabMenu and shows button 3 as checked; returning false keeps the system
		// options menu from being displayed.
		tabMenu.setMenuEvent();
		mainTab.setOnCheckedChangeListener(null);
		mainTab.clearCheck();
		mainTab.check(R.id.radio_button3);
		mainTab.setOnCheckedChangeListener(checkedChange);
		return false;
	}
	
}
