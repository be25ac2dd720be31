/*
 * Shows the device's local tracks either as one full list or grouped by folder or singer, and lets
 * the user play or pause, delete, set as ringtone, or open details for a track. Media queries run
 * on background threads that replace allMusics or dirs, then post a message to handler, which
 * pushes the new data into the adapters on the main thread. The fields type and flag record which
 * grouping is active and whether one group's tracks are open, so Back can return to the group
 * list. A receiver for the current-track broadcast, plus onResume, call setIcon to keep the
 * playing-row marker in step with MusicService.
 */
package com.telmerex.imusic.simple.controller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.adapter.LocalDirAdapter;
import com.telmerex.imusic.simple.controller.adapter.MusicListAdapter;
import com.telmerex.imusic.simple.controller.model.Dir;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.LocalDirQuery;
import com.telmerex.imusic.simple.controller.util.Musicdata;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/*
 * 本地音乐列表Activity
 */
public class LocalListActivity extends MainToolActivity {
	private ListView list_local_music, list_local_folder;
	private MusicListAdapter adapter;
	private RadioGroup localmusic_radio_group;
	private RadioButton localmusic_radio_all, localmusic_radio_folder,
			localmusic_radio_singer;
	private ContentResolver resolver;
	private LocalDirAdapter dAdapter;
	private ArrayList<String> list;
	/**
	 * type is 0 for folder grouping and 1 for singer grouping; num holds the row position of the
	 * last long-pressed item, written by createContextMenu and read by onContextItemSelected,
	 * deleteMusic and the -1 handler case.
	 */
	private int type = 0, num;
	/**
	 * True while the tracks of a single folder or singer are shown in list_local_music; onKeyDown
	 * uses it to decide whether Back goes up a level.
	 */
	private boolean flag = false;
	private LocalDirQuery query;
	/**
	 * The list currently shown and sent to the player; it is reassigned to allMusics or to a Dir's
	 * track list, so row positions always index into it.
	 */
	private ArrayList<Music> musics = new ArrayList<Music>();
	private ArrayList<Music> allMusics = new ArrayList<Music>();
	private ArrayList<Dir> dirs = new ArrayList<Dir>();
	private Context context = this;
	private boolean isDir = false;
	protected InnerReceiver mReceiver;
	private boolean isRegistered;
	public static boolean isPosition = false;
	SharedPreferencesUtil share;
	
	/**
	 * Set by deleteMusic when the deleted row was the playing position, so the -1 case skips the
	 * list_changed broadcast.
	 */
	private boolean delete_curr;
	
	/**
	 * Built without an explicit Looper inside a field initializer, so it binds to the thread
	 * constructing the activity and runs these cases on the main thread; message codes are the
	 * radio button ids, or -1 after a delete.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	        int what = msg.what;
	        switch (what) {
                case R.id.localmusic_radio_all:
                    // Aliasing keeps musics and the adapter on the same list, so click positions
                    // match the rows shown.
                    musics = allMusics;
                    adapter.dataUpDate(musics);
                    break;
                case R.id.localmusic_radio_folder:
                    dAdapter.dataUpDate(dirs, 0);
                    break;
                case R.id.localmusic_radio_singer:
                    dAdapter.dataUpDate(dirs, 1);
                    break;
                // Sent after deleteMusic reloads allMusics; the row itself was already removed
                // through adapter.remove(num).
                case -1:
                    adapter.notifyDataSetChanged();
                    if (!delete_curr) {
                        boolean islocal = ((ImusicApplication)getApplication()).isLocal();
                        if (islocal) {
                            String trickId = share.getTrickId();
                            // The broadcast is sent only when the player reports a position, i.e.
                            // playPosition is not -1.
                            if (MusicPlayActivity.playPosition != -1) {
                                Intent intenty = new Intent("com.telmerex.imusic.simple.controller.list_changed");
                                intenty.putExtra("music_list", musics);
                                intenty.putExtra("position", num);
                                intenty.putExtra("trickId", trickId);
                                sendBroadcast(intenty);
                            }
                        }
                    }
                    Log.i("LocalListActivity", "allMusics.size()=="+allMusics.size());
                    break;
                }
	    };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_list_layout);
		if(!MusicService.isServiceStart){
			Intent intent2 = new Intent(context, MusicService.class);
			startService(intent2);
		}
		share = new SharedPreferencesUtil(this);
		// The loader's message is handled only after onCreate returns on the main thread, so the
		// adapter created in initViews exists by then.
		getAllMusic();
		mReceiver = new InnerReceiver();
		registerBroad();
		initViews();
		Log.i("LocalListActivity", "oncreate allMusics.size()=="+allMusics.size());
	}

	private void getAllMusic() {
		new Thread() {
			public void run() {
				super.run();
				allMusics = Musicdata.getMultiData(context);
				handler.sendEmptyMessage(R.id.localmusic_radio_all);
			};
		}.start();
	}

	/** 初始化控件 */
	private void initViews() {
		initTabTool();
		initPlayBtn();
		resolver = getContentResolver();
		list_local_music = (ListView) findViewById(R.id.list_local_music);
		list_local_folder = (ListView) findViewById(R.id.list_local_folder);
		localmusic_radio_group = (RadioGroup) findViewById(R.id.localmusic_radio_group);
		localmusic_radio_all = (RadioButton) findViewById(R.id.localmusic_radio_all);
		localmusic_radio_folder = (RadioButton) findViewById(R.id.localmusic_radio_folder);
		localmusic_radio_singer = (RadioButton) findViewById(R.id.localmusic_radio_singer);
		query = new LocalDirQuery(this);
		dAdapter = new LocalDirAdapter(this, dirs, type);
		// The adapter starts with whatever allMusics holds now; the handler's all-tracks case
		// supplies the loaded list.
		adapter = new MusicListAdapter(context, allMusics);
		list_local_music.setAdapter(adapter);
		list_local_folder.setAdapter(dAdapter);
		
		localmusic_radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching tabs leaves any opened group, so Back no longer goes up a
						// level.
						flag = false;
						switch (checkedId) {
						case R.id.localmusic_radio_all:
							list_local_music.setVisibility(View.VISIBLE);
							list_local_folder.setVisibility(View.GONE);
							getAllMusic();
							break;
						case R.id.localmusic_radio_folder:
							getFolder();
							break;
						case R.id.localmusic_radio_singer:
							getSinger();
							break;
						default:
							break;
						}
					}
				});

		list_local_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = true;
				list_local_music.setVisibility(View.VISIBLE);
				list_local_folder.setVisibility(View.GONE);
				// From here on, clicks and context menu positions index the selected group's
				// tracks, not allMusics.
				musics = dirs.get(position).getMusics();
				adapter.dataUpDate(musics);
			}
		});
		list_local_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView imgplay = (ImageView) view.findViewById(R.id.imusic_list_item_playimage);
				TextView tvcount = (TextView) view.findViewById(R.id.imusic_list_item_id);
				String ttid = share.getTrickId();
				String clickId = musics.get(position).getTrackId();
				// Clicking the row whose track id matches the stored current id toggles pause or
				// play in place; any other row starts playback through jump.
				if(ttid.equals(clickId) && MusicService.mPlayer != null){
					imgplay.setVisibility(View.VISIBLE);
					tvcount.setVisibility(View.GONE);
					if(MusicService.mPlayer.isPlaying()){
						imgplay.setImageResource(R.drawable.search_play);
						MusicService.mPlayer.pause();
					}else{
						imgplay.setImageResource(R.drawable.search_pause);
						MusicService.mPlayer.start();
					}
				}else{
					imgplay.setVisibility(View.GONE);
					tvcount.setVisibility(View.VISIBLE);
					jump(position);
				}
			}
		});
		list_local_music.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				LocalListActivity.this.createContextMenu(menu, v, menuInfo);
			}
		});
	}

	/**
	 * Shows the group list at once and fills it when the background query finishes; the handler
	 * then passes dirs to dAdapter with mode 0.
	 */
	private void getFolder() {
		type = 0;
		list_local_music.setVisibility(View.GONE);
		list_local_folder.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = query.getList(0);
				dirs = query.getDirs(list, 0);
				handler.sendEmptyMessage(R.id.localmusic_radio_folder);
			}
		}.start();
	}

	/**
	 * Same flow as getFolder but with mode 1, grouping by singer.
	 */
	private void getSinger() {
		type = 1;
		list_local_music.setVisibility(View.GONE);
		list_local_folder.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = query.getList(1);
				dirs = query.getDirs(list, 1);
				handler.sendEmptyMessage(R.id.localmusic_radio_singer);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a group open, Back re-runs the query for the active grouping to show the group list
		// again; otherwise the key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && flag) {
			flag = false;
			if (type == 0) {
				getFolder();
			} else if (type == 1) {
				getSinger();
			}
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onStop unregisters the receiver, so returning to the foreground must register it again.
		if(!isRegistered){
			Log.i("LocalListActivity","again register on the onresume");
			registerBroad();
		}
		String ttid = share.getTrickId();
		// An empty id means no current track has been stored, so no marker is drawn.
		if (ttid != null && !ttid.equals("")) {
			setIcon(ttid);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	private void createContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo info) {
		menu.setHeaderTitle("请选择您的操作");
		menu.setHeaderIcon(android.R.drawable.ic_menu_slideshow);
		menu.add(0, 1, 1, "移除歌曲");
		menu.add(0, 2, 2, "设为铃声");
		menu.add(0, 3, 3, "歌曲信息");
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) info;
		// Saved here because onContextItemSelected receives only the menu item, not the row.
		num = menuInfo.position;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// With an empty shown list nothing is done; the chosen track is read from the adapter at
		// the saved position num.
		if (musics.size() > 0) {
			final Music music = (Music) adapter.getItem(num);
			switch (item.getItemId()) {
			case 1:
				new AlertDialog.Builder(this)
						.setMessage("真的要删除这首歌曲吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										deleteMusic(music);
									}
								}).setNegativeButton("否", null).show();
				break;
			case 2:
				settingRingertone(music.getLocation());
				break;
			case 3:
				Intent intent = new Intent(context,
						SongDetailInfoActivity.class);
				intent.putExtra("music", music);
				startActivity(intent);
				break;
			}
		}
		return true;
	}

	/** 删除歌曲 */
	private void deleteMusic(Music music) {
	    delete_curr = false;
	    // When the deleted row's position equals the player's position, the player is told to drop
	    // its current track first.
	    if (MusicPlayActivity.playPosition == num) {
	        Intent intenty = new Intent("com.telmerex.imusic.simple.controller.delete_currplaymusic");
	        delete_curr = true;
	        sendBroadcast(intenty);
        }
		// Removes the MediaStore row by the track id parsed as an int, so a non-numeric id throws
		// NumberFormatException; the shown row and the file on disk are removed next.
		resolver.delete(ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				Integer.parseInt(music.getTrackId())), null, null);
		adapter.remove(num);
		File file = new File(music.getLocation());
		file.delete();
		// allMusics is reloaded off the main thread, then message -1 refreshes the list and may
		// notify the player.
		new Thread() {
			public void run() {
				allMusics = new ArrayList<Music>();
				allMusics = Musicdata.getMultiData(context);
				handler.sendEmptyMessage(-1);
			};
		}.start();
		
	}

	// 设为铃声
	private void settingRingertone(String path) {
		Log.i("LocalListActivity", "path=="+path);
		ContentValues cv = new ContentValues();
		// The row is flagged as a ringtone and no longer as music.
		cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = getContentResolver().query(uri, null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path },
				MediaStore.Audio.Media.TITLE_KEY);
		Uri newUri = null;
		// With no row for this path, a new row is inserted into the content URI for the path's
		// volume; otherwise the existing row is updated and its URI built from the value in column
		// 0.
		if (cursor == null || cursor.getCount() == 0) {
			uri = MediaStore.Audio.Media.getContentUriForPath(path);
			cv.put(MediaStore.MediaColumns.DATA, path);
			newUri = getContentResolver().insert(uri, cv);
		} else if (cursor.moveToFirst()) {
			String _id = cursor.getString(0);
			getContentResolver().update(uri, cv,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
		}
		// The default ringtone is changed and the toast shown only when an insert or update
		// yielded a URI.
		if (newUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			NewToast.makeText(context, "铃声设置成功..", Toast.LENGTH_SHORT).show();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The isRegistered check avoids a second unregisterReceiver, which throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	/**
	 * Marks the row with this track id; the icon state comes from the application's stored isIcon
	 * after a click, which also clears the click flag, or else from the inverse of isPlaying,
	 * staying false when there is no player.
	 */
	public void setIcon(String id) {
		adapter.setRecentId(false);
		adapter.setIsTrickId(id);
		adapter.setIsposition(false);
		boolean isClick = ((ImusicApplication)getApplication()).isClick();
		if(isClick){
			boolean isIcon = ((ImusicApplication)getApplication()).isIcon();
			adapter.setIsposition(isIcon);
			((ImusicApplication)getApplication()).setClick(false);
		}else {
			if(MusicService.mPlayer != null){
				boolean h = MusicService.mPlayer.isPlaying();
				adapter.setIsposition(!h);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void registerBroad() {
		// Guards against a call before onCreate created the receiver.
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telmerex.imusic.simple.controller.currplaymusic");
		registerReceiver(mReceiver, filter);
		isRegistered = true;
	}
	
	/**
	 * Reacts only to the current-track action and moves the playing marker to the track id in
	 * curr_id.
	 */
	private  class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.telmerex.imusic.simple.controller.currplaymusic".equals(intent.getAction())){
				String id = intent.getStringExtra("curr_id");
				Log.i("LocalListActivity", "id==="+id);
				setIcon(id);
			}
		}
	}

	/**
	 * Broadcasts the shown list and the clicked position to the player side marked as local, then
	 * opens the play screen.
	 */
	private void jump(int position ) {
		Intent intent = new Intent("com.telmerex.imusic.simple.controller.JUMR");
		intent.putExtra("position", position);
		intent.putExtra("isLocal", true);
		intent.putExtra("music_list", musics);
		sendBroadcast(intent);
			Intent intent_play = new Intent(context, MusicPlayActivity.class);
			intent_play.putExtra("isLocal", true);
			intent_play.putExtra("curr_context", -1);// 表示是从列表跳转过去
			startActivity(intent_play);
	 }

}
