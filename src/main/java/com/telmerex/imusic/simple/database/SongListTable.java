/*
 * Static helpers that store and read the songs a user has added to a playlist, kept in the
 * songlist table of a database the caller supplies. The caller creates the table with
 * CREATE_SONGLIST_SQL and writes rows with insert, using ContentValues keyed by the column-name
 * constants. It reads rows back as Song objects with Select, or removes them with delete. Select
 * and delete close the database they are given, while insert leaves it open, so a caller that
 * keeps using the same handle after a read or delete must reopen it.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmerex.imusic.simple.controller.util.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * 类文件描述:这个库专门用来存放用户的已经加入到播放列表的歌曲列表
 */
public class SongListTable {
  /**
   * Every column constant below must match a column name in CREATE_SONGLIST_SQL. Select looks each
   * one up with getColumnIndexOrThrow, and a single mismatch makes the whole read return null.
   */
  private static final String TABLE_NAME = "songlist";
  public static final String ID = "_id";
  public static final String FILENAME = "filename";
  public static final String SONGNAME = "songname";
  public static final String DURATION = "duration";
  public static final String SINGER = "singer";
  public static final String ALBUM = "album";
  public static final String YEAR = "year";
  public static final String TYPE = "type";
  public static final String SIZE = "size";
  public static final String URL = "fileurl";
  public static final String PLAYLISTID = "playlistid";
  public static final String LISTKIND = "listkind";
  /**
   * filename				 : 文件名
   * songname				 : 歌曲名称
   * duration				 : 播放时间
   * singer					 : 歌手
   * album					 : 专辑
   * year					 : 年份
   * type					 : 音频类型
   * size					 : 文件大小
   * fileurl					 : 表示歌曲的播放地址
   * playlistid : 播放列表的id
   * listkind: 播放列表的类型
   */

  /**
   * 建表语句
   */
  public static final String CREATE_SONGLIST_SQL = "create table if not exists "
      + "songlist("
      + "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT,"
      + "filename TEXT NOT NULL,songname TEXT NOT NULL,"
      + "duration integer,"
      + "singer TEXT NOT NULL,"
      + "album TEXT NOT NULL,year TEXT NOT NULL,"
      + "type TEXT NOT NULL,"
      + "size TEXT NOT NULL,"
      + "fileurl TEXT NOT NULL,"
      + "playlistid integer,"
      + "listkind integer)";

  /**
   * Returns the new row id, or 0 if insertOrThrow threw, for example when cv lacks one of the NOT
   * NULL text columns. Rows get increasing AUTOINCREMENT ids.
   */
  public static long insert(SQLiteDatabase db, ContentValues cv) {
    long result = 0;
    try {
      result = db.insertOrThrow(TABLE_NAME, null, cv);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static List<Song> Select(SQLiteDatabase db, String whereClause,
                                 String[] whereArgs){
    List<Song> list = null;
    Cursor c = null;
    try {
      list = new ArrayList<Song>();
      // Passing null for the columns returns every column, and ordering by _id gives the rows in
      // insertion order.
      c = db.query(TABLE_NAME, (String[]) null, whereClause,
          whereArgs, null, null, "_id");
      
      if (c != null && c.moveToFirst()) {
        do {
          Song song = new Song();
          song.setId(c.getInt(c.getColumnIndexOrThrow(ID)));
          song.setFileName(c.getString(c.getColumnIndexOrThrow(FILENAME)));
          song.setSongName(c.getString(c.getColumnIndexOrThrow(SONGNAME)));
          song.setDuration(c.getInt(c.getColumnIndexOrThrow(DURATION)));
          song.setSinger(c.getString(c.getColumnIndexOrThrow(SINGER)));
          song.setAlbum(c.getString(c.getColumnIndexOrThrow(ALBUM)));
          song.setYear(c.getString(c.getColumnIndexOrThrow(YEAR)));
          song.setType(c.getString(c.getColumnIndexOrThrow(TYPE)));
          song.setSize(c.getString(c.getColumnIndexOrThrow(SIZE)));
          song.setFileUrl(c.getString(c.getColumnIndexOrThrow(URL)));
          song.setPlaylistid(c.getInt(c.getColumnIndexOrThrow(PLAYLISTID)));
          song.setListkind(c.getInt(c.getColumnIndexOrThrow(LISTKIND)));
          list.add(song);
        } while (c.moveToNext());          
      }
      
      // An empty table or a filter that matches no rows yields an empty list; null is returned
      // only when an exception is caught.
      return list;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
      db.close();
    }
    return null;
  }

  public static int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
    try{
      return db.delete(TABLE_NAME , whereClause, whereArgs);
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      db.close();
    }
    return 0;
  }
}
