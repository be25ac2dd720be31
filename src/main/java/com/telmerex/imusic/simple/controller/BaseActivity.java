/*
 * Base screen for the app's activities: each instance registers itself with the application in
 * onCreate and becomes the value of the static activity field. The options menu builds a TabMenu
 * over the window's decor view once and adds one item so the menu can open, and onMenuOpened then
 * shows the TabMenu in place of the system panel. The back key opens a dialog offering exit, hide
 * or cancel.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.telmerex.imusic.simple.controller.model.MyMethods;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.view.TabMenu;

public class BaseActivity extends Activity {
	/**
	 * Holds the most recent instance whose onCreate ran; each new subclass instance overwrites it.
	 */
	public static BaseActivity activity;
	public TabMenu tabMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImusicApplication.getInstance().addActivity(this);
		activity = this;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i("com","-->onCreateOptionsMenu");
		// Built once per activity and reused; onMenuOpened calls into it, so it depends on this
		// method having run first.
		if (tabMenu == null) {
			tabMenu = new TabMenu(this, getWindow().getDecorView());
		}
		// Adds a single item titled menu so the menu has content to open.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		Log.i("com","-->onMenuOpened");
		tabMenu.setMenuEvent();
		// Returning false stops the system from showing its own menu panel, so only the TabMenu
		// appears.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the back key is consumed here; setCancelable(false) keeps the back key from
			// closing the dialog, while a touch outside it still dismisses it.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示").setMessage("您确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 //程序退出时需删除CacheDir里的文件
							MyMethods.deleteCache(BaseActivity.this);
							// Exit order: cache files are deleted first, then MusicService.exitapp
							// runs, then each service's manager cancels its id if that manager
							// exists, and finally the application's exit is called.
							MusicService.exitapp(BaseActivity.this);
							if (MusicService.manager!= null) {
								MusicService.manager.cancel(123321456);
							}
							if (MusicDownLoadService.manager != null) {
								MusicDownLoadService.manager .cancel(0);
							}
							ImusicApplication.getInstance().exit();
						
						}
					}).setNeutralButton("隐藏", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								// Hide sends the user to the home screen without finishing
								// anything, leaving this task in the background.
								Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
								mHomeIntent.addCategory(Intent.CATEGORY_HOME);
								mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
								startActivity(mHomeIntent);
								
							}
					}).setNegativeButton("取消", null).setCancelable(false).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_Translucent);			
			dialog.show();
			// Returning true marks the key as handled, so the default back handling does not
			// finish the activity.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
