/*
 * A base activity group that creates a broadcast receiver in onCreate and keeps it registered
 * while the screen is in use. onResume registers it if it is not registered, onStop unregisters
 * it, and onDestroy unregisters it if the flag is still set. The shared isRegistered flag keeps
 * register and unregister calls paired. Each broadcast the receiver gets goes to updateUI, which
 * is empty here and can be overridden by subclasses.
 */
package com.telmerex.imusic.simple.controller;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

/**
 * 注册广播接收器，收到广播时交给 updateUI 处理
 */
public class SuperActivity extends ActivityGroup{
	protected InnerReceiver mReceiver;
	
	protected boolean isRegistered;
	
	protected void updateUI(Intent intent){
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_list_item);
		mReceiver = new InnerReceiver();
		registerBroad();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isRegistered) {
			registerBroad();
		}
	}
	protected void registerBroad() {
		if (mReceiver == null)
			mReceiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		this.registerReceiver(mReceiver,filter);
		isRegistered = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
		}
	}

	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {	
			updateUI(intent);
		}
	}
}
