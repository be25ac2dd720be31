/*
 * Lists ringtone songs, lets the user play one, make it the phone ringtone or delete it, and marks
 * the current system ringtone as the default. Each onStart rebuilds songData. It takes
 * SongListTable rows whose listkind is "4", then adds media-store ringtones from external storage
 * that are not already among them. It then looks up the system ringtone into defaultSong and
 * attaches RingListAdapter and the two item listeners. Tapping a row hands the whole list and its
 * index to PlayerService through static fields, a broadcast and a start command, then closes the
 * screen. A long press opens a dialog whose actions update defaultSong or songData and refresh the
 * adapter.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.simple.controller.util.ReadMediaStore;
import com.telmerex.imusic.simple.controller.util.Ringertone;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.SongListTable;

import java.util.ArrayList;
import java.util.List;

public class RingMangerActivity extends Activity {
	private final static String TAG = "IMUSIC_SIMPLE";
	private LayoutInflater inflater; 
	private Button backBtn;
	private ListView list;
	private TextView top_title;
	private RingListAdapter listAdapter;
	/**
	 * Shared by the adapter and both listeners. Adapter positions index straight into it, so any
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<Song> songData = new ArrayList<Song>();
	/**
	 * Only its file URL is used: it is compared, trimmed, against each row to show the default
	 * marker and to block deletion. It stays null when no system ringtone is found.
	 */
	private Song defaultSong = null;
	private ReadMediaStore readMediaStore = new ReadMediaStore();
	private IMusicDataBase iMusicDB =new IMusicDataBase(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ring_manager);
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		backBtn = (Button) findViewById(R.id.backbtn);
		top_title = (TextView) findViewById(R.id.top_title);
		list = (ListView)findViewById(R.id.ring_list);
		top_title.setText("振铃管理");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingMangerActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		// Applied in onStart rather than onCreate, so theme and night-mode changes made elsewhere
		// show when this screen comes back.
		ViewGroup viewLayout = (ViewGroup)findViewById(R.id.ring_manager);
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if(MenuActivity.isNightMode){
			lp.screenBrightness = 0.2f;
		}else{
			lp.screenBrightness = 1.0f;	
		}
		getWindow().setAttributes(lp);
		// Cleared first because onStart runs on every return to the screen; without this, rows
		// would be appended again each time.
		songData.clear();
		List<Song> localSongs = new ArrayList<Song>(SongListTable.Select(iMusicDB.getReadableDatabase(), "listkind=?",new String[]{"4"}));
		songData.addAll(localSongs);
		List<Song> myTableList = readMediaStore.readDataFromSD(RingMangerActivity.this, "is_ringtone=?", new String[]{"1"});
		// A media-store ringtone is added only when no table row equals it under Song.equals. A
		// song found in both sources therefore appears once, as the table entry, and table rows
		// come before media-store-only rows.
		for(int i=0;i<myTableList.size();i++){
			Song aSong = myTableList.get(i);
			boolean isSame = false;
			for(int j=0;j<localSongs.size();j++){
				Song anotherSong = localSongs.get(j);
				if(aSong.equals(anotherSong)){
					isSame = true;
				}
			}
			if(!isSame){
				songData.add(aSong);
			}
		}
		// The first system ringtone result becomes the default; an empty or null result leaves
		// defaultSong unchanged.
		List<Song> ring = readMediaStore.readDataFromSystem(RingMangerActivity.this, "is_ringtone=?", new String[]{"1"});
        if(ring!=null&&ring.size()>0){
        	defaultSong = ring.get(0);
        }
        if(songData!=null){
	        listAdapter = new RingListAdapter();
	        list.setAdapter(listAdapter);
	        list.setOnItemClickListener(new OnItemlster());
	        list.setOnItemLongClickListener(new OnItemLonglster());
        }
		super.onStart();
	}

	public void playMusic(final List<Song> list,final Song song,final int position) {
		// A missing file only shows a toast, and the player state is left as it was.
		if (!FileManager.isExists(song.getFileUrl())) {
			Toast.makeText(this, "播放文件不存在!", Toast.LENGTH_SHORT).show();
		}else{
			// The player reads its queue from these static fields, so they are set before the
			// broadcast and the service start.
			PlayerService.playType =2;
			PlayerModel pm = new PlayerModel();
			pm.setLocalSonglist(list);
			pm.setSong(song);
			pm.setIndex(position);
			PlayerService.playerModel = pm;
			Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
			sendBroadcast(intentsbd);
			Intent intent = new Intent(RingMangerActivity.this,PlayerService.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", song.getFileUrl());
			bundle.putInt("command", 1);
			intent.putExtra("playerKey", bundle);
			RingMangerActivity.this.startService(intent);
		}
	}
	
	class OnItemlster implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position maps straight into songData because getItem uses the same index.
			playMusic(RingMangerActivity.this.songData,RingMangerActivity.this.songData.get(position),position);
			RingMangerActivity.this.finish();
		}
	}
	
	class OnItemLonglster implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			final Song song = songData.get(position);
			final String[] items = { "设为铃声", "删除"};
			new AlertDialog.Builder(RingMangerActivity.this).setIcon(R.drawable.icon)
					.setTitle("选择振铃:")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// After the ringtone changes, the system is queried again so
								// defaultSong reflects the new choice and the "(默认)" marker moves
								// on refresh.
								Ringertone.setLocalMusicRing(RingMangerActivity.this, song.getFileUrl());
								List<Song> ring = readMediaStore.readDataFromSystem(RingMangerActivity.this, "is_ringtone=?", new String[]{"1"});
								if(ring!=null && ring.size()>0){
						        	defaultSong = ring.get(0);
						        }
								RingMangerActivity.this.listAdapter.notifyDataSetChanged();
								break;
							case 1:
								// Deletion is refused when the song's trimmed file URL matches the
								// current default ringtone.
								if(defaultSong!=null&&defaultSong.getFileUrl().trim().equals(song.getFileUrl().trim())){
									Toast.makeText(RingMangerActivity.this, "不能删除默认铃声!", Toast.LENGTH_SHORT).show();
								}else{
									// Matches by id, removing the row from songData and from
									// SongListTable. The media-store record with the same id is
									// deleted afterwards whether or not a row matched.
									for(int i=0;i<songData.size();i++){
										if(song.getId() == songData.get(i).getId()){
											songData.remove(i);
											SongListTable.delete(iMusicDB.getWritableDatabase(), "_id=?", new String[]{String.valueOf(song.getId())});
											listAdapter.notifyDataSetChanged();
										}
									}
									readMediaStore.deleteAudioMedia(RingMangerActivity.this, "_id=?", new String[]{String.valueOf(song.getId())});
								}
								break;
							default:
								break;
							}
						}
					}).show();
				
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
		
	}
	
	public class RingListAdapter extends BaseAdapter{

		String songName;
		int totalSeconds;
		int totalMinutes;
		String totalSecondsStr;
		String totalMinutesStr;
		@Override
		public int getCount() {
			return songData.size();
		}

		@Override
		public Object getItem(int position) {
			return songData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position stands in for the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Song song = songData.get(position);
			View songsView = convertView;
			CacheView cacheView;
			// Reuses recycled rows: a new row stores its CacheView as the tag, and a recycled row
			// reads it back.
			if (songsView == null) {
				songsView = inflater.inflate(R.layout.local_music_row, null);
				cacheView = new CacheView(songsView);
				songsView.setTag(cacheView);
			}else{
				cacheView = (CacheView) songsView.getTag();
			}
			cacheView.getLocalSongsCheckBox();
			TextView songsName = cacheView.getTextViewBySong();
			TextView singerName = cacheView.getTextViewBySingername();
			TextView duration =cacheView.getTextViewByDuration();
			// Numbering is 1-based: position 0 with the name "A" reads "1.A", or "1.A(默认)" when it
			// is the default ringtone.
			songName = (position + 1) + "." + song.getSongName();
			if(defaultSong!=null&&defaultSong.getFileUrl().trim().equals(song.getFileUrl().trim())){
				songName = (position + 1) + "." + song.getSongName()+"(默认)";
			}
			songsName.setText(songName);
			singerName.setText(song.getSinger());
			// Duration is in milliseconds. 185000 gives 185 s, which is 3 min and 5 s, padded to
			// "03:05". Minutes are not capped, so a 61-minute song shows as "61:xx".
			totalSeconds = song.getDuration()/1000;
			totalMinutes = totalSeconds / 60;
			totalSeconds = totalSeconds % 60;
			totalSecondsStr = (totalSeconds < 10) ? "0" + String.valueOf(totalSeconds): String.valueOf(totalSeconds);
			totalMinutesStr = (totalMinutes < 10) ? "0" + String.valueOf(totalMinutes): String.valueOf(totalMinutes);
			duration.setText(totalMinutesStr + ":" + totalSecondsStr);
			return songsView;
		}
		
	}
}
