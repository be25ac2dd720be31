/*
 * Runs batch edits of playlists, favourites and downloads on a background thread while a spinner
 * progress dialog is shown, then reports the end through the handler field. Additions start their
 * worker at once. Removals and deletions first build their worker into the shared thread field and
 * show a confirm dialog, and its positive button, potitive, starts that worker. Each worker
 * changes the database or media store item by item and passes every removal of a shown item to
 * removeShown, which posts it to the handler so the list and adapter change only on that handler's
 * thread. The closing message, queued after those posts, cancels the dialog, shows a toast and,
 * for removals, refreshes the stored adapter.
 */
package com.telmerex.imusic.simple.controller.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.FavMusicActivity;
import com.telmerex.imusic.simple.controller.LocalMusicActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.MusicFavTable;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.AlertDialogHelper;

import java.util.List;

public class BatchPlayList{


	/**
	 * Used by outList types 0 to 2 to delete or update rows in the audio media store.
	 */
	private ReadMediaStore readMediaStore = new ReadMediaStore();
	private IMusicDataBase iMusicDB;
	/**
	 * Message codes for the handler: each worker sends one when its loop ends, and handleMessage
	 * picks the refresh and toast by it.
	 */
	private static final int BATCHEND_ADD = 1;
	private static final int BATCHEND_OUT = 2;
	private static final int BATCHEND_DELETE = 3;
	private static final int BATCHEND_DELETE_FAV=4;
	private static final int BATCH_ADD_FAV=5;
	private static final int BATCHEND_DOWNLOAD_DELETE=6;
	private Context context;
	/**
	 * A single progress dialog, built in the constructor and reused by every batch call; each call
	 * rewrites its message before it is shown.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Set by batchOutlist, batchDelete and batchDeleteDownload, and read both by outList's
	 * removals and by the handler's closing refresh, so a later call replaces the adapter a
	 * still-pending batch will update.
	 */
	private BaseAdapter dataAdapter;
	private AlertDialog comfirmDialog;
	/**
	 * Favourites adapter, set by batchDeleteFav and used by deleteFav and the BATCHEND_DELETE_FAV
	 * case, kept apart from dataAdapter.
	 */
	private FavMusicActivity.FavSongListAdapter listAdapter;
	/**
	 * Worker waiting for confirmation; each confirming method overwrites it, so the positive
	 * button starts the one built by the latest call. batchAdd and batchAddFav use local threads
	 * and leave this field alone.
	 */
	private Thread thread;
	
	public BatchPlayList(Context context, IMusicDataBase iMusicDB){
		this.context = context;
		this.iMusicDB = iMusicDB;
		mpDialog = new ProgressDialog(this.context);
		
	}
	
	/**
	 * Inserts every song into SongListTable under playlistId with list kind 2, without
	 * confirmation; for three songs the worker makes three inserts and then sends BATCHEND_ADD,
	 * and an empty list sends it at once.
	 */
	public void batchAdd( final List<Song> data, final int playlistId){
		try{
			
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量添加中...");
			mpDialog.setIndeterminate(true); 
			Thread thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
						addSongToPlaylist(data.get(i), playlistId, 2);
					}
					
					handler.sendEmptyMessage(BATCHEND_ADD);
				}
			};
			
			thread.start();
				
			// The dialog is shown on the calling thread right after start; the cancel arrives as a
			// message on the handler's queue, so when that queue belongs to the calling thread it
			// cannot run before show returns.
			mpDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same inserts as batchAdd, but the end is signalled to the caller's mhandler with what equal
	 * to BATCHEND_ADD, and the worker itself cancels the progress dialog after sending.
	 */
	public void batchAddPlaylist(final List<Song> data,final List<Song> songData, final int playlistId,final Handler mhandler){
		try{
			
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量添加中...");
			mpDialog.setIndeterminate(true); 
			Thread thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
							addSongToPlaylist(data.get(i), playlistId, 2);
					}
					
					mhandler.sendEmptyMessage(BATCHEND_ADD);
					mpDialog.cancel();
				}
			};
			
			thread.start();
				
			mpDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Linear scan matching on file URL, stopping at the first hit; the given song's URL must be
	 * non-null because equals is called on it.
	 */
	private boolean isHaveSong(List<Song> list, Song song){
		boolean flag=false;
		for(int i=0;i<list.size();i++){
			if(song.getFileUrl().equals(list.get(i).getFileUrl())){
				flag=true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Builds a worker that takes each selected song out through outList using the given type, but
	 * nothing runs until the confirm dialog's positive button is pressed. If no confirm dialog is
	 * returned, the worker stays unstarted.
	 */
	public void batchOutlist(final LocalMusicActivity.SongListAdapter songListAdapter, final List<Song> songData, final List<Song> data, final int type){
		comfirmDialog = AlertDialogHelper.getConfirmDialog(context, "提示", "你确定移出列表吗?", potitive, null);
		try{
			dataAdapter = songListAdapter;
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量移出中...");
			mpDialog.setIndeterminate(true); 
			thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
						Log.e("aa","name="+data.get(i).getFileName()) ;
						outList(songData,data.get(i), type);
					}
					
					handler.sendEmptyMessage(BATCHEND_OUT);
				}
			};
			
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		if(comfirmDialog !=null){
			comfirmDialog.show();
		}
	}
	
	/**
	 * Per song, outList removes the row and the shown entry first, then deleteList removes the
	 * file at the song's URL.
	 */
	public void batchDelete(final LocalMusicActivity.SongListAdapter songListAdapter, final List<Song> songData,final List<Song> data, final int type){
		comfirmDialog = AlertDialogHelper.getConfirmDialog(context, "提示", "你确定删除文件吗?", potitive, null);
		try{
			dataAdapter = songListAdapter;
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量删除中...");
			mpDialog.setIndeterminate(true); 
			thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
						outList(songData,data.get(i), type);
						deleteList(data.get(i).getFileUrl());
					}
					
					handler.sendEmptyMessage(BATCHEND_DELETE);
				}
			};
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		if(comfirmDialog !=null){
		comfirmDialog.show();
		}
	}

	
	//删除下载的数据
	public void batchDeleteDownload(final BaseAdapter listAadpter,final List<DownloadData> sourceData, final DownloadData deleteData){
		// Removes one download after confirmation: its shown entry, its DownloadTable rows by
		// resid, and its lyrics. Because DownloadData equals by resid, the shown entry removed is
		// the first one with the same resid, not necessarily this instance.
		comfirmDialog = AlertDialogHelper.getConfirmDialog(context, "提示", "你确定删除下载吗?", potitive, null);
		 try{
				dataAdapter = listAadpter;
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
				mpDialog.setIcon(R.drawable.icon);
				mpDialog.setTitle("提示");
				mpDialog.setMessage("删除中...");
				mpDialog.setIndeterminate(true); 
				thread = new Thread() {
					@Override
					public void run() {
						
							removeShown(sourceData, deleteData, dataAdapter);
							outDownloadList(deleteData);
							//删除对应的歌词
						
							Song song = new Song();
							// The temporary Song carries only singer and song name copied from the
							// download record; its other fields keep their defaults.
							song.setSinger(deleteData.getSinger());
							song.setSongName(deleteData.getSongname());
							AppTools.deleteLrc(context, song);
						handler.sendEmptyMessage(BATCHEND_DOWNLOAD_DELETE);
					}
				};
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		
			if(comfirmDialog !=null){
				comfirmDialog.show();
			}
	}
	  /**
	   * Deletes by the record's resid, not its id, so every row sharing that resid goes.
	   */
	  protected void outDownloadList(DownloadData downloadData) {
		  DownloadTable.delete(iMusicDB.getWritableDatabase(), "resid=?", new String[]{String.valueOf(downloadData.getResid())});
		
	}
	//加入收藏
	public void batchAddFav(final List<ITEM> data ){
		// Adds favourites without confirmation; addMusicfav skips items already stored, so
		// repeated items cost only a lookup.
		try{
			dataAdapter = dataAdapter;
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量添加中...");
			mpDialog.setIndeterminate(true); 
			Thread thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
						addMusicfav(data.get(i));
					}
					
					handler.sendEmptyMessage(BATCH_ADD_FAV);
				}
			};
			
			thread.start();
				
			mpDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Inserts only when no MusicFavTable row has the same resid; for an item with recordID 42
	 * already stored, the select returns a row and nothing is written.
	 */
	private void addMusicfav(ITEM data){
		String selection = "resid=?";
		String[] selectionArgs = new String[1];
		List<ITEM> rows = null;
		selectionArgs[0] = String.valueOf(data.recordID);
		rows = MusicFavTable.select(iMusicDB.getReadableDatabase(), selection, selectionArgs);
		if(rows==null||rows.size()<=0){

			ContentValues cv = new ContentValues();
			cv.put("resid", data.recordID);
			cv.put("restype", data.recordType);
			// Name and singer come from nameCLUV and textCLUV2 through getClvString, so both must
			// be non-null for the insert to happen.
			cv.put("name", data.nameCLUV.getClvString());
			cv.put("singer", data.textCLUV2.getClvString());
			cv.put("flag", data.flag);
			MusicFavTable.insert(iMusicDB.getWritableDatabase(), cv);
		}
	}
	
/**
 * After confirmation, deletes each selected favourite row by resid and removes it from songData
 * through listAdapter.
 */
public void batchDeleteFav(final FavMusicActivity.FavSongListAdapter listAdapter, final List<ITEM> songData, final List<ITEM> data ){
		
		comfirmDialog = AlertDialogHelper.getConfirmDialog(context, "提示", "你确定移除出收藏夹吗?", potitive, null);
		try{
			this.listAdapter = listAdapter;
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
			mpDialog.setIcon(R.drawable.icon);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("批量删除中...");
			mpDialog.setIndeterminate(true); 
			thread = new Thread() {
				@Override
				public void run() {
					for(int i=0; i<data.size(); i++){
						deleteFav(songData,data.get(i));
					}
					// Empties the caller's selection list itself, on the worker thread, once every
					// row has been handled.
					data.clear();
					handler.sendEmptyMessage(BATCHEND_DELETE_FAV);
				}
			};
			
		}catch(Exception e){
			e.printStackTrace();
		}
		if(comfirmDialog !=null){
			comfirmDialog.show();
		}
	}
	/**
	 * If the delete throws, removeShown is skipped, so the item stays shown.
	 */
	private void deleteFav(List<ITEM> songData,ITEM data){
		try{
			String selection = "resid=?";
			String[] selectionArgs=new String[1];
			selectionArgs[0] = String.valueOf(data.recordID);
			MusicFavTable.delete(iMusicDB.getWritableDatabase(),selection, selectionArgs);
			removeShown(songData, data, listAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//批量添加处理
	private void addSongToPlaylist(Song song, int playlistId, int listKing){
		// Every call inserts a new row, with no check for an existing file URL; listKing is stored
		// in the listkind column.
		try{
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
			contentValues.put("listkind", listKing);
			SongListTable.insert(iMusicDB.getWritableDatabase(), contentValues);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	//移出列表处理
	private void outList(List<Song> songData,Song song, int type){
		// Type picks the removal: 0 deletes the media store row, 1 and 2 update it, 3 and 4 delete
		// the SongListTable row; any other value does nothing and the song stays shown.
		switch (type) {
		case 0:
			try{
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(song.getId());
				readMediaStore.deleteAudioMedia(context, selection, selectionArgs);
				removeShown(songData, song, dataAdapter);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		// Type 1 keeps the media store row but writes 0 to its ARTIST_ID; type 2 below does the
		// same with ALBUM_ID.
		case 1:
			try{
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(song.getId());
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Audio.Media.ARTIST_ID, 0);
				readMediaStore.updataAudioMedia(context, cv, selection, selectionArgs);
				removeShown(songData, song, dataAdapter);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		case 2:
			try{
				String selection = MediaStore.Audio.Media._ID + "=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(song.getId());
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Audio.Media.ALBUM_ID, 0);
				readMediaStore.updataAudioMedia(context, cv, selection, selectionArgs);
				removeShown(songData, song, dataAdapter);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		// Matches the song's id against SongListTable's own _id column rather than the media store
		// id column.
		case 3:
			try{
				String selection = "_id=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(song.getId());
				
				SongListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
				removeShown(songData, song, dataAdapter);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		case 4:
			try{
				String selection = "_id=?";
				String[] selectionArgs = new String[1];
				selectionArgs[0] = String.valueOf(song.getId());
				SongListTable.delete(iMusicDB.getWritableDatabase(), selection, selectionArgs);
				removeShown(songData, song, dataAdapter);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the item out of an adapter's list on the handler's thread, where the list view reads
	 * it, and refreshes the adapter there.
	 */
	private <T> void removeShown(final List<T> shown, final T item, final BaseAdapter adapter){
		// The post and the worker's final sendEmptyMessage go to the same queue in order, so every
		// removal is applied before the closing message's refresh.
		handler.post(new Runnable(){
			public void run(){
				shown.remove(item);
				adapter.notifyDataSetChanged();
			}
		});
	}

	//删除列表处理
	private void deleteList(String url){
		// A failure is printed and the batch loop carries on with the next song.
		try{
			FileManager.delect(url);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Shared by all four confirm dialogs. It acts only when both a dialog and a worker exist. A
	 * Thread can be started only once, so it relies on each confirming method having stored a
	 * fresh one.
	 */
	private DialogInterface.OnClickListener potitive = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialog, int whichButton){
			if(mpDialog != null && thread != null){
				try{
					thread.start();
					mpDialog.show();
				}catch(Exception e){
					mpDialog.show();
				}
			}
		}
	};
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, which
	 * must have one; handleMessage touches dialogs and adapters, so that thread must be allowed to
	 * touch the UI.
	 */
	public Handler handler = new Handler(){
		@Override 
		public void handleMessage(Message msg) { 
			switch(msg.what){
			// Both add cases only cancel and toast; no adapter is refreshed after inserts.
			case BATCHEND_ADD:
				mpDialog.cancel(); 
				Toast.makeText(context, "批量添加完成", Toast.LENGTH_SHORT).show();
				break;
				
			case BATCHEND_OUT:
				dataAdapter.notifyDataSetChanged();
				mpDialog.cancel(); 
				Toast.makeText(context, "批量移除完成", Toast.LENGTH_SHORT).show();
				break;
				
			case BATCHEND_DELETE:
				dataAdapter.notifyDataSetChanged();
				mpDialog.cancel(); 
				Toast.makeText(context, "批量删除完成", Toast.LENGTH_SHORT).show();
				break;
				
			case BATCHEND_DELETE_FAV:
				// Uses listAdapter rather than dataAdapter, matching the adapter batchDeleteFav
				// stored.
				listAdapter.notifyDataSetChanged();
				mpDialog.cancel(); 
				Toast.makeText(context, "批量删除收藏完成", Toast.LENGTH_SHORT).show();
				break;
				
			case BATCH_ADD_FAV:
				mpDialog.cancel();
				Toast.makeText(context, "批量添加收藏完成", Toast.LENGTH_SHORT).show();
				break;
				
			case BATCHEND_DOWNLOAD_DELETE:
				dataAdapter.notifyDataSetChanged();
				mpDialog.cancel(); 
				Toast.makeText(context, "删除下载完成", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
