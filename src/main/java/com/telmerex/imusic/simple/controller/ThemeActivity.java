/*
 * Lets the user pick a screen background. Each tap sets the background on this screen, stores the
 * drawable id in the static MenuActivity.theme_bgId and saves it to shared preferences under
 * "ThemeBg". Other screens, such as SystemActivity in onStart, read theme_bgId to draw their own
 * background. onStart sets window brightness from MenuActivity.isNightMode.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.util.AppTools;

public class ThemeActivity extends Activity {
	
	private ViewGroup viewLayout;
	private Button backBtn,default_theme_btn;
	private ImageView theme_bg1,theme_bg2,theme_bg3;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.theme);
		super.onCreate(savedInstanceState);
		
		viewLayout = (ViewGroup)this.findViewById(R.id.theme);
		default_theme_btn = (Button)this.findViewById(R.id.default_theme);
		theme_bg1 = (ImageView)this.findViewById(R.id.theme_bg1);
		theme_bg2 = (ImageView)this.findViewById(R.id.theme_bg2);
		theme_bg3 = (ImageView)this.findViewById(R.id.theme_bg3);
		backBtn = (Button) this.findViewById(R.id.backbtn);
		top_title = (TextView) this.findViewById(R.id.top_title);
		
		// Starts from the theme currently in use, so this screen matches the others.
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		backBtn.setOnClickListener(backOnclicklster);
		theme_bg1.setOnClickListener(imgOnclicklster);
		theme_bg2.setOnClickListener(imgOnclicklster);
		theme_bg3.setOnClickListener(imgOnclicklster);
		// The default button shares the image listener, which tells the choices apart by view id.
		default_theme_btn.setOnClickListener(imgOnclicklster);
		
		top_title.setText("主题模式");
	}
	
	@Override
	protected void onStart() {
		// Dims this window to 0.2 in night mode and uses full 1.0 brightness otherwise, each time
		// the screen is shown.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		if(MenuActivity.isNightMode){
			lp.screenBrightness=0.2f;
		}else{
			lp.screenBrightness=1.0f;
		}
		getWindow().setAttributes(lp);
		
		super.onStart();
	}
	
	View.OnClickListener backOnclicklster = new Button.OnClickListener() {
		public void onClick(View v) {
			ThemeActivity.this.finish();
		}
	};
	
	View.OnClickListener imgOnclicklster = new ImageView.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.default_theme:
				viewLayout.setBackgroundResource(R.drawable.theme_default);
				MenuActivity.theme_bgId = R.drawable.theme_default;
				break;
			case R.id.theme_bg1:
				viewLayout.setBackgroundResource(R.drawable.theme_1);
				MenuActivity.theme_bgId = R.drawable.theme_1;
				break;
			case R.id.theme_bg2:
				viewLayout.setBackgroundResource(R.drawable.theme_2);
				MenuActivity.theme_bgId = R.drawable.theme_2;
				break;
			case R.id.theme_bg3:
				viewLayout.setBackgroundResource(R.drawable.theme_default);
				MenuActivity.theme_bgId = R.drawable.theme_default;
				break;
			}
		//保存
		AppTools.saveShardPreByInteger(ThemeActivity.this, "ThemeBg", MenuActivity.theme_bgId);
		}
    };
}
