/*
 * Defines the cacheonlinedata SQLite table and static helpers to insert, query and delete its
 * rows. Each row holds one cached online resource: a resource id, small type and flag codes, a
 * name, four text fields, a picture URL, an icon name and the ISSRCOLL code. select maps rows into
 * CacheOnlineItem objects. select and delete close the database they are given, while insert
 * leaves it open, so the database creation code can insert several seed rows with one handle.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.simple.controller.util.CacheOnlineItem;

import java.util.ArrayList;
import java.util.List;

public class CacheOnlineData {
	private static final String TABLE_NAME = "cacheonlinedata";
	
	public static final String ID = "_id";
	public static final String RESID = "resid";
	public static final String RESTYPE = "restype";
	public static final String FLAG = "flag";
	public static final String NAME = "name";
	public static final String TEXT2 = "text2";
	public static final String TEXT3 = "text3";
	public static final String TEXT4 = "text4";
	public static final String TEXT5 = "text5";
	public static final String PICURL = "picurl";
	public static final String ICONNAME1 = "iconname1";
	public static final String ISSRCOLL = "ISSRCOLL";
	
	/**
	 * _id autoincrements, so callers leave it out of ContentValues. NAME is the only other NOT
	 * NULL column, and a row without it fails to insert.
	 */
	public static final String CREATE_SONGLIST_SQL = "create table if not exists " + 
			TABLE_NAME + "(" + ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
			RESID + " integer," +
			RESTYPE + " short,"+
			FLAG + " short,"+
			NAME + " TEXT NOT NULL,"+
			TEXT2 + " TEXT," +
			TEXT3 + " TEXT," +
			TEXT4 + " TEXT," +
			TEXT5 + " TEXT," +
			PICURL + " TEXT," +
			ICONNAME1 + " TEXT," +
			ISSRCOLL + " short)";

	
	public static long insert(SQLiteDatabase db, ContentValues cv) {
		long result = 0L;
		try {
			// On any failure the exception is logged and 0 is returned instead of a row id.
			result = db.insertOrThrow(TABLE_NAME, null,cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static List<CacheOnlineItem> select(SQLiteDatabase db,String selection,String[] selectionArgs) {
		List<CacheOnlineItem> results = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null,ID);
			// results is only created once a row exists, so no matching rows gives null, the same
			// value returned after an error.
			if(cursor != null && cursor.moveToFirst()){
				results = new ArrayList<CacheOnlineItem>();
				do {
					CacheOnlineItem cacheitem = new CacheOnlineItem();
					cacheitem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					cacheitem.setResid(cursor.getInt(cursor.getColumnIndexOrThrow(RESID)));
					// Stored shorts are narrowed to byte by keeping the low 8 bits, so a stored
					// 300 would come back as 44.
					cacheitem.setRestype((byte)cursor.getShort(cursor.getColumnIndexOrThrow(RESTYPE)));
					cacheitem.setFlag((byte)cursor.getShort(cursor.getColumnIndexOrThrow(FLAG)));
					cacheitem.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					cacheitem.setText2(cursor.getString(cursor.getColumnIndexOrThrow(TEXT2)));
					cacheitem.setText3(cursor.getString(cursor.getColumnIndexOrThrow(TEXT3)));
					cacheitem.setText4(cursor.getString(cursor.getColumnIndexOrThrow(TEXT4)));
					cacheitem.setText5(cursor.getString(cursor.getColumnIndexOrThrow(TEXT5)));
					cacheitem.setPicurl(cursor.getString(cursor.getColumnIndexOrThrow(PICURL)));
					cacheitem.setIconname1(cursor.getString(cursor.getColumnIndexOrThrow(ICONNAME1)));
					cacheitem.setIsscroll((byte)cursor.getShort(cursor.getColumnIndexOrThrow(ISSRCOLL)));
					results.add(cacheitem);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			results = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			// The passed database is closed on every path, so each call needs a freshly opened
			// database.
			db.close();
		}

		return results;
	}
	
	public static int delete(SQLiteDatabase db,String selection,String[] selectionArgs) {
		int result = 0;
		try {
			result = db.delete(TABLE_NAME, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		
		return result;
	}
}
