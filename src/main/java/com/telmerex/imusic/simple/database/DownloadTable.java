/*
 * Defines the download SQLite table, with one row per download: resource id and type, song name,
 * singer, download URL, format, bytes downloaded, total size and a status code. Static helpers
 * insert, list, update and delete rows. select builds DownloadData objects, newest first. Every
 * helper except insert closes the database it is handed, so callers open a new one for each call.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.simple.controller.util.DownloadData;

import java.util.ArrayList;
import java.util.List;

public class DownloadTable{
	private static final String TABLE_NAME = "download";
	
	public static final String ID="_id";
	public static final String RESID="resid";
	public static final String RESTYPE="restype";
	public static final String SONGNAME="songname";
	public static final String SINGER="singer";
	public static final String DOWNLOADURL="downloadurl";
	public static final String FORMAT="format";
	public static final String DOWNLOADEDSIZE="downloadedsize";
	public static final String TOTALSIZE="totalsize";
	public static final String STATUS="status";
	
	/**
	 * songname, singer, downloadurl and format are NOT NULL, so the ContentValues passed to insert
	 * must carry all four. Both sizes are stored as integers.
	 */
	public static final String CREATE_SONGLIST_SQL = "create table if not exists " + 
	TABLE_NAME + "(" + ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
	RESID + " integer," +
	RESTYPE + " short,"+
	SONGNAME + " TEXT NOT NULL,"+
	SINGER + " TEXT NOT NULL," +
	DOWNLOADURL + " TEXT NOT NULL," +
	FORMAT + " TEXT NOT NULL," +
	DOWNLOADEDSIZE + " integer," +
	TOTALSIZE + " integer," +
	STATUS + " short)";
	
	public static long insert(SQLiteDatabase db, ContentValues cv){
		long result = 0L;
		try {
			// Failures are logged and reported as 0 instead of a row id.
			result = db.insertOrThrow(TABLE_NAME, null,cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static List<DownloadData> select(SQLiteDatabase db,String selection,String[] selectionArgs) {
		List<DownloadData> results = null;
		Cursor cursor = null;
		try {
			// Sorted by descending _id, so the most recently inserted download comes first.
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null,"_id desc");
			// With no matching rows the list is never created and null is returned.
			if(cursor != null && cursor.moveToFirst()){
				results = new ArrayList<DownloadData>();
				do {
					DownloadData download = new DownloadData();
					download.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					download.setResid(cursor.getInt(cursor.getColumnIndexOrThrow(RESID)));
					download.setRestype((byte)cursor.getShort(cursor.getColumnIndexOrThrow(RESTYPE)));
					download.setSongname(cursor.getString(cursor.getColumnIndexOrThrow(SONGNAME)));
					download.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(SINGER)));
					download.setDownloadurl(cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOADURL)));
					download.setFormat(cursor.getString(cursor.getColumnIndexOrThrow(FORMAT)));
					download.setDownloadedsize(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOADEDSIZE)));
					download.setTotalsize(cursor.getInt(cursor.getColumnIndexOrThrow(TOTALSIZE)));
					// STATUS keeps only its low 8 bits after the cast, so a status must fit in a
					// byte to read back unchanged.
					download.setStatus((byte)cursor.getShort(cursor.getColumnIndexOrThrow(STATUS)));
					results.add(download);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			results = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return results;
	}
	
	public static void update(SQLiteDatabase db,ContentValues cv,String selection,String[] selectionArgs){
		try {
			// The count of changed rows is discarded, so callers cannot tell whether the selection
			// matched anything.
			db.update(TABLE_NAME, cv, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public static void delete(SQLiteDatabase db,String selection,String[]selectionArgs){
		try {
			db.delete(TABLE_NAME, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
