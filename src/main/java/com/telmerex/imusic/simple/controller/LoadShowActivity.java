package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * First-run guide: the pages of the LoadViewGroup in fromeview. Reaching the fourth page stores
 * the notice and finishes this activity through the static field.
 */
public class LoadShowActivity extends Activity {
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fromeview);
		activity = this;
	}
}
