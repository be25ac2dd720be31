/*
 * Reads and writes the recent-play table through DBOpenhelper, turning rows into Music objects
 * whose ids are carried as strings. Each data method opens its own database from the helper and
 * closes it before returning, so the methods need no setup or call order. Ids and track ids are
 * converted with Integer.parseInt, so a null or non-numeric id string throws NumberFormatException
 * before the database is touched.
 */
package com.telmerex.imusic.simple.controller.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.simple.controller.model.Music;

import java.util.ArrayList;

/**
 * 
 * @description 数据库操作类
 *
 */
public class MusicDao {

	private DBOpenhelper helper;
	private SQLiteDatabase db;
	
	public MusicDao(Context context){
		helper=new DBOpenhelper(context);
	}

	public void close(){
		if (db!=null && db.isOpen()) {
			db.close();
		}
	}
	/**
	 * Returns every recent row sorted by _latest descending; the column is text, so rows sort in
	 * string order. An empty table gives an empty list.
	 */
	public  ArrayList<Music> getRecentLimit(){
		ArrayList<Music> list=new ArrayList<Music>();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor=db.query(DBOpenhelper.RECENT_MUSIC_TBL, null, null, null, null, null, "_latest desc");
		while (cursor.moveToNext()) {
			Music track=new Music();
			track.setRecentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
			track.setTrackId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_trickId"))));
			track.setLocation(cursor.getString(cursor.getColumnIndex("_urlLocation")));
			track.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
			String creator=cursor.getString(cursor.getColumnIndex("_creator"));
			// Only this list method shows the literal creator "<unknown>" as 未知; getRecnettById
			// returns it unchanged.
			if ("<unknown>".equals(creator)) {
				creator="未知";
			}
			track.setCreator(creator);
			track.setAllImageUrl(cursor.getString(cursor.getColumnIndex("_imageAll")));
			track.setLatest(cursor.getString(cursor.getColumnIndex("_latest")));
			
			list.add(track);
		}
		cursor.close();
		db.close();
		return list;
	}
	public long insertRecent(Music track){
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues cv=new ContentValues();
		// _trickId is stored as an integer, so the track id must parse; otherwise nothing is
		// inserted.
		cv.put("_trickId", Integer.parseInt(track.getTrackId()));
		cv.put("_urlLocation", track.getLocation());
		cv.put("_title", track.getTitle());
		cv.put("_creator", track.getCreator());
		cv.put("_imageAll", track.getAllImageUrl());
		cv.put("_latest", track.getLatest());
		// insert returns the new row's _id, or -1 if the insert fails.
		long id=db.insert(DBOpenhelper.RECENT_MUSIC_TBL, null, cv);
		db.close();
		return id;
	}
	
	/**
	 * Loads one row by its _id with every column copied, or returns null when no row matches.
	 */
	public Music getRecnettById(String recentid){
		Music track=null;
		SQLiteDatabase db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from recentmusic where _id=?", new String[]{String.valueOf(recentid)});
		if (cursor.moveToFirst()) {
			track=new Music();
			track.setRecentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
			track.setTrackId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_trickId"))));
			track.setLocation(cursor.getString(cursor.getColumnIndex("_urlLocation")));
			track.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
			track.setCreator(cursor.getString(cursor.getColumnIndex("_creator")));
			track.setAllImageUrl(cursor.getString(cursor.getColumnIndex("_imageAll")));
			track.setLatest(cursor.getString(cursor.getColumnIndex("_latest")));
		}
		cursor.close();
		db.close();
		return track;
	}
	/**
	 * Rewrites only _latest for an existing row and returns the number of rows changed, or -1 when
	 * the track is null.
	 */
	public long updateRecent(Music track){
		long result=-1;
		if (track!=null) {
			String recentId=track.getRecentId();
			// Parsing first guarantees an integer is concatenated into the where clause; a null or
			// non-numeric recent id throws here.
			int id=Integer.parseInt(recentId);
			SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("_latest", track.getLatest());
			result=db.update(DBOpenhelper.RECENT_MUSIC_TBL, cv, "_id="+id, null);
			db.close();
		}
		return result;
	}
	/**
	 * Finds the first row with this track id and returns a Music carrying only its recent id, so
	 * its other fields stay unset; returns null when the track has no row.
	 */
	public Music getTrickById(String trickid){
		Music track=null;
		SQLiteDatabase db=helper.getWritableDatabase();
		Cursor cursor=db.rawQuery("select * from recentmusic where _trickId=?", new String[]{String.valueOf(trickid)});
		if (cursor.moveToFirst()) {
			track=new Music();
			track.setRecentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
		}
		cursor.close();
		db.close();
		return track;
	}
	
	/**
	 * Deletes by _id and returns the rows removed, 0 when none match.
	 */
	public int delete(String id){
		int resultid=Integer.parseInt(id);
		SQLiteDatabase db=helper.getWritableDatabase();
		int result=db.delete(DBOpenhelper.RECENT_MUSIC_TBL, "_id="+resultid, null);
		db.close();
		return result;
	}
	
}
