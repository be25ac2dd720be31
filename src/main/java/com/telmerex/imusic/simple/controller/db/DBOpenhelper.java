/*
 * Opens the musicdb SQLite database at schema version 2 and creates the recent-play table on first
 * use. An upgrade reruns the same creation step.
 */
package com.telmerex.imusic.simple.controller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @description 数据库帮助类
 *
 */
public class DBOpenhelper extends SQLiteOpenHelper {

	public final static  String DBNAME="musicdb";
	public final static String RECENT_MUSIC_TBL="recentmusic";
	public final static String COLLECT_MUSIC_TBL="collectmusic";
	public final  static  int VERSION=2;
	
	public DBOpenhelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//建立最近播放数据库
		db.execSQL("create table if not exists "+RECENT_MUSIC_TBL+"(_id integer primary key autoincrement, "+
		        "_trickId integer not null , _urlLocation text not null, _title text not null, _creator text ,"+
				"_imageAll text  null, _latest text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the create statement uses "if not exists", an upgrade leaves an existing
		// recent-play table and its rows untouched.
		onCreate(db);
	}
}
