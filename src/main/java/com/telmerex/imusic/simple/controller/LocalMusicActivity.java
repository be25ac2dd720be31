/*
 * Drives one ListView that walks through the local-music screens: an index, the network play
 * queue, all device songs, category drill-downs (artist, album, genre, folder), saved playlists
 * and the downloaded-songs list. Each show method swaps the adapter and click listeners on that
 * one list and stores in the static BACK_TYPE where back should return; goBackView rebuilds that
 * screen. Song screens share the songData field, which SongListAdapter renders. Edit mode adds
 * checkboxes whose picks go into songChecked and positionlist, and worker threads then delete or
 * add those songs and report back through localHandler. Playback fills PlayerService's static
 * model and starts PlayerService with an intent.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.BatchPlayList;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.simple.controller.util.PlayList;
import com.telmerex.imusic.simple.controller.util.ReadMediaStore;
import com.telmerex.imusic.simple.controller.util.Ringertone;
import com.telmerex.imusic.simple.controller.util.ScanFiles;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.PlayListTable;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMusicActivity extends MenuActivity{
	
	/**
	 * Screens goBackView can return to. Values 8 to 13 mean a song list is in checkbox edit mode
	 * on top of a base screen; showSongEditing maps each base value to its edited value and back
	 * again.
	 */
	public static final int BACK_TO_INDEX =1;
	public static final int BACK_TO_SONGKIND = 2;
	public static final int BACK_TO_GENRES = 3;
	private static final int BACK_TO_FOLDER = 4;
	private static final int BACK_TO_ARTIST = 5;
	private static final int BACK_TO_ABLUM = 6;
	public static final int BACK_TO_PLAYLIST = 7;
	private static final int BACK_TO_EDITED = 8;
	private static final int BACK_TO_ARTIST_SONG_EDITED = 9;
	private static final int BACK_TO_ALBUM_SONG_EDITED = 10;
	public static final int BACK_TO_GENRES_SONG_EDITED = 11;
	private static final int BACK_TO_FOLDER_SONG_EDITED = 12;
	private static final int BACK_TO_PLAYLIST_SONG_EDITED = 13;
	
	public static final String DOWNLOAD_COMPLETE_FILTER = "com.telmerex.imusic.IMUSIC_DOWNLOAD_COMPLETE";
	
	/**
	 * 0 means the index screen is showing, and onBackPressed then hands the key to the parent
	 * activity. It is static, so onCreate resets it for each new instance.
	 */
	public static int BACK_TYPE = 0;
	
	/**
	 * Songs on the current song screen. SongListAdapter reads this field on every call, so
	 * reassigning it followed by notifyDataSetChanged is enough to change what is shown.
	 */
	private List<Song> songData = new ArrayList<Song>();
	/**
	 * Songs ticked in edit mode. Delete and add-to-list read this list, and handler message 1
	 * clears it after a batch delete.
	 */
	private List<Song> songChecked = new ArrayList<Song>();
	/**
	 * Scratch buffer FolderOnItemlster uses to filter songData in place.
	 */
	private List<Song> tempSongData = new ArrayList<Song>();
	
    
	private TextView title;
	private Button local_edit;
	private Button local_allSelected;
	private Button local_delete;
	private Button local_addtoList;
	private Button backBtn;
	private RelativeLayout local_buttons;
	
	private RelativeLayout local_title;
	private EditText playlistText;
	private ListView local_list;
	
	private ListAdapter listAdapter ;
	private PlayQueueAdapter playQueueAdapter;
	private SongListAdapter songListAdapter;
	/**
	 * Row order must match the cases in ListOnclickItemlster, and each icon is paired with its
	 * name by index in list_items_icons.
	 */
	private String[] list_items = {"播放队列","全部歌曲","歌曲分类","播放列表","下载完成","正在下载"};
	private int[] list_items_icons = {R.drawable.localmusic_player,R.drawable.localmusic_allsong,R.drawable.localmusic_genre,R.drawable.localmusic_playlists,R.drawable.localmusic_download_finish,R.drawable.localmusic_download_finishing};
	/**
	 * Order matches SongKindOnItemLster's cases 0 to 3.
	 */
	private String[] songKinds = {"歌手","专辑","流派","文件夹"};
	private int[] songKinds_icons = {R.drawable.localmusic_singer,R.drawable.localmusic_album,R.drawable.localmusic_genre,R.drawable.localmusic_folder};
	/**
	 * Order matches the switch in PlayListOnLongItemLster.
	 */
	private String[] listOptions = {"播放","清空播放列表","删除播放列表","重命名"};
	/**
	 * Options for song screens that are not playlists; SongListOnItemLonglster's else branch
	 * switches on these indexes.
	 */
	private String[] songListOptions = {"播放","添加到","移出列表","删除文件","设为铃声","歌曲信息"};
	/**
	 * Options used when SongListOnItemLonglster has flag 1, which showSongByPlaylist passes.
	 */
	private String[] playlistSongOptions = {"播放","移出列表","设为铃声","歌曲信息"};
	/**
	 * Distinct folder paths built by showFolderList. FolderOnItemlster indexes this array by row
	 * position.
	 */
	private String[] folders;
	private PlayList curPl = new PlayList();  //记录从播放列表跳转的播放列表，结束后使用
	/**
	 * Items behind the current category or playlist screen. Click listeners index it by row
	 * position, so it must hold the same items, in the same order, that the adapter shows.
	 */
	private List<?> listData;
	/**
	 * Edit-mode flag read by SongListAdapter.getView to show or hide each row's checkbox.
	 */
	private boolean isDisplayCheckbox = false;
	private boolean isSelectAll = false;
	/**
	 * True when songData comes from SongListTable (a playlist or the downloads list). Deletes then
	 * target database rows instead of media store entries.
	 */
	private boolean isPlayList = false;
	private boolean isDownLoad = false;
	/**
	 * Song last tapped or long-pressed. Dialog callbacks, outList, deleteList and
	 * alertRadioPlayList type 2 all act on it.
	 */
	private Song song;
	/**
	 * 批量添加list
	 */
	private List<Song> checkedListData = new ArrayList<Song>();
	/**
	 * Built lazily in scanFlie and then reused.
	 */
	private ScanFiles scanFiles;
	private ReadMediaStore readMediaStore = new ReadMediaStore();
	private IMusicBroadcastReceiver receiver;
	private IMusicDataBase iMusicDB = new IMusicDataBase(this);
	
	private FrameLayout localMusic_frameLayout;
	
	private NetworkingPop np;
	private ProgressDialog mpDialog;
	private BatchPlayList batchPlayList;
	
	/**
	 * Created with the default constructor, so it runs on the thread that builds the activity.
	 * Worker threads and NetworkingPop send results here so the UI work runs on that thread.
	 */
	private Handler localHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// NetworkingPop reported an error; its message is shown to the user.
			case 0:
				Toast.makeText(LocalMusicActivity.this, np.getNetErrorMsg(), Toast.LENGTH_LONG).show();
				break;
			
			case 10:
				StringBuffer sb = new StringBuffer();
				CmdSelectPlayStreammediaInfo info = Tools.getTools().getSelectPlayStreammediaInfo();
				sb.append("http://");
				sb.append(info.ipCLAV.getClvString());
				sb.append(":");
				sb.append(info.port);
				sb.append(info.filenameCLUV.getClvString());
				
				// Asks the player screen to come forward before the service is told to play.
				Intent intentsbd=new Intent("com.telmerex.imusic.simple.jumpplayer");  
				sendBroadcast(intentsbd);
				
				// PlayerService reads the "playerKey" bundle, with the URL and command 1.
				// playMusic uses the same shape for local files.
				Intent intent = new Intent(LocalMusicActivity.this, PlayerService.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", sb.toString());
				bundle.putInt("command", 1);
				intent.putExtra("playerKey", bundle);
				startService(intent);

				Log.e("IMUSIC_SIMPLE","url=" + sb.toString());
				break;
			// Batch delete finished. The rows were already removed from songData on the UI thread,
			// so the refresh only redraws, and the selection state is reset for the next pass.
			case 1:
				Log.i("---------", "批量删除完成");
				Toast.makeText(LocalMusicActivity.this, "歌曲已从列表删除", Toast.LENGTH_SHORT).show();
				mpDialog.dismiss();
				isSelectAll = false;
				songListAdapter.notifyDataSetChanged();
				// Once every row is deleted, the edit buttons are hidden and the button label goes
				// back to edit.
				if (songData == null || songData.size() == 0) {
					local_buttons.setVisibility(View.GONE);
					local_edit.setText("编辑");
				}
				positionlist.clear();
				songChecked.clear();
				break;
			// Batch add from addSongtoPlayList or addSongtoNewPlayList finished.
			case 2:
				Log.i("----------", "批量添加完成");
				Toast.makeText(LocalMusicActivity.this, "歌曲已添加到列表", Toast.LENGTH_SHORT).show();
				mpDialog.dismiss();
				break;
			default :
				break;
				
			}
		}
		
	};
	
	/**
	 * The content view is set before the superclass onCreate runs, and setlocalMenu is called
	 * afterwards because it uses menuGrid from the superclass.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.localmusic);
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		localMusic_frameLayout = (FrameLayout) findViewById(R.id.localmusic);
		
		local_title = (RelativeLayout) findViewById(R.id.local_title_rl);
		local_buttons = (RelativeLayout) findViewById(R.id.local_buttons);
		local_allSelected = (Button) findViewById(R.id.local_allSelected);
		local_delete = (Button) findViewById(R.id.local_delete);
		local_addtoList = (Button)findViewById(R.id.local_addtoList);
		title = (TextView) findViewById(R.id.local_title);
		local_edit = (Button) findViewById(R.id.local_edit);
		backBtn = (Button) findViewById(R.id.local_backbtn);
		local_list = (ListView) findViewById(R.id.local_list);
		
		local_edit.setOnClickListener(new EditListener());
		backBtn.setOnClickListener(new BackBtnLster());
		local_allSelected.setOnClickListener(new LocalAllSelectedListener());
		local_delete.setOnClickListener(new LocalDeleteListener());
		local_addtoList.setOnClickListener(new LocalAddtoListListener());
		setIndexListData();
		// BACK_TYPE is static and may still hold a value from an earlier instance, so it is reset
		// to the index state.
		BACK_TYPE = 0;
		setlocalMenu();	
		localMusic_frameLayout.requestFocus();
		// Reloads the downloads list when a download finishes, but only while that screen is
		// showing. The receiver is registered here and unregistered in onDestroy, and the two
		// calls must stay paired.
		receiver = new IMusicBroadcastReceiver(DOWNLOAD_COMPLETE_FILTER);
		receiver.setInnerAction(new IMusicBroadcastReceiver.BroadcastInnerAction() {
			
			@Override
			public void innerAction(Context context, Intent intent) {
				if(title.getText().equals("下载完成")) {
					System.out.println("download DOWNLOAD_COMPLETE_FILTER");
					// BACK_TYPE is saved and restored around the reload, so a refresh can never
					// move the back target. Failures in the query are ignored and the old list
					// stays.
					int type = BACK_TYPE;//暂时备份
					try{
						// listkind 3 selects the downloaded-songs rows, the same query
						// showDownComplete runs.
						songData = SongListTable.Select(iMusicDB.getReadableDatabase(), "listkind=?", new String[]{"3"});
						songListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					BACK_TYPE = type;//恢复
				}
			}
		});
		
		registerReceiver(receiver, receiver.getIntentFilter());
	}
	
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Text-only rows; each name is stored under the key "local_item_name", which SimpleAdapter
	 * binds to R.id.local_item_name.
	 */
	private ListAdapter getAdapter(String[] array){
		ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<array.length;i++){
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("local_item_name", array[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data, R.layout.local_row, new String[]{"local_item_name"}, new int[]{R.id.local_item_name});
	}
	
	/**
	 * resid must be at least as long as array, because icons are paired with names by index.
	 */
	private ListAdapter getAdapter(String[] array, int[] resid){
		ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<array.length;i++){
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("local_item_name", array[i]);
			map.put("local_item_icon", resid[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data, R.layout.local_row_icon, new String[]{"local_item_icon","local_item_name"}, new int[]{R.id.local_item_icon,R.id.local_item_name});
	}
	
	/**
	 * Picks the element type from the first item and casts every item to it, so the list must hold
	 * one type. A null or empty list, or any exception, returns null and leaves the ListView with
	 * no adapter. An unknown type leaves null names. For example, three PlayList items give a
	 * three-row text adapter of their names.
	 */
	private ListAdapter getAdapter(List<?> list){
		try {
			if(list != null && list.size() > 0){
				String[] args = new String[list.size()];
				Object obj = list.get(0);
				if(obj instanceof ReadMediaStore.Genres){
					for(int i=0;i<list.size();i++){
						args[i] = ((ReadMediaStore.Genres)list.get(i)).getName();
					}
				}else if(obj instanceof ReadMediaStore.Artist) {
					for(int i=0;i<list.size();i++){
						args[i] = ((ReadMediaStore.Artist)list.get(i)).getName();
					}
				}else if(obj instanceof ReadMediaStore.Ablum) {
					for(int i=0;i<list.size();i++){
						args[i] = ((ReadMediaStore.Ablum)list.get(i)).getName();
					}
				}
				else if(obj instanceof PlayList) {
					for(int i=0;i<list.size();i++){
						args[i] = ((PlayList)list.get(i)).getName();
					}
				}
				return getAdapter(args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	class ListOnclickItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow list_items. Position 5 opens DownLoadingActivity rather than
			// swapping the list.
			switch(position){
			case 0:
				showPlayQueue();
				break;
			case 1:
				showAllSongs();
				break;
			case 2:
				showSongKinds();
				break;
			case 3:
				showPlayList();
				break;
			case 4:
				showDownComplete();
				break;
			case 5:
				Intent intent = new Intent();
				intent.setClass(LocalMusicActivity.this, DownLoadingActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Turns edit mode off and empties the batch-add list without touching the views.
	 */
	private void resstCheckAll(){
		isDisplayCheckbox = false;
		isSelectAll = false;
		checkedListData.clear();
	}
	
	/**
	 * 多选时选中的位置
	 */
	List<Integer> positionlist = new ArrayList<Integer>();
	/**
	 * False after the select-all button is pressed and true after a row is tapped in edit mode.
	 * getView follows isSelectAll when it is false and positionlist when it is true.
	 */
	boolean isClickItem = false;

	private void setIndexListData(){
		listAdapter = getAdapter(list_items,list_items_icons);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new ListOnclickItemlster());
		// The index has no long-press actions, so any listener left from an earlier screen is
		// removed.
		local_list.setOnItemLongClickListener(null);
	}
	
	private void showPlayQueue(){
		title.setText("播放队列");
		local_title.setVisibility(View.VISIBLE);
		local_edit.setVisibility(View.GONE);
		playQueueAdapter = new PlayQueueAdapter();
		local_list.setAdapter(playQueueAdapter);
		local_list.setOnItemClickListener(new PlayQueueOnItemlster());
		local_list.setOnItemLongClickListener(new PlayerQueueOnItemLongClickListener());
		BACK_TYPE = BACK_TO_INDEX;
	}

	/**
	 * Network play queue. It is static, so it outlives this activity; the queue adapter and its
	 * listeners index it by row position.
	 */
	public static List<ITEM> queuelist = new ArrayList<ITEM>();
	@SuppressWarnings("unused")
	private class MusicInfo {
		/**
		 * Holder fields for one row; the adapters here use CacheView instead.
		 */
		CheckBox checkbox;
		TextView songName;
		TextView singer;
	}

	class PlayQueueAdapter extends BaseAdapter {
		private LayoutInflater myInflater = getLayoutInflater();
		public int getCount() {
			return queuelist.size();
		}

		public Object getItem(int position) {
			return queuelist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its CacheView tag, so findViewById-style lookups run only once
		 * per inflated row. Row numbers are 1-based.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ITEM item = queuelist.get(position);
			View songsView = convertView;
			CacheView cacheView;
			if (songsView == null) {
				songsView = myInflater.inflate(R.layout.local_music_row, null);
				cacheView = new CacheView(songsView);
				songsView.setTag(cacheView);
			} else {
				cacheView = (CacheView) songsView.getTag();
			}
			TextView songsName = cacheView.getTextViewBySong();
			TextView singerName = cacheView.getTextViewBySingername();
			TextView duration = cacheView.getTextViewByDuration();
			songsName.setText(position+1+"." + item.nameCLUV.getClvString());
			singerName.setText(item.textCLUV2.getClvString());
			duration.setText(item.textCLUV5.getClvString());

			return songsView;
		}

	}
	
	class PlayQueueOnItemlster implements AdapterView.OnItemClickListener {
		/**
		 * Hands the player the whole queue as an array, with the tapped item and its index, then
		 * asks NetworkingPop for stream info. The reply reaches localHandler as message 10 (play)
		 * or 0 (error).
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ITEM item = queuelist.get(position);
			// playType 1 marks queue playback; playMusic sets 2 for local files.
			PlayerService.playType = 1;
			int count = queuelist.size();
			PlayerModel pm = new PlayerModel();
			ITEM[] tempItems = new ITEM[count];
			queuelist.toArray(tempItems);
			pm.setItem(item);
			pm.setAllItem(tempItems);
			pm.setIndex(position);
			PlayerService.playerModel = pm;
			Netparams params = new Netparams();
			params.setItem(item);
			params.setPlayKind((byte) 1);
			params.setProtocol((byte) 2);
			params.setRequirePic((byte) 1);
			np = NetworkingPop.getInstance(LocalMusicActivity.this, localHandler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte) 0);
		}
	}
	
	class PlayerQueueOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private String[] options = {"移除出列表"};
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// final, so the dialog callback removes the item that was pressed even if the list
			// changes before the choice.
			final ITEM item = queuelist.get(position);
			new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("选项")
			.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// Nothing happens when no player model exists. The playing item can't be
						// removed; any other item is removed and the player's item array is
						// rebuilt from the shortened queue.
						if(PlayerService.playerModel != null){
						if (!item.equals(PlayerService.playerModel.getItem())) {
							// The index is read before removal because setNextSongITEM gets the
							// removed item's old position when that item was queued to play next.
							int index = queuelist.indexOf(item);
							queuelist.remove(item);
							ITEM[] allItem = new ITEM[queuelist.size()];
							queuelist.toArray(allItem);
							PlayerService.playerModel.setAllItem(allItem);
							if(item.equals(PlayerService.next_online_song)){
								PlayerService.setNextSongITEM(index);
								PlayerActivity.isSetSong_Singer =true;
							}
							playQueueAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(LocalMusicActivity.this,"播放歌曲不能被删除",Toast.LENGTH_SHORT).show();
						}
						}
						break;
					default:
						break;
					}
				}
			}).show();
			return true;
		}
	}
	
	/**
	 * Lists every song the media store returns. SongListOnItemLonglster type 0 makes the remove
	 * option delete the media store entry.
	 */
	public void showAllSongs(){
		title.setText("全部歌曲");
		local_title.setVisibility(View.VISIBLE);
		local_edit.setVisibility(View.VISIBLE);
		songData = readMediaStore.readDataFromSD(LocalMusicActivity.this,null,null);
		// SongListAdapter ignores both constructor arguments except to reset the menu.
		songListAdapter = new SongListAdapter(0,0);
		local_list.setAdapter(songListAdapter);
		local_list.setOnItemClickListener(new SongListOnItemlster());
		local_list.setOnItemLongClickListener(new SongListOnItemLonglster(0,0));
		BACK_TYPE = BACK_TO_INDEX;
		
	}
	/**
	 * Category chooser; row positions map to the cases in SongKindOnItemLster.
	 */
	private void showSongKinds(){
		local_title.setVisibility(View.VISIBLE);
		title.setText("歌曲分类");
		title.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		local_edit.setVisibility(View.GONE);
		listAdapter = getAdapter(songKinds,songKinds_icons);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new SongKindOnItemLster());
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_INDEX;
	}
	class SongKindOnItemLster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				switch(position){
				case 0:
					showSingersList();
					break;
				case 1:
					showAblumList();
					break;
				case 2:
					showGenresList();
					break;
				case 3:
					showFolderList();
					break;
				default :
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Artists from the media store. BACK_TO_SONGKIND makes back return to the category chooser.
	 */
	private void showSingersList(){
		title.setText("歌手");
		local_edit.setVisibility(View.GONE);
		listData = new ArrayList<ReadMediaStore.Artist>();
		listData = readMediaStore.readArtits(this);
		listAdapter = getAdapter(listData);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new ArtistOnItemlster());
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_SONGKIND;
	}
	class ArtistOnItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			local_edit.setVisibility(View.VISIBLE);
			// Loads the artist's songs by ARTIST_ID. If there are none, the artist list stays on
			// screen, yet the title and BACK_TYPE still change, so back reloads the artist list.
			ReadMediaStore.Artist artist = (ReadMediaStore.Artist) listData.get(position);
			title.setText(artist.getName());
			String selection = MediaStore.Audio.Media.ARTIST_ID + "=?";
			String[] selectoinArgs = new String[]{String.valueOf(artist.getId())};
			songData = readMediaStore.readDataFromSD(LocalMusicActivity.this,selection,selectoinArgs);
			if(null != songData && songData.size() > 0){
				songListAdapter = new SongListAdapter(0,1);
				local_list.setAdapter(songListAdapter);
				local_list.setOnItemClickListener(new SongListOnItemlster());
				// Type 1 makes the remove option clear the song's ARTIST_ID, which drops it from
				// this query.
				local_list.setOnItemLongClickListener(new SongListOnItemLonglster(1,0));				
			}
			BACK_TYPE = BACK_TO_ARTIST;
		}
	}
	
	
	private void showAblumList(){
		title.setText("专辑");
		local_edit.setVisibility(View.GONE);
		listData = new ArrayList<ReadMediaStore.Ablum>();
		listData = readMediaStore.readAblum(this);
		listAdapter = getAdapter(listData);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new AblumOnItemlster());
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_SONGKIND;
	}
	class AblumOnItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			local_edit.setVisibility(View.VISIBLE);
			// Same flow as the artist screen, filtered by ALBUM_ID. Long-press type 2 clears
			// ALBUM_ID on remove.
			ReadMediaStore.Ablum ablum = (ReadMediaStore.Ablum) listData.get(position);
			title.setText(ablum.getName());
			String selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
			String[] selectoinArgs = new String[]{String.valueOf(ablum.getId())};
			songData = readMediaStore.readDataFromSD(LocalMusicActivity.this,selection,selectoinArgs);
			if(null != songData && songData.size() > 0){
				songListAdapter = new SongListAdapter(0,2);
				local_list.setAdapter(songListAdapter);
				local_list.setOnItemClickListener(new SongListOnItemlster());
				local_list.setOnItemLongClickListener(new SongListOnItemLonglster(2,0));
			}
			BACK_TYPE = BACK_TO_ABLUM;
		}
	}
	
	
	private void showGenresList(){
		title.setText("流派");
		local_edit.setVisibility(View.GONE);
		listData = new ArrayList<ReadMediaStore.Genres>();
		listData = readMediaStore.readGenres(this);
		listAdapter = getAdapter(listData);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new GenresOnItemlster());
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_SONGKIND;
	}
	class GenresOnItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			local_edit.setVisibility(View.VISIBLE);
			// Genre songs come from getSonglistByGenre. Type 0 deletes the media store entry on
			// remove.
			ReadMediaStore.Genres genres = (ReadMediaStore.Genres) listData.get(position);
			title.setText(genres.getName());
			songData = readMediaStore.getSonglistByGenre(LocalMusicActivity.this, genres.getId());
			if(null != songData && songData.size() > 0){
				songListAdapter = new SongListAdapter(0,0);
				local_list.setAdapter(songListAdapter);
				local_list.setOnItemClickListener(new SongListOnItemlster());
				local_list.setOnItemLongClickListener(new SongListOnItemLonglster(0,0));
			}
			BACK_TYPE = BACK_TO_GENRES;
		}
	}
	
	
	private void showFolderList(){
		// The folder of each song is its path with the file name taken out: "/m/a.mp3" minus
		// "a.mp3" gives "/m/". replace drops every occurrence of the name. The HashSet removes
		// duplicates, and its order is not fixed, so row order can change between visits.
		songData = readMediaStore.readDataFromSD(LocalMusicActivity.this,null,null);
		Set<String> set = new HashSet<String>();
		for(int i=0;i<songData.size();i++){
			Song song = songData.get(i);
			set.add(song.getFileUrl().replace(song.getFileName(), ""));
		}
		folders = new String[set.size()];
		set.toArray(folders);
		title.setText("文件夹");
		local_edit.setVisibility(View.GONE);
		listAdapter = getAdapter(folders);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new FolderOnItemlster());
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_SONGKIND;
	}
	class FolderOnItemlster implements AdapterView.OnItemClickListener {
		/**
		 * Filters songData, loaded by showFolderList, down to paths that contain the folder
		 * string. The match is by substring, so "/m/" also keeps "/m/sub/x.mp3". songData is
		 * cleared and refilled from the temp list rather than replaced.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				local_edit.setVisibility(View.VISIBLE);
				title.setText(folders[position]);
				tempSongData.clear();
				for (int i = 0; i < songData.size() ; i++) {
					if (songData.get(i).getFileUrl().indexOf(folders[position]) !=-1) {
						tempSongData.add(songData.get(i));
					}
				}
				songData.clear();
				songData.addAll(tempSongData);
				songListAdapter = new SongListAdapter(0,0);
				local_list.setAdapter(songListAdapter);
				local_list.setOnItemClickListener(new SongListOnItemlster());
				local_list.setOnItemLongClickListener(new SongListOnItemLonglster(0,0));
				BACK_TYPE = BACK_TO_FOLDER;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The menu is restored first because the playlist screen replaces it. For example, back from
	 * an artist's songs in edit mode goes 9 to 5 (edit mode off), then showSingersList (2), then
	 * showSongKinds (1), then the index (0).
	 */
	public void goBackView(){
		setlocalMenu();
		try {
		switch(BACK_TYPE){
		case BACK_TO_INDEX :
			isPlayList = false;		
			setIndexListData();
			local_title.setVisibility(View.GONE);
			BACK_TYPE = 0;
			break;
		case BACK_TO_SONGKIND:
			showSongKinds();
			break;
		case BACK_TO_GENRES:
			showGenresList();
			break;
		case BACK_TO_FOLDER:
			showFolderList();
			break;
		case BACK_TO_ARTIST:
			showSingersList();
			break ;
		case BACK_TO_ABLUM :
			showAblumList();
			break;
		// showPlayList switches back to the playlist menu and sets BACK_TYPE to BACK_TO_INDEX.
		case BACK_TO_PLAYLIST :
			Log.i("返回", BACK_TYPE+"");
			showPlayList();
			break;
		// Each edited case leaves edit mode on the same songData and falls back to the base
		// screen's value, so the next back leaves that screen.
		case BACK_TO_EDITED :
			Log.i("--------", "全部歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_INDEX;
			break;
		case BACK_TO_ARTIST_SONG_EDITED :
			Log.i("--------", "艺术家对应歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_ARTIST;
			break;
		case BACK_TO_ALBUM_SONG_EDITED :
			Log.i("--------", "专辑对应歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_ABLUM;
			break;
		case BACK_TO_GENRES_SONG_EDITED :
			Log.i("--------", "流派对应歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_GENRES;
			break;
		case BACK_TO_FOLDER_SONG_EDITED :
			Log.i("--------", "文件夹对应歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_FOLDER;
			break;
		case BACK_TO_PLAYLIST_SONG_EDITED :
			Log.i("--------", "播放列表歌曲编辑时返回的界面");
			showSongEdited();
			BACK_TYPE = BACK_TO_PLAYLIST;
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Needs songListAdapter to exist. The list data is kept and only the checkbox state and row
	 * action change.
	 */
	private void showSongEdited(){
		isDisplayCheckbox = false;
		local_buttons.setVisibility(View.GONE);
		local_edit.setText("编辑");
		isSelectAll = false;
		songListAdapter.notifyDataSetChanged();
		local_list.setOnItemClickListener(new SongListOnItemlster());
		songChecked.clear();
	}
	
	class BackBtnLster implements View.OnClickListener {
		public void onClick(View view) {
			goBackView();
		}
	}
	
	class CheckAllOnCheckedlster implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Select-all checkbox handler. It redraws the rows, then fills or empties checkedListData,
		 * the list batch add reads.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				isSelectAll = true;
				if(songListAdapter != null){
					songListAdapter.notifyDataSetChanged();
				}
				setSelectAllData();
			}else{
				isSelectAll = false;
				if(songListAdapter != null){
					songListAdapter.notifyDataSetChanged();
				}
				removeSelectAllData();
			}
		}
	}
	
	/**
	 * Always renders the current songData field, not a copy taken at construction.
	 */
	public class SongListAdapter extends BaseAdapter {
		
		/**
		 * Scratch values for the row being formatted; they are overwritten in each getView call.
		 */
		int totalSeconds;
		int totalMinutes;
		String totalSecondsStr;
		String totalMinutesStr;
		public SongListAdapter(int type, int flag){
				setlocalMenu();
		}

		public int getCount() {
			return songData.size();
		}

		public Object getItem(int position) {
			return songData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Song song = songData.get(position);
			View songsView = convertView;
			CacheView cacheView;
			if (songsView == null) {
				songsView = inflater.inflate(R.layout.local_music_row, null);
				cacheView = new CacheView(songsView);
				songsView.setTag(cacheView);
			} else {
				cacheView = (CacheView) songsView.getTag();
			}
			CheckBox checkbox = cacheView.getLocalSongsCheckBox();
			TextView songsName = cacheView.getTextViewBySong();
			TextView singerName = cacheView.getTextViewBySingername();
			TextView duration = cacheView.getTextViewByDuration();
			songsName.setText(position + 1 + "." + song.getSongName());
			singerName.setText(song.getSinger());
			// Milliseconds to mm:ss: 245000 gives 245 s, then 4 min and 5 s, shown as "04:05".
			// Minutes over 99 show three digits.
			totalSeconds = song.getDuration()/1000;
			totalMinutes = totalSeconds / 60;
			totalSeconds = totalSeconds % 60;
			totalSecondsStr = (totalSeconds < 10) ? "0" + String.valueOf(totalSeconds):String.valueOf(totalSeconds);
			totalMinutesStr = (totalMinutes < 10) ? "0" + String.valueOf(totalMinutes):String.valueOf(totalMinutes);
			duration.setText(totalMinutesStr + ":" +totalSecondsStr);
			// Checked state is rebuilt on every draw because row views are recycled. Without that,
			// a reused view would carry the tick of the row it showed before.
			if(isDisplayCheckbox){
				checkbox.setVisibility(View.VISIBLE);
						if(!isClickItem){
							if(isSelectAll){
								if(!checkbox.isChecked()){
									checkbox.setChecked(true);
								}
							}else{
								checkbox.setChecked(false);
							}
						}else{
							if(positionlist.contains(position)){
								checkbox.setChecked(true);
							}else{
								checkbox.setChecked(false);
							}
						}
			}else{
				checkbox.setVisibility(View.GONE);
			}
			return songsView;
		}
		

	}
	
	/**
	 * 播放歌曲
	 */
	@Override
	public void playMusic(List<Song> list,Song song, int position) {
		// Plays only files that exist on disk. The whole list and the index go into the player
		// model so the player can move to other songs; the file path is sent as the "url".
		if(!FileManager.isExists(song.getFileUrl())){
			Toast.makeText(LocalMusicActivity.this,"播放文件不存在!",Toast.LENGTH_SHORT).show();
		}else{
			PlayerService.playType = 2;
			PlayerModel pm = new PlayerModel();
			pm.setLocalSonglist(list);
			pm.setSong(song);
			pm.setIndex(position);
			PlayerService.playerModel = pm;
  	  		Intent intentsbd=new Intent("com.telmerex.imusic.simple.jumpplayer");  
      	    sendBroadcast(intentsbd);  
      	  
			Intent intent = new Intent(LocalMusicActivity.this, PlayerService.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", song.getFileUrl());
			bundle.putInt("command", 1);
			intent.putExtra("playerKey", bundle);
			startService(intent);
		}
	}
	class SongListOnItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("----------","播放功能");
			// Kept in the song field so later dialogs act on the same song.
			song  = songData.get(position);
			playMusic(songData,song, position);
		}
	}
	
	/***
	 * 播放歌曲列表编辑功能
	 */
	class SongListOnItemEditingListener implements AdapterView.OnItemClickListener {
		/**
		 * The tapped row's checkbox is toggled directly, and songChecked and positionlist are kept
		 * in step. Integer.valueOf makes remove delete by value; remove(int) would delete by
		 * index.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.i("---------", "编辑功能,将选择的歌曲添加到集合中");
			 CheckBox check = (CheckBox) view.findViewById(R.id.local_mr_checked);
			 Song checked = songData.get(position);
			 isClickItem = true;
			 if (check.isChecked()) {
				check.setChecked(false);
				songChecked.remove(checked);
				positionlist.remove(Integer.valueOf(position));
			} else {
				check.setChecked(true);
				songChecked.add(checked);
				positionlist.add(Integer.valueOf(position));
			}
		}
	}
	
	/***
	 * 编辑完成按钮
	 */
	class EditListener implements View.OnClickListener {

		/**
		 * Does nothing on an empty song list, so edit mode is never entered with nothing to pick.
		 */
		public void onClick(View v) {
			Log.i("-----------", "点击编辑完成按钮,编辑过后肯定数据有变化");
			if(songData != null && songData.size() != 0){
				showSongEditing();	
			}
		}
	
	}
	
	/**
	 * 编辑按钮事件处理
	 */
	private void showSongEditing() {
		// Entering edit mode: positionlist is cleared, the edit buttons appear and BACK_TYPE moves
		// to its edited value. BACK_TO_INDEX covers every song list opened from the index, such as
		// all songs and downloads.
		if (!isDisplayCheckbox) {
			positionlist.clear();
			local_buttons.setVisibility(View.VISIBLE);
			local_edit.setText("完成");
			
			isDisplayCheckbox = true;
			local_allSelected.setText("全选");
			if(BACK_TYPE == BACK_TO_INDEX){
				BACK_TYPE = BACK_TO_EDITED;
			}else if(BACK_TYPE == BACK_TO_ARTIST){
				BACK_TYPE = BACK_TO_ARTIST_SONG_EDITED;
			}else if(BACK_TYPE == BACK_TO_ABLUM){
				BACK_TYPE = BACK_TO_ALBUM_SONG_EDITED;
			}else if(BACK_TYPE == BACK_TO_GENRES){
				BACK_TYPE = BACK_TO_GENRES_SONG_EDITED;
			}else if(BACK_TYPE == BACK_TO_FOLDER){
				BACK_TYPE = BACK_TO_FOLDER_SONG_EDITED;
			}else if(BACK_TYPE == BACK_TO_PLAYLIST){
				BACK_TYPE = BACK_TO_PLAYLIST_SONG_EDITED;
			}
			local_list.setOnItemClickListener(new SongListOnItemEditingListener());
			
		} else {
			
			// Leaving edit mode restores tap-to-play, drops the picks and maps BACK_TYPE back to
			// the base screen.
			local_buttons.setVisibility(View.GONE);
			local_edit.setText("编辑");
			isDisplayCheckbox = false;
			local_list.setOnItemClickListener(new SongListOnItemlster());
			isSelectAll = false;
			songChecked.clear();
			if(BACK_TYPE == BACK_TO_EDITED){
				BACK_TYPE = BACK_TO_INDEX;
			}else if(BACK_TYPE == BACK_TO_ARTIST_SONG_EDITED){
				BACK_TYPE = BACK_TO_ARTIST;
			}else if(BACK_TYPE == BACK_TO_ALBUM_SONG_EDITED){
				BACK_TYPE = BACK_TO_ABLUM;
			}else if(BACK_TYPE == BACK_TO_GENRES_SONG_EDITED){
				BACK_TYPE = BACK_TO_GENRES;
			}else if(BACK_TYPE == BACK_TO_FOLDER_SONG_EDITED){
				BACK_TYPE = BACK_TO_FOLDER;
			}else if(BACK_TYPE == BACK_TO_PLAYLIST_SONG_EDITED){
				BACK_TYPE = BACK_TO_PLAYLIST;
			}
		}
		songListAdapter.notifyDataSetChanged();
	}
	
	/***
	 *  全选功能，全选时所有的checkbox都被选中，并将所有歌曲加入已选集合中
	 */
	class LocalAllSelectedListener implements View.OnClickListener{

		/**
		 * isClickItem is set false so getView follows isSelectAll. For example, with three songs
		 * and one already ticked, positionlist becomes [0,1,2] and only the two missing songs are
		 * added to songChecked.
		 */
		public void onClick(View v) {
			isClickItem = false;
			if(isSelectAll){
				local_allSelected.setText("全选");
				isSelectAll = false;
				songChecked.clear();
				positionlist.clear();
			}else{
				local_allSelected.setText("全取消");
				isSelectAll = true;
				positionlist.clear();
				for(int i=0;i<songData.size();i++){
					positionlist.add(Integer.valueOf(i));
				}
				for(Song s:songData){
					if(!songChecked.contains(s)){
						songChecked.add(s);
				}
				}
			}
			songListAdapter.notifyDataSetChanged();
		}
		
	}
	
	/***
	 * 删除按钮的监听器
	 */
	class LocalDeleteListener implements View.OnClickListener{

		/**
		 * The dialog shows how many songs are picked and offers a checkbox for deleting the files
		 * too.
		 */
		public void onClick(View v) {
			final int checkedSize = songChecked.size();
			if (0 != checkedSize) {
				LayoutInflater deleteInflater = getLayoutInflater();
				View view = deleteInflater.inflate(R.layout.local_delete, null);
				final CheckBox box = (CheckBox) view.findViewById(R.id.local_check_delete);
				final TextView checkNum = (TextView) view.findViewById(R.id.checked_song_num);
				checkNum.setText("共" + checkedSize + "首歌");
				new AlertDialog.Builder(LocalMusicActivity.this).setTitle("删除歌曲").setIcon(R.drawable.icon).setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mpDialog = new ProgressDialog(LocalMusicActivity.this);
								mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
								mpDialog.setMessage("请稍等...");
								mpDialog.show();
								// Rows are removed from songData on the UI thread before the
								// worker starts. The worker then deletes database or media
								// entries, and files when the box is ticked, and sends message 1.
								songData.removeAll(songChecked);
								songListAdapter.notifyDataSetChanged();
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (!box.isChecked()) {
											deleteLocalSong();
										} else {
											deleteLocalSongAndFile();
										}
										Message msg = new Message();
										msg.what=1;
										localHandler.sendMessage(msg);
									}
								}).start();
							}
						}).setNegativeButton("取消", null).show();

			} else {
				Toast.makeText(LocalMusicActivity.this, "未选择要删除的歌曲", Toast.LENGTH_SHORT).show();
			}

		}

	}
	
	/**
	 * 从播放列表或本地media中删除已选歌曲
	 */
	private void deleteLocalSong(){
		// isPlayList chooses the store: SongListTable rows for playlists and downloads, media
		// store entries otherwise. Both are matched by the song's id. It runs on the worker thread
		// started by LocalDeleteListener.
		for(Song s:songChecked){
			if(isPlayList){
				SongListTable.delete(iMusicDB.getWritableDatabase(), "_id=?", new String[]{s.getId()+""});
			}else{
				readMediaStore.deleteAudioMedia(this, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(s.getId())});
			}
		}
	}

	/**
	 *删除本地歌曲
	 */
	private void deleteLocalSongAndFile(){
		// For each song: the file is deleted if present, then its lyrics, then its row in the
		// store isPlayList selects.
		for(Song s:songChecked){
			File file = new File(s.getFileUrl());
			if(file.exists()){
				file.delete();
			}
			AppTools.deleteLrc(LocalMusicActivity.this, s);
			if(!isPlayList){
				readMediaStore.deleteAudioMedia(LocalMusicActivity.this, MediaStore.Audio.Media._ID + "=?", new String[]{s.getId()+""});
			}else{
				SongListTable.delete(iMusicDB.getWritableDatabase(), "_id=?", new String[]{s.getId()+""});
			}
		}
		songChecked.clear();
	}
	
	/**
	 * 将歌曲添加到播放列表
	 *
	 */
	class LocalAddtoListListener implements View.OnClickListener{

		/**
		 * The choices are the saved playlist names plus a final "新建列表..." entry. With two
		 * playlists, args has length 3, and which == 2 (playListSize) goes to createOnePlayList.
		 */
		@Override
		public void onClick(View v) {
			Log.i("-----------","添加到列表");
			final int checkedSize = songChecked.size();
			final String[] args ;
			final List<PlayList> playList = PlayListTable.select(iMusicDB.getReadableDatabase(), null, null);
			final int playListSize = playList.size();
			args = new String[playListSize+1];
			for(int i =0;i<args.length;i++){
				if(i != args.length-1){
					args[i] = playList.get(i).getName();
				}else{
					args[args.length-1] = "新建列表...";
				}
			}
	
			if(checkedSize!=0){
				 new AlertDialog.Builder(LocalMusicActivity.this).setTitle("共"+checkedSize+"首歌添加到").setItems(args, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						Log.i("添加到列表", which+"");
						// Existing playlist: addSongtoPlayList runs on a worker thread behind a
						// spinner, and message 2 dismisses the spinner. The ProgressDialog is
						// created once and reused.
						if(which != playListSize){
							if (mpDialog == null) {
								mpDialog = new ProgressDialog(LocalMusicActivity.this);
								mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								mpDialog.setMessage("请稍等...");
							}
							mpDialog.show();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									addSongtoPlayList(playList, which);
								}
							}).start();	
						}else{
							createOnePlayList(songChecked);
						}
					}
				}).show();
			}else{
				Toast.makeText(LocalMusicActivity.this, "未选择添加的歌曲", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	
	private void showDownComplete(){
		// Downloaded songs are SongListTable rows with listkind 3, so isPlayList is true and
		// deletes hit those rows. Long-press type 4 removes the row.
		isPlayList =true;
		title.setText("下载完成");
		local_title.setVisibility(View.VISIBLE);
		local_edit.setVisibility(View.VISIBLE);
		songData = SongListTable.Select(iMusicDB.getReadableDatabase(), "listkind=?", new String[]{"3"});
		songListAdapter = new SongListAdapter(0,4);
		local_list.setAdapter(songListAdapter);
		local_list.setOnItemClickListener(new SongListOnItemlster());
		local_list.setOnItemLongClickListener(new SongListOnItemLonglster(4,0));
		BACK_TYPE=BACK_TO_INDEX;
	}
	
	/**
	 * Playlist names come from PlayListTable into listData, which the click, long-press and menu
	 * handlers index. The menu switches to the playlist menu here.
	 */
	private void showPlayList(){
		local_title.setVisibility(View.VISIBLE);
		title.setText("播放列表");
		local_edit.setVisibility(View.GONE);
		listData = PlayListTable.select(iMusicDB.getReadableDatabase(),null,null);
		listAdapter = getAdapter(listData);
		local_list.setAdapter(listAdapter);
		local_list.setOnItemClickListener(new PlayListOnItemlster());
		local_list.setOnItemLongClickListener(new PlayListOnLongItemLster());
		setPlayListMenu();
		BACK_TYPE = BACK_TO_INDEX;
	}
	
	class PlayListOnItemlster implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PlayList pl = (PlayList)listData.get(position);
			showSongByPlaylist(pl);
		}
	}
	
	/**
	 * 播放列表长按监听事件
	 *
	 */
	class PlayListOnLongItemLster implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// final, so the dialog callback acts on the list that was pressed.
			final PlayList pl = (PlayList)listData.get(position);
			
			new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("列表选项")
			.setItems(listOptions, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// Plays from the first song of the list's listkind 2 rows; an empty list
						// shows a toast.
						String selection = "playlistid=? and listkind=?";
						String[] selectionArgs = new String[]{String.valueOf(pl.getId()),"2"};
						List<Song> list = SongListTable.Select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
						//播放列表为空时...
						if(list != null && list.size() >0){
							playMusic(list,list.get(0),0);
						}else{
							Toast.makeText(LocalMusicActivity.this, "播放列表为空!", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						clearPlaylist(pl);
						break;
					case 2:
						alertDeletePlayList(pl);
						break;
					case 3:
						// Id 1 is treated as the default playlist and can't be renamed;
						// alertDeletePlayList guards deletion the same way.
						if(pl.getId() == 1){
							Toast.makeText(LocalMusicActivity.this, "不能重命名默认播放列表!", Toast.LENGTH_SHORT).show();
						}else{
							newPlayList("请输入新的名字",pl.getName(),pl);
						}
						break;
					default:
						break;
					}
				}
			}).show();	
		return true;
		}
		
	}
	
	
	/**
	 * Deletes only the PlayListTable row, then reloads the playlist screen so listData matches the
	 * table.
	 */
	private void deletePlayList(int id) {
		String selection = "_id=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		PlayListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
		showPlayList();
	}
	
	
	/***
	 * 显示播放列表中的歌曲
	 * @param pl
	 */
	private void showSongByPlaylist(PlayList pl) {
		// curPl keeps the opened playlist. isPlayList makes deletes target SongListTable.
		// Long-press type 3 with flag 1 gives the playlist song options, where remove deletes the
		// row.
		try {
			Log.i("进入对应的列表"+curPl.getName()+"", BACK_TYPE+"");
			isPlayList = true;
			local_edit.setVisibility(View.VISIBLE);
			curPl = pl;
			title.setText(pl.getName());
			BACK_TYPE = BACK_TO_PLAYLIST;
			String selection = "playlistid=? and listkind=?";
			String[] selectionArgs = new String[]{String.valueOf(pl.getId()),"2"};
			songData = SongListTable.Select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
			songListAdapter = new SongListAdapter(1,3);
			local_list.setAdapter(songListAdapter);
			local_list.setOnItemClickListener(new SongListOnItemlster());
			local_list.setOnItemLongClickListener(new SongListOnItemLonglster(3,1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/***
	 * 
	 *  歌曲在列表中长按时弹出歌曲选项
	 *
	 */
	class SongListOnItemLonglster implements AdapterView.OnItemLongClickListener {
		/**
		 * type chooses the outList case for remove; flag 1 chooses playlistSongOptions over
		 * songListOptions.
		 */
		int type;
		int flag;
		
		public SongListOnItemLonglster(int t,int f){
			type = t;
			flag = f;		
		}
		
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
			String[] options;
			if(flag == 1){
				options = playlistSongOptions;
			}else{
				options = songListOptions;
			}
			
			try {
				song = songData.get(position);
				new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("歌曲选项")
					.setItems(options, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.e("IMUSIC_SIMPLE","which==" + which);
							if (flag == 1){
							switch (which) {
							case 0:
								// Both option sets share play (0) and song info (last), but the
								// middle indexes differ, so each set has its own switch.
								playMusic(songData, song,position);
								break;
							case 1:
								outList(type);
								break;
							case 2:
								Ringertone.setLocalMusicRing(LocalMusicActivity.this, song.getFileUrl());
								break;
							case 3:
								alertSongInfo(song);
								break;
							default:
								break;
							}
							}else{
								switch (which) {
								case 0:
									playMusic(songData, song,position);
									break;
								case 1:
									// listData is replaced with playlists for the picker. Category
									// screens reload it when back returns to them.
									listData = PlayListTable.select(iMusicDB.getReadableDatabase(), null, null);
									alertRadioPlayList(listData,2);
									break;
								case 2:
									outList(type);
									break;
								case 3:
									// Deleting the file from an artist or album view first deletes
									// the media store entry (case 0) rather than only unlinking
									// the song, then deleteList removes the file and lyrics. For
									// example, in an album view type 2 becomes outList(0).
									outList(type == 1 || type == 2 ? 0 : type);
									deleteList();
									break;
								case 4:
									Ringertone.setLocalMusicRing(LocalMusicActivity.this, song.getFileUrl());
									break;
								case 5:
									alertSongInfo(song);
									break;
								default:
									break;
								}
							}
						}
					}).show();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	}
	
	/**
	 * @param listData
	 * @param type 0代表删除列表，1代表重命名，2代表添加到列表，3代表批量添加
	 */
	private int radioWhich = 0;
	/**
	 * Every element of listData is cast to PlayList. type 2 adds the song field to the chosen
	 * list; type 3 adds checkedListData through BatchPlayList, created once and reused.
	 */
	private void alertRadioPlayList(final List<?> listData,final int type) {
		radioWhich = 0;
		try {
		
			String[] listnames = new String[listData.size()];
			for(int i=0;i<listData.size();i++){
				PlayList pl = (PlayList)listData.get(i);
				listnames[i] = pl.getName();
			}
			new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("请选择播放列表")
					.setSingleChoiceItems(listnames, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							radioWhich = which;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PlayList pl = (PlayList) listData.get(radioWhich);
							switch(type){
							case 0:
								alertDeletePlayList(pl);
								break;
							case 1:
								if(pl.getId() == 1){
									Toast.makeText(LocalMusicActivity.this, "不能重命名默认播放列表!", Toast.LENGTH_SHORT).show();
								}else{
									newPlayList("请输入新的名字",pl.getName(),pl);
								}
								break;
							case 2:
								addSongToPlaylist(song, pl.getId(), 2);
								break;
							case 3:
								if (checkedListData != null && checkedListData.size() == 0) {
									Toast.makeText(LocalMusicActivity.this, "请选择要添加的歌曲!", Toast.LENGTH_SHORT).show();
								}
								if (batchPlayList == null) {
									batchPlayList = new BatchPlayList(LocalMusicActivity.this,iMusicDB);
								}
								batchPlayList.batchAdd(checkedListData, pl.getId());
								break;
							}
						}
					}).setNegativeButton("取消", null).show();
					
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void alertDeletePlayList(final PlayList pl){
		// Id 1 is the default playlist and can't be deleted; other lists ask for confirmation
		// first.
		if(pl.getId() == 1){
			Toast.makeText(LocalMusicActivity.this, "不能删除默认播放列表!", Toast.LENGTH_SHORT).show();
		}else{
			new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("提示")
			.setMessage("你确定要删除『" + pl.getName() + "』吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deletePlayList(pl.getId());
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	
	
	
	/***
	 * 向播放列表中添加歌曲
	 */
	private void addSongToPlaylist(Song song, int playlistId,int listKind) {
		// Copies the song's fields into a new SongListTable row for playlistId. The calls here
		// pass listKind 2, the kind playlist queries select. Insert errors are printed and
		// ignored.
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("filename", song.getFileName());
			contentValues.put("songname", song.getSongName());
			contentValues.put("duration", song.getDuration());
			contentValues.put("singer", song.getSinger());
			contentValues.put("album", song.getAlbum());
			contentValues.put("year", song.getYear());
			contentValues.put("type", song.getType());
			contentValues.put("size", song.getSize());
			contentValues.put("fileurl", song.getFileUrl());
			contentValues.put("playlistid", playlistId);
			contentValues.put("listkind", listKind);
			SongListTable.insert(iMusicDB.getWritableDatabase(), contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 重命名/新建播放列表
	 * @param title 对话框标题
	 * @param listname 默认名称
	 * @param playList 为null时新建，否则重命名
	 */

	public void newPlayList(String title, String listname,final PlayList playList) {
		 // A null playList inserts a new list; otherwise the list is renamed by _id. The default
		 // text is fully selected. The name is trimmed and checked against every list, including
		 // the one being renamed. A duplicate reopens the dialog with the typed name, and a blank
		 // name reopens it empty.
		 playlistText = new EditText(this);
		playlistText.setText(listname);
		playlistText.setSelection(0, listname.length());
		AlertDialog dialog = new AlertDialog.Builder(LocalMusicActivity.this).create();
		dialog.setIcon(R.drawable.icon);
		dialog.setTitle(title);
		dialog.setView(playlistText);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String name = playlistText.getText().toString();
				if(name != null && !"".equals(name.trim())){
				name = name.trim();
				String selection = "name=?";
				String [] selectionArgs = new String[]{name};
				List<PlayList> list = PlayListTable.select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
				if(list == null || list.size() == 0){
					if(playList == null){
						PlayListTable.insert(iMusicDB.getWritableDatabase(), name);
					}else{
						String selection1 = "_id=?";
						String[] selectionArgs1 = new String[]{String.valueOf(playList.getId())};
						PlayListTable.update(iMusicDB.getWritableDatabase(), name, selection1, selectionArgs1);
					}
					showPlayList();
				}else{
					newPlayList("列表已存在,请重新输入!",name,playList);
				}
				}else{
					newPlayList("名称不能为空,请重新输入!","",playList);	
				}
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 清空列表
	 * 
	 * @param pl
	 */
	private void clearPlaylist(final PlayList pl) {
		// Removes every SongListTable row with this playlistid, whatever its listkind. The
		// playlist row itself stays.
		try {
			String selection = "playlistid=?";
			String[] selectionArgs = new String[]{String.valueOf(pl.getId())};
			SongListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从列表中移除出去...
	 */
	private void outList(int type) {
		// Removes the song field from the current view according to type: 0 deletes the media
		// store entry; 1 and 2 set ARTIST_ID or ALBUM_ID to 0 so the artist or album query no
		// longer finds it; 3 and 4 delete the SongListTable row by _id. Each case also drops the
		// song from songData and redraws. Any other type does nothing.
		switch (type) {
		case 0:
			try {
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[]{String.valueOf(song.getId())};
				readMediaStore.deleteAudioMedia(this, selection, selectionArgs);
				songData.remove(song);
				songListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[]{String.valueOf(song.getId())};
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Audio.Media.ARTIST_ID, 0);
				readMediaStore.updataAudioMedia(this, cv, selection, selectionArgs);
				songData.remove(song);
				songListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[]{String.valueOf(song.getId())};
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Audio.Media.ALBUM_ID, 0);
				readMediaStore.updataAudioMedia(this, cv, selection, selectionArgs);
				songData.remove(song);
				songListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				String selection = "_id=?";
				String[] selectionArgs = new String[]{String.valueOf(song.getId())};
				SongListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
				songData.remove(song);
				songListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				String selection = "_id=?";
				String[] selectionArgs = new String[]{String.valueOf(song.getId())};
				SongListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
				songData.remove(song);
				songListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	/**
	 * 删除歌曲文件及歌词
	 */
	private void deleteList() {
		// Removes the file and lyrics of the song field. Callers handle the list row, as case 3 of
		// the long-press dialog does with outList first.
		try {
			String uri = song.getFileUrl();
			FileManager.delect(uri);
			AppTools.deleteLrc(LocalMusicActivity.this, song);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each scan hands the scanner the list and adapter current at that moment.
	 */
	private void scanFlie(){
		// ScanFiles is built once with the database and reused. songListAdapter is still null if
		// no song list has been shown yet.
		try {
			if (scanFiles == null) {
				scanFiles = new ScanFiles(this,iMusicDB);
			}
			scanFiles.setData(songData, songListAdapter);
			scanFiles.alertProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null before the title view is bound in onCreate.
	 */
	public String getTopTitle(){
		return title != null?title.getText().toString():null;
	}
	
	private void alertSongInfo(Song song){
		// The title line shows the file name, not the tag song name. Size is the raw value from
		// Song.
		StringBuffer info = new StringBuffer();
		info.append("标题 : " + song.getFileName());
		info.append("\n");
		info.append("歌手 : " + song.getSinger());
		info.append("\n");
		info.append("专辑 : " + song.getAlbum());
		info.append("\n");
		info.append("格式 : " + song.getType());
		info.append("\n");
		info.append("时长 : " + getDuration(song.getDuration()));
		info.append("\n");
		info.append("大小 : " + song.getSize());
		info.append("\n");
		info.append("年代 : " + song.getYear());
		info.append("\n");
		info.append("位置 : " + song.getFileUrl());
		new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("歌曲信息").setMessage(info.toString()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Same mm:ss format as SongListAdapter: 61000 ms gives 61 s, then 1 min and 1 s, shown as
	 * "01:01".
	 */
	private String getDuration(int duration) {
		try {
			int totalSeconds = duration / 1000;
			int totalMinutes = totalSeconds / 60;
			totalSeconds = totalSeconds % 60;
			String totalSecondsStr = (totalSeconds < 10) ? "0" + String.valueOf(totalSeconds) : String.valueOf(totalSeconds);
			String totalMinutesStr = (totalMinutes < 10) ? "0" + String.valueOf(totalMinutes) : String.valueOf(totalMinutes);
			return totalMinutesStr + ":" + totalSecondsStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends every current song to checkedListData, the list alertRadioPlayList type 3 adds in
	 * bulk.
	 */
	public void setSelectAllData(){
		try {
			if(songData != null && songData.size() != 0){
				checkedListData.addAll(songData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeSelectAllData(){
		if(checkedListData != null && checkedListData.size() > 0){
			checkedListData.clear();
		}
	}
	
	/**
	 * Menu positions 0 to 3 match the four names set here.
	 */
	public void setPlaylistMusicMenu(int flag) {
		menu_name_array = new String[4];
		menu_name_array[0] = "添加歌曲";
		menu_name_array[1] = "扫描歌曲";
		menu_name_array[2] = "版本更新";
		menu_name_array[3] = "退出";
		
		menu_image_array = new int[8];
		menu_image_array[0] = R.drawable.menu_add_all;
		menu_image_array[1] = R.drawable.menu_scan;
		menu_image_array[2] = R.drawable.ico_update;
		menu_image_array[3] = R.drawable.ico_exit;
		
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				Log.e("IMUSIC_SIMPLE","position==" + position);
				switch (position) {
				case 0:
					showAddAllSongs();
					break;
				case 1:
					scanFlie();
					break;
				case 2:
					checkUpdate(LocalMusicActivity.this);
					break;
				case 3:
					AppTools.exitApp(LocalMusicActivity.this);
					break;
				default:
					break;
				}
				
			}
		});
	}


	/**
	 * Shows every device song with checkboxes but no tap or long-press actions. BACK_TO_PLAYLIST
	 * makes back return to the playlist screen.
	 */
	private void showAddAllSongs() {
		isDisplayCheckbox = true;
		title.setText("请选择歌曲:");
		backBtn.setVisibility(View.VISIBLE);
		songData = readMediaStore.readDataFromSD(LocalMusicActivity.this,null,null);
		songListAdapter = new SongListAdapter(0,0);
		local_list.setAdapter(songListAdapter);
		local_list.setOnItemClickListener(null);
		local_list.setOnItemLongClickListener(null);
		BACK_TYPE = BACK_TO_PLAYLIST;
	}
	
	/**
	 * menuGrid and popupWindow come from MenuActivity. Grid positions 0 to 3 match the names set
	 * here, and each tap dismisses the popup before acting.
	 */
	private void setlocalMenu() {
		menu_name_array = new String[4];
		menu_name_array[0] = "扫描歌曲";
		menu_name_array[1] = "资讯";
		menu_name_array[2] = "版本更新";
		menu_name_array[3] = "退出";
		
		menu_image_array = new int[4];
		menu_image_array[0] = R.drawable.menu_scan;
		menu_image_array[1] = R.drawable.ico_news;
		menu_image_array[2] = R.drawable.ico_update;
		menu_image_array[3] = R.drawable.ico_exit;
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				Log.e("IMUSIC_SIMPLE","position==" + position);
				switch (position) {
				case 0:
					scanFlie();
					break;
				case 1:
					goNews();
					break;
				case 2:
					checkUpdate(LocalMusicActivity.this);
					break;
				case 3:
					AppTools.exitApp(LocalMusicActivity.this);
					break;
				default:
					break;
				}
				
			}
		});
		
	}
	
	/**
	 * Playlist-screen menu. Delete and rename pass listData, which holds playlists while this menu
	 * is up.
	 */
	private void setPlayListMenu() {
		menu_name_array = new String[8];
		menu_name_array[0] = "新建列表";
		menu_name_array[1] = "删除列表";
		menu_name_array[2] = "重命名";
		menu_name_array[3] = "扫描歌曲";
		menu_name_array[4] = "更换主题";
		menu_name_array[5] = "资讯";
		menu_name_array[6] = "版本更新";
		menu_name_array[7] = "退出";
		
		menu_image_array = new int[8];
		menu_image_array[0] = R.drawable.menu_new_playlist;
		menu_image_array[1] = R.drawable.menu_del_playlist;
		menu_image_array[2] = R.drawable.menu_rename_playlist;
		menu_image_array[3] = R.drawable.menu_scan;
		menu_image_array[4] = R.drawable.ico_theme;
		menu_image_array[5] = R.drawable.ico_info;
		menu_image_array[6] = R.drawable.ico_update;
		menu_image_array[7] = R.drawable.ico_exit;
		
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				Log.e("IMUSIC_SIMPLE","position==" + position);
				switch (position) {
				case 0:
					newPlayList("请输入播放列表名",getDefaultNameList(),null);
					break;
				case 1:
					alertRadioPlayList(listData,0);
					break;
				case 2:
					alertRadioPlayList(listData,1);
					break;
				case 3:
					scanFlie();
					break;
				case 4:
					goThemeActivity();
					break;
				case 5:
					goNews();
					break;
				case 6:
					checkUpdate(LocalMusicActivity.this);
					break;
				case 7:
					AppTools.exitApp(LocalMusicActivity.this);
					break;
				default:
					break;
				}
				
			}
		});
	}

	
	/**
	 * One pass over the lists: when a name equals the current candidate, the candidate becomes
	 * "新建列表" plus that list's index. Names ["新建列表","x"] give "新建列表0". The result can still clash,
	 * and newPlayList then asks again.
	 */
	private String getDefaultNameList(){
		String str = "新建列表";
		String name = "新建列表";
		try {
			for(int i=0;i<listData.size();i++){
				PlayList pl = (PlayList)listData.get(i);
				if(str.equals(pl.getName())){
					str = name + i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	@Override
	public void onBackPressed() {
		Log.i("当前的backtype", BACK_TYPE+"");
		if(BACK_TYPE == 0){
			Log.i("-----------","是否要退出");
			Activity parent = getParent();
			if(null != parent ){
				parent.onBackPressed();
			}
		}else{
			goBackView();
		}	
	}
	@Override
	public void setViewID() {
		// Tells MenuActivity which view id is this screen's root.
		viewID = R.id.localmusic;
	}

	public void addSongtoPlayList(List<PlayList> playList,int which){
		// Runs on a worker thread. Songs are skipped when their name already appears among the
		// list's listkind 2 rows. The name list is built once, so two picked songs with the same
		// new name are both added. Message 2 then dismisses the spinner.
		PlayList temPlayList = playList.get(which);
		final int playlistId = temPlayList.getId();
		String temSelection = "playlistid=? and listkind=?";
		String[] temSelectionArgs = new String[]{String.valueOf(playlistId),"2"};//2表示列表
		List<Song> playListSongs = SongListTable.Select(iMusicDB.getReadableDatabase(), temSelection, temSelectionArgs);
		List<String> songNames = new ArrayList<String>();
		for(Song song:playListSongs){
			songNames.add(song.getSongName());
		}
		for(Song s:songChecked){
			String songName = s.getSongName();
			if(!songNames.contains(songName)){
				addSongToPlaylist(s, playlistId,2);
			}
		}
		Message msg = new Message();
		msg.what = 2;
		localHandler.sendMessage(msg);
	}
	
	/**
	 * 直接创建一个新的播放列表并添加已选歌曲
	 */
	private void createOnePlayList(final List<Song> checkedSongs){
		// A name is rejected when blank or when exactly one list already has it. Otherwise a
		// worker thread creates the list and adds songChecked.
		final EditText edit = new EditText(LocalMusicActivity.this);
		new AlertDialog.Builder(LocalMusicActivity.this).setIcon(R.drawable.icon).setTitle("请输入播放列表名").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {	
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
						String name = edit.getText().toString();
						if(name != null && !"".equals(name.trim())){
							name = name.trim();
							final String nameCopy = name;
							final String selection = "name=?";
							final String [] selectionArgs = new String[]{name};
							List<PlayList> list = PlayListTable.select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
							if(list != null && list.size() == 1){
								Toast.makeText(LocalMusicActivity.this, "列表名重复", Toast.LENGTH_SHORT).show();
							}else{
								
								if (mpDialog == null) {
									mpDialog = new ProgressDialog(LocalMusicActivity.this);
									mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mpDialog.setMessage("请稍等...");
								}
								mpDialog.show();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										addSongtoNewPlayList(nameCopy,selection,selectionArgs); 
									}
								}).start();
							}
						}else{
							Toast.makeText(LocalMusicActivity.this, "列表名不能为空", Toast.LENGTH_SHORT).show();
						}
				
			}
		}).setNegativeButton("取消", null).show();	
	}
	
	/**
	 * 在编辑界面直接新建一个列表且添加歌曲
	 * @param name
	 * @param selection
	 * @param selectionArgs
	 */
	public void addSongtoNewPlayList(String name,String selection,String [] selectionArgs){
		// The new list's id is found by selecting by name and taking the first match. The list is
		// new, so the contains check uses Song.equals against an empty result. Message 2 ends the
		// spinner.
		PlayListTable.insert(iMusicDB.getWritableDatabase(), name);
		List<PlayList> newList = PlayListTable.select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
		PlayList l = newList.get(0);
		int id = l.getId();
		
		String temSelection = "playlistid=? and listkind=?";
		String[] temSelectionArgs = new String[]{String.valueOf(id),"2"};//2表示列表
		List<Song> playListSongs = SongListTable.Select(iMusicDB.getReadableDatabase(), temSelection, temSelectionArgs);
		for(Song s:songChecked){
			if(!playListSongs.contains(s)){
				addSongToPlaylist(s, id,2);
			}
		}
		
		Message msg = new Message();
		msg.what = 2;
		localHandler.sendMessage(msg);
		
	}
	
	
}
