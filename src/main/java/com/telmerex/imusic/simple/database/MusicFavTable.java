/*
 * Defines the musicfav SQLite table of favourite music items, with static insert, select and
 * delete helpers. select turns each row into an ITEM, copying resid, restype, name, singer and
 * flag, and does not read _id back. insert leaves the database open, while select and delete close
 * it.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.net.rep.ITEM;

import java.util.ArrayList;
import java.util.List;

public class MusicFavTable {
	private static final String TABLE_NAME = "musicfav";
	
	public static final String ID = "_id";
	public static final String RESID = "resid";
	public static final String RESTYPE = "restype";
	public static final String NAME = "name";
	public static final String SINGER = "singer";
	public static final String FLAG = "flag";
	
	/**
	 * name and singer are NOT NULL, so both must be present when inserting.
	 */
	public static final String CREATE_SONGLIST_SQL = "create table if not exists " + 
			TABLE_NAME + "(" + ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"+
			RESID + " integer," +
			RESTYPE + " short,"+
			NAME + " TEXT NOT NULL,"+
			SINGER + " TEXT NOT NULL," +
			FLAG + " short)";

	
	public static long insert(SQLiteDatabase db, ContentValues cv) {
		long result = 0L;
		try {
			result = db.insertOrThrow(TABLE_NAME, null,cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static List<ITEM> select(SQLiteDatabase db,String selection,String[] selectionArgs) {
		List<ITEM> results = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null,ID);
			// No matching rows leave results null, the same value returned after an error.
			if(cursor != null && cursor.moveToFirst()){
				results = new ArrayList<ITEM>();
				do {
					ITEM itm = new ITEM();
					// recordID takes RESID, not the table's _id, so two rows with the same resid
					// cannot be told apart in the returned list.
					itm.recordID = cursor.getInt(cursor.getColumnIndexOrThrow(RESID));
					itm.recordType = (byte)cursor.getShort(cursor.getColumnIndexOrThrow(RESTYPE));
					itm.nameCLUV.setClvString(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					itm.textCLUV2.setClvString(cursor.getString(cursor.getColumnIndexOrThrow(SINGER)));
					// The short is cast to byte, keeping only its low 8 bits.
					itm.flag = (byte)cursor.getShort(cursor.getColumnIndexOrThrow(FLAG));
					results.add(itm);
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
	
	public static int delete(SQLiteDatabase db,String selection,String[] selectionArgs) {
		int result = 0;
		try {
			// Returns the number of deleted rows, or 0 if the delete threw.
			result = db.delete(TABLE_NAME, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}
}
