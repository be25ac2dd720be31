/*
 * Keeps a flat table of recommended entries in the IMusicGeneral.db database at version 1, each
 * entry holding a display name, hint, url, integer type and download url. As an SQLiteOpenHelper
 * it creates the table on first open and, on any version change, drops and recreates it, which
 * discards the stored rows. Each data method opens its own database handle and closes it in
 * finally, so callers never hold a connection between calls. select turns rows into WapCommendVO
 * instances; because that is an inner non-static class, each instance is tied to an enclosing
 * WapCommendTable.
 */
package com.telmerex.imusic.simple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WapCommendTable extends SQLiteOpenHelper{
  private static final String TABLE_NAME = "WapCommend";
  public static final String DATABASE = "IMusicGeneral.db";
  /**
   * The table has no primary key or unique constraint, so inserting the same showname twice keeps
   * two rows.
   */
  private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
      "WapCommend (" +
      "showname text not null," +
      "hint text not null," +
      "url text not null," +
      "type integer," +
      "downurl text not null"+
      ")";
  private static final int VERSION = 1; 
  
  public static final String SHOWNAME = "showname";
  public static final String HINT = "hint";
  public static final String URL = "url";
  public static final String TYPE = "type";
  public static final String DOWNURL = "downurl";

  public WapCommendTable(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }
  
  public WapCommendTable(Context context){
    this(context,DATABASE, null, VERSION);
  }

  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_SQL);
  }

  /**
   * Dropping before recreating means an upgrade loses every saved recommendation rather than
   * migrating it.
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    onCreate(db);
  }
  
  
  public class WapCommendVO{
    private String showName;
    private String hint;
    private String url;
    private int type;
    private String downUrl;
    public String getHint() {
      return hint;
    }
    public void setHint(String hint) {
      this.hint = hint;
    }
    public String getShowName() {
      return showName;
    }
    public void setShowName(String showName) {
      this.showName = showName;
    }
    public String getUrl() {
      return url;
    }
    public void setUrl(String url) {
      this.url = url;
    }
    public int getType() {
      return type;
    }
    public void setType(int type) {
      this.type = type;
    }
    public String getDownUrl() {
      return downUrl;
    }
    public void setDownUrl(String downUrl) {
      this.downUrl = downUrl;
    }
  }
  
  /**
   * Null strings become empty strings before the insert because those columns are NOT NULL.
   * Returns the row id from db.insert, which reports a failed insert as -1 instead of throwing.
   * The 0 in result is returned only if some other exception is caught.
   */
  public long insert(String showName, String hint, String url, int type, String downUrl) {
    long result = 0;
    SQLiteDatabase db = getWritableDatabase();
    try{
      ContentValues cv = new ContentValues();
      cv.put(SHOWNAME, showName == null?"":showName);
      cv.put(HINT, hint == null?"":hint);
      cv.put(URL, url == null?"":url);
      cv.put(TYPE, type);
      cv.put(DOWNURL, downUrl == null ? "" : downUrl);
      return db.insert(TABLE_NAME, null, cv);
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      db.close();
    }
    return result;
  }
  
  public List<WapCommendVO> select(){
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = null;
    List<WapCommendVO> list = null;
    try{
      list = new ArrayList<WapCommendVO>();
      cursor = db.query(TABLE_NAME,
                         new String[] { 
                        SHOWNAME,
                        HINT,
                        URL,
                        TYPE,
                        DOWNURL
                        }
                         , null, null, null, null, null);
      
      // Calling moveToNext from the cursor's starting position, before the first row, visits every
      // row exactly once. With no rows the list stays empty rather than null.
      if(cursor != null 
          && cursor.getCount()>0){
        while(cursor.moveToNext()){
          String showName = cursor.getString(cursor.getColumnIndexOrThrow(SHOWNAME));
          String hint = cursor.getString(cursor.getColumnIndexOrThrow(HINT));
          String url = cursor.getString(cursor.getColumnIndexOrThrow(URL));
          int type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));
          String downUrl = cursor.getString(cursor.getColumnIndexOrThrow(DOWNURL));
          
          WapCommendVO wapCommend = new WapCommendVO();
          wapCommend.setShowName(showName);
          wapCommend.setHint(hint);
          wapCommend.setUrl(url);
          wapCommend.setType(type);
          wapCommend.setDownUrl(downUrl);
          
          list.add(wapCommend);
        }
      }
    }catch(Exception e){
      e.printStackTrace();
      // On any read error the caller gets null, so it must tell a failure apart from an empty
      // table.
      return null;
    }finally{
      if(cursor != null){
        cursor.close();
      }
      db.close();
    }
    return list;
  }
  
  public void deleteByshowName(String showName){
    SQLiteDatabase db = getWritableDatabase();
    try{
      // Removes every row whose showname equals the argument, which can be more than one because
      // names are not unique.
      db.delete(TABLE_NAME, SHOWNAME+"=?", new String[]{ showName });
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      db.close();
    }
  }

  public void deleteAll(){
    SQLiteDatabase db = getWritableDatabase();
    try{
      db.delete(TABLE_NAME, null, null);
    }catch(Exception e){
      e.printStackTrace();
    }finally{
      db.close();
    }
  }
}
