/*
 * Collection screen built on BaseActivity that lists fixed folders from parallel arrays of titles,
 * descriptions and icons. Tapping one of the first four rows records an analytics event through
 * MobclickAgent and opens the matching list screen, and the inherited menu and back-key dialog
 * apply here as well.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.adapter.ConstantListAdapter;
import com.umeng.analytics.MobclickAgent;

public class ImusicActivity extends BaseActivity {
	private ConstantListAdapter listAdapter;
	private ListView list_myConstant;
	private TextView tvMusicCollect;
	private Context context=this;
	private PopupWindow popupWindow;
	private boolean flag=true;
	/**
	 * The three arrays are parallel by index and each has six entries; the last two rows are
	 * empty, with icon 0, and do nothing when tapped.
	 */
	String[] folder ={"我的DNA音乐","本地音乐","在线收藏","最近播放","",""};
	String[] folderDesc = {"走失的路口 蓝天 一个人..","蓝色翅膀 我的歌声里","可惜不是你 荷塘月色","在你的世界里...","",""};
	int[] imusic_head = {R.drawable.imusic_dna,R.drawable.imusic_local,R.drawable.imusic_online,R.drawable.recent_play,0,0};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imusic_layout);
		initViews();
	}
	void initViews(){
		list_myConstant = (ListView) findViewById(R.id.list_myConstant);
		tvMusicCollect = (TextView) findViewById(R.id.tvMusicCollect);
		tvMusicCollect.setText(R.string.imusic_collect);
		listAdapter = new ConstantListAdapter(context, folder,folderDesc,imusic_head);
		list_myConstant.setAdapter(listAdapter);
		list_myConstant.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Rows above position 3 are ignored; each case from 0 to 3 assigns an intent, so
				// startActivity never receives null here.
				if(position <=3){
					switch(position){
					case 0:
						intent = new Intent(context,ImusicDnaxbActivity.class);
						// Each row logs its own event name before the screen opens.
						MobclickAgent.onEvent(ImusicActivity.this, "IMusic_DNA");
						break;
					case 1:
						intent = new Intent(context,LocalListActivity.class);
						MobclickAgent.onEvent(ImusicActivity.this, "Local_music");
						break;
					case 2:
						intent = new Intent(context,OnlineListActivity.class);
						MobclickAgent.onEvent(ImusicActivity.this, "Online_collect");
						break;
					case 3:
						intent = new Intent(context,RecentListActivity.class);
						MobclickAgent.onEvent(ImusicActivity.this, "Recent_play");
						break;						
					}
					startActivity(intent);
				}

			}
			
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Analytics session tracking is paired between onResume and onPause, as in HomeActivity.
        MobclickAgent.onResume(this);

	}
	@Override
	protected void onPause(){
		super.onPause();
        MobclickAgent.onPause(this);

	}

}
