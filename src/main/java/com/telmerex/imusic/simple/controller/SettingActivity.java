/*
 * Settings screen with one option, vibration feedback, stored in AppInfo under the key "vibrator".
 * The checkbox shows the stored value. Toggling it, either directly or by tapping its row, saves
 * the new value through the checkbox listener and buzzes once when vibration is now on. onStart
 * applies the theme background and night-mode brightness from MenuActivity's static fields.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telmerex.imusic.simple.database.AppInfo;

public class SettingActivity extends Activity {
	private LayoutInflater inflater; 
	private Button backBtn;
	private TextView top_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		backBtn = (Button) findViewById(R.id.backbtn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("系统设置");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		init();
	}
	
	private void init() {
		final AppInfo appInfo = AppInfo.getInstance(SettingActivity.this);
		final CheckBox chkVibrator = (CheckBox)findViewById(R.id.chkVibrator);
		// The checkbox is set before its listener is attached, so showing the stored value neither
		// writes it back nor vibrates.
		boolean isVibrator = AppInfo.getInstance(SettingActivity.this).getBoolean("vibrator");
		if (isVibrator) {
			chkVibrator.setChecked(true);
		}else{
			chkVibrator.setChecked(false);
		}
		chkVibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saved first, so the value read back just after is the new one.
				appInfo.setBoolean("vibrator", isChecked);
				boolean isVibrator = AppInfo.getInstance(SettingActivity.this).getBoolean("vibrator");
				if (isVibrator) {
					// 获得手机震动服务
					Vibrator vibrator = (Vibrator) SettingActivity.this.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
					// Android reads the array as alternating off and on spans, starting with a
					// wait: 100 ms pause, 10 ms buzz, 100 ms pause, 200 ms buzz.
					vibrator.vibrate(new long[] { 100, 10, 100, 200 }, -1);// 按上面的ms值震动一次，不重复
				}
			}
		});
		findViewById(R.id.llVibrator).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setChecked fires the checkbox listener above, which saves the flipped value
				// before it is read here.
				chkVibrator.setChecked(!chkVibrator.isChecked());
				boolean isVibrator = AppInfo.getInstance(SettingActivity.this).getBoolean("vibrator");
				if (isVibrator) {
					// 获得手机震动服务
					Vibrator vibrator = (Vibrator) SettingActivity.this.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
					vibrator.vibrate(new long[] { 100, 10, 100, 200 }, -1);// 按上面的ms值震动一次，不重复
				}
			}
		});
	}

	@Override
	protected void onStart() {
		ViewGroup viewLayout = (ViewGroup)findViewById(R.id.setting);
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Night mode dims this window to 20% brightness; otherwise it is set to full brightness.
		if(MenuActivity.isNightMode){
			lp.screenBrightness = 0.2f;
		}else{
			lp.screenBrightness = 1.0f;	
		}
		getWindow().setAttributes(lp);
		super.onStart();
	}

}
