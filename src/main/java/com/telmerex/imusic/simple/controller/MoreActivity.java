/*
 * Shows a fixed list of seven settings rows and reacts to taps by flipping each row's stored check
 * state, updating its status text and running that row's action. The stored state lives in
 * SharedPreferencesUtil keyed by the row position as a string, read before and written after every
 * tap. Row actions open the system wireless settings, set a sleep timer alarm, start a version
 * check or broadcast the wire-control state. Analytics sessions are paired with onResume and
 * onPause.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.adapter.MoreAdapter;
import com.telmerex.imusic.simple.controller.model.MoreItem;
import com.telmerex.imusic.simple.controller.update.VersionTask;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoreActivity extends Activity {
	private ListView more_list;
	private MoreAdapter adapter;
	private ArrayList<MoreItem> items;
	
	/**
	 * Recreated on every row tap before the stored state is read.
	 */
	SharedPreferencesUtil share;
	private boolean isChecked = false;
	/**
	 * Minutes entered for the most recent sleep timer, kept static and public.
	 */
	public static int time=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_layout);
		
		setupView();
		
		ImusicApplication.getInstance().addActivity(this);//添加此界面到activityList
	}
	
	private void setupView(){
		more_list=(ListView)findViewById(R.id.more_list);
		items=getData();
		adapter=new MoreAdapter(this, items);
		more_list.setAdapter(adapter);
		more_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 CheckBox checkBox=(CheckBox)view.findViewById(R.id.more_item_check);
				 TextView state=(TextView)view.findViewById(R.id.more_item_content);
				 share=new SharedPreferencesUtil(MoreActivity.this);
				 // The key is the position as text, e.g. "4"; the stored value is flipped for
				 // every row, including rows without a checkbox.
				 isChecked=share.getMoreItemCheck(position+"");
				 if(isChecked){
					 checkBox.setChecked(false);
					 isChecked=false;
				 }else{
					 checkBox.setChecked(true);
					 isChecked=true;
				 }
				switch (position) {
				case 0:
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					break;
				case 1:
					if(isChecked){
						state.setText("自动为您下载歌词和图片");
					}else{
						state.setText("关闭下载歌词和图片");
					}
					break;
				case 2:
					if(isChecked){
						state.setText("系统开机自动升级已开启");
					}else{
						state.setText("系统开机自动升级已关闭");
					}
					break;
				case 3:
					if(isChecked){
						state.setText("非WIFI网络时开机提醒已开启");
					}else{
						state.setText("非WIFI网络时开机提醒已关闭");
					}
					break;
				case 4:
					// Numeric-only input prefilled with 30 minutes.
					final EditText input=new EditText(MoreActivity.this);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					input.setGravity(Gravity.CENTER);
					input.setText("30");
					AlertDialog.Builder builder=new AlertDialog.Builder(MoreActivity.this);
					builder.setView(input)
					.setIcon(R.drawable.icon)
					.setTitle("设置睡眠等待时间（分）")
					.setPositiveButton("确定", new OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Empty input sets no alarm and leaves the text unchanged.
							if(input.getText()!=null&&!(input.getText()+"").equals("")){
								Log.i("life","进入定时器");
								time = Integer.parseInt(input.getText()+"");
								Log.i("life", "time为："+time);
								AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
								Intent intent=new Intent("com.telmerex.imusic.simple.controller.STOP_IMUSIC_PLAYER");
								PendingIntent pi=PendingIntent.getBroadcast(MoreActivity.this, 0, intent,1);
								// Minutes become milliseconds with long arithmetic, e.g. 30 gives
								// 1,800,000 ms from now; the 60L keeps large entries such as 40000
								// minutes (2,400,000,000 ms) from overflowing int, and RTC_WAKEUP
								// fires even when the device sleeps.
								am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time*60L*1000, pi);
								Log.i("life", "定时器设置成功！");
								state.setText("程序将在"+time+"分钟后自动关闭");
							}
						}
					})
					.setNegativeButton("取消",null)
					.setCancelable(false)
					.show();
					break;
				case 5:
					// VersionTask.flag is set to true before each update check started from this
					// row.
					VersionTask.flag = true;
					update();
					break;
				case 6:
					if(isChecked){
						state.setText("线控开启");
					}else{
						state.setText("线控关闭");
					}
					// Receivers get the new state in the boolean extra "isChecked".
					Intent intent=new Intent("com.telmerex.imusic.simple.controller.checked_media");
					intent.putExtra("isChecked", isChecked);
					sendBroadcast(intent);
					break;
				default:
					break;
				}
				// Written after the switch, so the next tap on the same row reads the flipped
				// value.
				share.setMoreItemCheck(position+"",isChecked);
			}
		});
	}
	
	public void update(){
		VersionTask vt=new VersionTask(this);
		vt.execute();
	}
	
	
	/**
	 * Builds the seven rows with ids 1 to 7, so a row's list position is its id minus 1, and the
	 * click switch keys on positions 0 to 6; rows 1, 2, 3 and 6 have checkboxes.
	 */
	private ArrayList<MoreItem> getData(){
		ArrayList<MoreItem> items=new ArrayList<MoreItem>();
		
		MoreItem item1=new MoreItem();
		item1.setId(1);
		item1.setTitle("网络设置");
		item1.setContent("点击后进入系统的网络设置");
		item1.setHascheckBox(false);
		items.add(item1);
		
		
		MoreItem item2=new MoreItem();
		item2.setId(2);
		item2.setTitle("下载歌词和图片");
		item2.setContent("自动为您下载歌词和图片");
		item2.setHascheckBox(true);
		items.add(item2);
		
		MoreItem item3=new MoreItem();
		item3.setId(3);
		item3.setTitle("系统自动升级");
		item3.setContent("系统开机自动升级已开启");
		item3.setHascheckBox(true);
		items.add(item3);
		
		MoreItem item4=new MoreItem();
		item4.setId(4);
		item4.setTitle("非WIFI网络提醒");
		item4.setContent("非WIFI网络时开机提醒");
		item4.setHascheckBox(true);
		items.add(item4);
		
		
		MoreItem item5=new MoreItem();
		item5.setId(5);
		item5.setTitle("休眠模式");
		item5.setContent("定时关闭播放器");
		item5.setHascheckBox(false);
		items.add(item5);
		
		
		MoreItem item6=new MoreItem();
		item6.setId(6);
		item6.setTitle("在线升级");
		item6.setContent("当前已是最新版本");
		item6.setHascheckBox(false);
		items.add(item6);
		
		MoreItem item7=new MoreItem();
		item7.setId(7);
		item7.setTitle("线控功能");
		item7.setContent("开启线控");
		item7.setHascheckBox(true);
		items.add(item7);
		
		return items;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so each visible period is reported as one
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
