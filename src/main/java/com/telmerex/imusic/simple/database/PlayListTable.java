/*
 * Defines the playlist SQLite table, which pairs an autoincrement _id with a required name, and
 * static helpers to add, list, rename and delete playlists. insert leaves the database open, which
 * the database creation code relies on when it seeds the default list. select, update and delete
 * close the database they receive.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.simple.controller.util.PlayList;

import java.util.ArrayList;
import java.util.List;

public class PlayListTable {
	private static final String TABLE_NAME = "playlist";
	
	public static final String ID = "_id";
	public static final String NAME = "name";
	
	public static final String CREATE_PLAYLIST_SQL = "create table if not exists " + 
			TABLE_NAME + "(" + ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+ 
			NAME + " TEXT NOT NULL)";
	
	public static long insert(SQLiteDatabase db, String playListName) {
		long result=-1L;
		try {
			ContentValues cv = new ContentValues();
			// A null name is stored as an empty string so the NOT NULL constraint holds.
			playListName = (playListName != null) ? playListName : "";
			cv.put(NAME, playListName);
			result = db.insertOrThrow(TABLE_NAME, null,cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static List<PlayList> select(SQLiteDatabase db,String selection,String[] selectionArgs) {
		List<PlayList> results = null;
		Cursor cursor = null;
		try {
			// The list is made before the query, so no matching rows give an empty list. Only an
			// exception gives null.
			results = new ArrayList<PlayList>();
			cursor = db.query(TABLE_NAME, new String[]{ID,NAME}, selection, selectionArgs, null, null,ID);
			if(cursor != null && cursor.moveToFirst()){
				do {
					PlayList playList = new PlayList();
					playList.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					playList.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					results.add(playList);
				}while (cursor.moveToNext());
			}
			// The finally block still runs and closes the cursor and the database before this list
			// is returned.
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}
		
		return null;
	}
	
	public static void update(SQLiteDatabase db,String newName,String selection,String[] selectionArgs) {
		try {
			ContentValues cv = new ContentValues();
			// A null newName violates NOT NULL. The exception is caught and no row is renamed.
			cv.put(NAME, newName);
			db.update(TABLE_NAME, cv, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public static void delete(SQLiteDatabase db,String selection,String[] selectionArgs) {
		try {
			db.delete(TABLE_NAME, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
