package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * 关于: the title bar and the app's name with its installed version.
 */
public class AboutActivity extends Activity {
	private TextView about_top, about_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		about_top = (TextView) findViewById(R.id.about_top);
		about_content = (TextView) findViewById(R.id.about_content);
		about_top.setText(R.string.about_title);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		about_content.setText(getString(R.string.app_name) + " V" + version);
		ImusicApplication.getInstance().addActivity(this);
	}
}
