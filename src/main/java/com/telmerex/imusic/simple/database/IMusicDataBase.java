/*
 * Opens the app's SQLite database file and, when SQLiteOpenHelper first creates it, builds every
 * table and seeds it. onCreate creates the playlist, songlist, musicfav, download and
 * cacheonlinedata tables. It then inserts a default playlist and two cache rows through the table
 * classes' insert helpers, which leave the helper's database open. onUpgrade only logs, so raising
 * VERSION changes no schema.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IMusicDataBase extends SQLiteOpenHelper {
	private final static String TAG = "IMUSIC_SIMPLE";
	public final static String DATABASE = "IMusicGenera.db";
	public final static int VERSION = 1;

	public IMusicDataBase(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public IMusicDataBase(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Uses the DATABASE file name and VERSION with the default cursor factory.
	 */
	public IMusicDataBase(Context context) {
		this(context, DATABASE, VERSION);
		Log.e(TAG, "IMusicDataBase()...");
	}

	/**
	 * Runs once, inside the helper's transaction, when the database file does not yet exist. A
	 * table added here later reaches only fresh installs unless onUpgrade also creates it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建播放列表
		db.execSQL(PlayListTable.CREATE_PLAYLIST_SQL);
		//创建播放列表对应的歌曲表
		db.execSQL("create table if not exists songlist(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,filename TEXT NOT NULL,songname TEXT NOT NULL,duration integer,singer TEXT NOT NULL,album TEXT NOT NULL,year TEXT NOT NULL,type TEXT NOT NULL,size TEXT NOT NULL,fileurl TEXT NOT NULL,playlistid integer,listkind integer)");
		//创建音乐收藏表
		db.execSQL(MusicFavTable.CREATE_SONGLIST_SQL);
		//创建音乐下载表
		db.execSQL(DownloadTable.CREATE_SONGLIST_SQL);
		//创建在线数据缓存表
		db.execSQL(CacheOnlineData.CREATE_SONGLIST_SQL);
		
		//初始化1个播放列表（默认列表）
		PlayListTable.insert(db, "默认列表");
		//插入初始缓存数据
		insertCacheInitData(db);
		Log.e(TAG, "IMusicDataBase onCreate()...");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "IMusicDataBase onUpgrade()...");
	}

	/**
	 * One ContentValues is reused. The second row sets every key the first row did, so no value
	 * from the first row carries over.
	 */
	private void insertCacheInitData(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put(CacheOnlineData.RESID, 96185);
		cv.put(CacheOnlineData.RESTYPE, 5);
		cv.put(CacheOnlineData.FLAG, 1);
		cv.put(CacheOnlineData.NAME, "去年今日");
		cv.put(CacheOnlineData.TEXT2, "李晓杰");
		// TEXT3 is a TEXT column, so SQLite stores this integer 5 as the text "5".
		cv.put(CacheOnlineData.TEXT3, 5);
		cv.put(CacheOnlineData.TEXT4, "年度最佳金曲");
		cv.put(CacheOnlineData.ISSRCOLL, 0);
		CacheOnlineData.insert(db, cv);
		
		cv.put(CacheOnlineData.RESID, 67250);
		cv.put(CacheOnlineData.RESTYPE, 5);
		cv.put(CacheOnlineData.FLAG, 1);
		cv.put(CacheOnlineData.NAME, "小酒窝");
		cv.put(CacheOnlineData.TEXT2, "林俊杰");
		cv.put(CacheOnlineData.TEXT3, 5);
		cv.put(CacheOnlineData.TEXT4, "最受欢迎流行歌曲");
		cv.put(CacheOnlineData.ISSRCOLL, 0);
		CacheOnlineData.insert(db, cv);
	}
	
}
