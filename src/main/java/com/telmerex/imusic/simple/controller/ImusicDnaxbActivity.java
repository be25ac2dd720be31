/*
 * Lets the user pick one of four red labels and one of four green labels, then opens a song list
 * for that pair. Each image tap runs getDistance to find the row's vertical centre, then
 * setDownAnimation to slide a DrawImage marker down to the combining area. The label index is kept
 * in redcount or greencount, which onClick also uses to refresh the two label TextViews. The
 * search button runs getContentDNA, which needs both indices set, maps the pair to a radioId,
 * plays the frame animation and starts the list screen after a one-second delay.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.view.DrawImage;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

public class ImusicDnaxbActivity extends MainToolActivity implements View.OnClickListener{
	
	private Context context = this;
	private String[] greenType = {"萝莉", "正太", "大叔", "剩女" };
	private String[] redType = {"快乐", "闷骚", "前卫", "卡哇伊" };
	private String[] contentType = {"快乐", "疲惫", "上网", "温暖", "激情", "压抑", "运动", "安静", "舒服", "怨恨", "驾车", "漫步", "赖床", "怀旧", "迷茫", "睡眠"};
	private ImageView dna_redImg1;
	private ImageView dna_redImg2;
	private ImageView dna_redImg3;
	private ImageView dna_redImg4;
	private ImageView dna_greenImg1;
	private ImageView dna_greenImg2;
	private ImageView dna_greenImg3;
	private ImageView dna_greenImg4;
	private LinearLayout layoutAnim;
	private AnimationDrawable animationDrawable;
	private Button imusic_search_more_btn;
	private FrameLayout flayout;
	private TranslateAnimation am;
	private LinearLayout dna_layout1;
	private LinearLayout dna_layout2;
	private LinearLayout dna_layout3;
	private LinearLayout dna_layout4;
	private ViewGroup view;
	private RelativeLayout dnalayout;
	/**
	 * Filled in by getDistance and read by setDownAnimation, so getDistance must run first on each
	 * tap: fromX and fromY are the start point of the marker and toMove is the target Y.
	 */
	private float fromY;
	private float fromX;
	private float toMove;
	private TextView dna_tvRed;
	private TextView dna_tvGreen;
	private DataHelper helper;
	/**
	 * A value of -1 means no choice yet; a tap sets 0 to 3, matching the index into redType or
	 * greenType.
	 */
	private int redcount = -1;
	private int greencount = -1;
	private String parmsRed = "";
	private String parmsGreen = "";
	private int control = 0;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = (ViewGroup) getLayoutInflater().inflate(R.layout.dna_layouts, null);
		setContentView(view);
		this.initTabTool();
		this.initPlayBtn();
		// Holds the single moving marker; it is added after setContentView because init and the
		// animations look up views in the inflated tree.
		dnalayout = new RelativeLayout(getApplicationContext());
		dnalayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		view.addView(dnalayout);
		init();
		
	}
	
	public void init(){
		dna_redImg1 = (ImageView)findViewById(R.id.dna_layouts_redImg1);
		dna_redImg2 = (ImageView)findViewById(R.id.dna_layouts_redImg2);
		dna_redImg3 = (ImageView)findViewById(R.id.dna_layouts_redImg3);
		dna_redImg4 = (ImageView)findViewById(R.id.dna_layouts_redImg4);
		dna_greenImg1 = (ImageView)findViewById(R.id.dna_layouts_GreenImg1);
		dna_greenImg2 = (ImageView)findViewById(R.id.dna_layouts_GreenImg2);
		dna_greenImg3 = (ImageView)findViewById(R.id.dna_layouts_GreenImg3);
		dna_greenImg4 = (ImageView)findViewById(R.id.dna_layouts_GreenImg4);
		dna_tvRed = (TextView)findViewById(R.id.dna_layouts_tvRed);
		dna_tvGreen = (TextView)findViewById(R.id.dna_layouts_tvGreen);
		
		layoutAnim = (LinearLayout)findViewById(R.id.dna_layouts_bg);
		imusic_search_more_btn = (Button)findViewById(R.id.imusic_search_more_btn);
		flayout = (FrameLayout)findViewById(R.id.dna_framelayout);
		dna_layout1 = (LinearLayout)findViewById(R.id.dna_linearLayout1);
		dna_layout2 = (LinearLayout)findViewById(R.id.dna_linearLayout2);
		dna_layout3 = (LinearLayout)findViewById(R.id.dna_linearLayout3);
		dna_layout4 = (LinearLayout)findViewById(R.id.dna_linearLayout4);
		// The frame animation resource is set as the background so getBackground can be cast to
		// AnimationDrawable on the next line.
		layoutAnim.setBackgroundResource(R.anim.dna_combit);

		animationDrawable = (AnimationDrawable)layoutAnim.getBackground();
		
		dna_redImg1.setOnClickListener(this);
		dna_redImg2.setOnClickListener(this);
		dna_redImg3.setOnClickListener(this);
		dna_redImg4.setOnClickListener(this);
		dna_greenImg1.setOnClickListener(this);
		dna_greenImg2.setOnClickListener(this);
		dna_greenImg3.setOnClickListener(this);
		dna_greenImg4.setOnClickListener(this);
		imusic_search_more_btn.setOnClickListener(this);
	}
	
	
	
	/**
	 * Turns a row number from 1 to 4 into the vertical centre of that row, in the coordinates of
	 * flayout's parent, by adding flayout's top to the row's own top. For example, flayout top
	 * 100, row 2 top 60 and height 40 give fY = 60 + 100 + 20 = 180. A layoutAnim top of 400 and
	 * height of 80 give toMove = 440. Any other type leaves fY at 0. Heights are halved with
	 * integer division, so a height of 41 adds 20.
	 */
	public void getDistance(int type){
		float top = flayout.getTop();
		float left = flayout.getLeft();
		float fY = 0;
		float toMove = layoutAnim.getTop()+layoutAnim.getHeight()/2;
		if(type==1){
			fY = dna_layout1.getTop() + top + dna_layout1.getHeight()/2;
		}else if(type==2){
			fY = dna_layout2.getTop() + top + dna_layout2.getHeight()/2;
		}else if(type==3){
			fY = dna_layout3.getTop() + top + dna_layout3.getHeight()/2;
		}else if(type==4){
			fY = dna_layout4.getTop() + top + dna_layout4.getHeight()/2;
		}
		
		this.fromX = left;
		this.fromY = fY;
		this.toMove = toMove;
	}
	
	@Override
	public void onClick(View v) {
		// Red and green images in the same position share a row layout, so getDistance takes the
		// same row number for both. The type passed to setDownAnimation picks the marker style: 1
		// for red and 2 for green.
		switch (v.getId()) {
		case R.id.dna_layouts_redImg1:
			// The label is hidden while the marker moves; the animation listener shows it again
			// when the move ends.
			dna_tvRed.setVisibility(View.INVISIBLE);
			getDistance(1);
			setDownAnimation(dna_redImg1, 1);
			redcount = 0;
			break;
		case R.id.dna_layouts_GreenImg1:
			dna_tvGreen.setVisibility(View.INVISIBLE);
			getDistance(1);
			setDownAnimation(dna_greenImg1, 2);
			greencount = 0;
			break;
		case R.id.dna_layouts_redImg2:
			dna_tvRed.setVisibility(View.INVISIBLE);
			getDistance(2);
			setDownAnimation(dna_redImg2, 1);
			redcount = 1;
			break;
		case R.id.dna_layouts_GreenImg2:
			dna_tvGreen.setVisibility(View.INVISIBLE);
			getDistance(2);
			setDownAnimation(dna_greenImg2, 2);
			greencount = 1;
			break;
		case R.id.dna_layouts_redImg3:
			dna_tvRed.setVisibility(View.INVISIBLE);
			getDistance(3);
			setDownAnimation(dna_redImg3, 1);
			redcount = 2;
			break;
		case R.id.dna_layouts_GreenImg3:
			dna_tvGreen.setVisibility(View.INVISIBLE);
			getDistance(3);
			setDownAnimation(dna_greenImg3, 2);
			greencount = 2;
			break;
		case R.id.dna_layouts_redImg4:
			dna_tvRed.setVisibility(View.INVISIBLE);
			getDistance(4);
			setDownAnimation(dna_redImg4, 1);
			redcount = 3;
			break;
		case R.id.dna_layouts_GreenImg4:
			dna_tvGreen.setVisibility(View.INVISIBLE);
			getDistance(4);
			setDownAnimation(dna_greenImg4, 2);
			greencount = 3;
		break;
		case R.id.imusic_search_more_btn:
			getContentDNA();
		break;
		}
		
		// Runs after every click, including the search button, so each label shows its latest
		// choice once one has been made.
		if(redcount >= 0){
			dna_tvRed.setText(redType[redcount]);
		}
		if(greencount >= 0){
			dna_tvGreen.setText(greenType[greencount]);
		}
	}
	
	public void getContentDNA(){
		// Both groups must have a choice, otherwise only a toast is shown. Because each index is 0
		// to 3, the chain below covers all sixteen pairs and always sets a radioId.
		if(redcount >= 0 && greencount >= 0){
			final Intent intent = new Intent(this, AiMuSongListActivity.class);
			
			// The title joins the two label texts, which onClick has already set to the chosen
			// strings.
			String title = dna_tvRed.getText().toString().trim() + dna_tvGreen.getText().toString().trim();
			intent.putExtra("title", title);
			
		if(redcount==0 && greencount==0){
			intent.putExtra("radioId", "501");
		}else if(redcount==0 && greencount==1){
			intent.putExtra("radioId", "502");
		}else if(redcount==0 && greencount==2){
			intent.putExtra("radioId", "610");
		}else if(redcount==0 && greencount==3){
			intent.putExtra("radioId", "507");
		}else if(redcount==1 && greencount==0){
			intent.putExtra("radioId", "503");
		}else if(redcount==1 && greencount==1){
			intent.putExtra("radioId", "508");
		}else if(redcount==1 && greencount==2){
			intent.putExtra("radioId", "606");
		}else if(redcount==1 && greencount==3){
			intent.putExtra("radioId", "506");
		}else if(redcount==2 && greencount==0){
			intent.putExtra("radioId", "504");
		}else if(redcount==2 && greencount==1){
			intent.putExtra("radioId", "510");
		}else if(redcount==2 && greencount==2){
			intent.putExtra("radioId", "607");
		}else if(redcount==2 && greencount==3){
			intent.putExtra("radioId", "604");
		}else if(redcount==3 && greencount==0){
			intent.putExtra("radioId", "602");
		}else if(redcount==3 && greencount==1){
			intent.putExtra("radioId", "509");
		}else if(redcount==3 && greencount==2){
			intent.putExtra("radioId", "505");
		}else if(redcount==3 && greencount==3){
			intent.putExtra("radioId", "609");
		}
		
		animationDrawable.start();
		// The background thread waits one second so the frame animation can play before the list
		// activity starts; the intent is final so the thread can reach it.
		new Thread(){
				public void run() {
					try {
						sleep(1000);
						startActivity(intent);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
		}.start();

		}else{
			NewToast.makeText(this, "请选择两组进行配对", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The marker's x is the view's left edge, plus flayout's left, plus half the view's width. For
	 * example, left 30, fromX 20 and width 50 give x = 75. It moves straight down from fromY to
	 * toMove over 1200 ms.
	 */
	public void setDownAnimation(View vw,int type){
		final DrawImage ImgView = new DrawImage(this);
		ImgView.type = type;
		float left = vw.getLeft();
		float x = left + fromX + vw.getWidth()/2;
		/***TranslateAnimation Script***/
		final TranslateAnimation translateAnimation = new TranslateAnimation(x, x, fromY, toMove);
		System.out.println("fromY:"+fromY+"fromX:"+fromX+"MOVE:"+toMove);
		translateAnimation.setDuration(1200);
		ImgView.invalidate();
		// Clearing the container first keeps only one marker on screen, even if a new tap comes
		// before the last animation has ended.
		dnalayout.removeAllViews();
		translateAnimation.setAnimationListener(new DNAnationLiestener());
		// The animation runs on the container, not on the marker, so the marker added next moves
		// with it.
		dnalayout.startAnimation(translateAnimation);
		dnalayout.addView(ImgView);
	}
	
	/**
	 * Uses the touch point in place of getDistance. The end Y is the root height minus
	 * layoutAnim's bottom minus the touch Y. For example, a height of 800, a bottom of 500 and y =
	 * 100 give move = 200. Unlike setDownAnimation, it does not clear earlier markers before
	 * adding one.
	 */
	public void setDownAnimations(View vw,MotionEvent event,int type){
		final DrawImage ImgView = new DrawImage(this);
		ImgView.type = type;
		float x=0;
		float y=0;
		float y1=0;
		float move = 0;
		x = event.getX();
		y = event.getY();
		y1=view.getBottom();
		System.out.println("x-->"+x+"y-->"+y+"y1-->"+y1+"H:"+vw.getHeight()+"W:"+vw.getWidth());
		
		move=view.getHeight()-layoutAnim.getBottom()-y;
		/***TranslateAnimation Script***/
		final TranslateAnimation translateAnimation = new TranslateAnimation(x, x, y, move);
		translateAnimation.setDuration(800);
		ImgView.currentX=x;
		ImgView.currentY=y1;
		ImgView.invalidate();
		translateAnimation.setAnimationListener(new DNAnationLiestener());
		dnalayout.startAnimation(translateAnimation);
		dnalayout.addView(ImgView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops the combining animation left running by getContentDNA, so returning from the song
		// list shows it at rest. The null check covers any call before init has run.
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
		MobclickAgent.onResume(context);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	private class DNAnationLiestener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
						
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the marker when the move ends and shows both labels again, whichever side
			// was tapped.
			dnalayout.removeAllViews();
			dna_tvRed.setVisibility(View.VISIBLE);
			dna_tvGreen.setVisibility(View.VISIBLE);
		}
		}
	}
