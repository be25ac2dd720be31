/*
 * Marks an audio file's media-store row as a ringtone only and makes it the system's default
 * incoming-call ringtone, reporting the outcome with Chinese toasts. Both methods check that the
 * file exists, then look up rows in the audio content URI chosen for that path whose DATA column
 * equals the path exactly. setLocalMusicRing only works on a row that already exists.
 * setMyRingtone instead inserts a new row, built from the download's metadata, when none is found.
 * Exceptions are caught and printed, so callers never see them.
 */
package com.telmerex.imusic.simple.controller.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.rep.Ring;

import java.io.File;

/**
 * 铃声设置
 */
public class Ringertone {
	//将本地音乐设置为来电铃声
	public static void setLocalMusicRing(Context context,String path) {
		try { 
			if(!FileManager.isExists(path)){
				Toast.makeText(context, "文件不存在，不能设置铃声!", Toast.LENGTH_SHORT).show();
				return;
			}
			ContentValues cv = new ContentValues(); 
			// The content URI depends on where the path lies, so the same URI is reused for the
			// query, the update and the id-based ringtone URI.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
			
			Cursor cursor = context.getContentResolver().query(uri, null,
					MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null); 
			try {
			// An empty result makes moveToFirst false, so a file the media scanner has not indexed
			// ends in the else branch.
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				// With a null projection the row's first column is read as its numeric id, and
				// Long.valueOf below parses it.
				String _id = cursor.getString(0);
				cv.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true); 
				cv.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false); 
				cv.put(MediaStore.Audio.AudioColumns.IS_ALARM, false); 
				cv.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); 
				// The selection matches by path again, so every row with this exact path gets the
				// ringtone-only flags.
				context.getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA+"=?", new String[] {path});
				// For example, a row id of "42" gives the collection URI with "/42" appended,
				// which names that single track.
				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri); 
				Toast.makeText(context, "设置来电铃声成功!", Toast.LENGTH_SHORT).show();
			}else{
				Log.e("aa", "多媒体数据中无数据");
				Toast.makeText(context, "文件不存在，不能设置铃声!", Toast.LENGTH_SHORT).show();
			}
			} finally {
				if (cursor != null) cursor.close();
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
	}
	
	//将下载的铃声设置为来电铃声，媒体库中没有该文件时先插入
	public static void setMyRingtone(Context context,String path,Ring ring,CmdDownloadResource downloadResource) {
		try { 
			if(!FileManager.isExists(path)){
				Toast.makeText(context, "文件不存在，不能设置铃声!", Toast.LENGTH_SHORT).show();
				return;
			}
			ContentValues cv = new ContentValues(); 
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
			
			Cursor cursor = context.getContentResolver().query(uri, null,
					MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null); 
			try {
			// Same lookup as setLocalMusicRing; a found row is flagged and used directly, with no
			// insert.
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				String _id = cursor.getString(0);
				
				cv.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true); 
				cv.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false); 
				cv.put(MediaStore.Audio.AudioColumns.IS_ALARM, false); 
				cv.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); 
				context.getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA+"=?", new String[] {path});
				//根据id设置铃声
				Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri); 
				Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT).show();
			}else{
				// No indexed row: a new one is built so the downloaded file can be referenced by a
				// content URI at all.
				File file = new File(path);
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath()); 
				values.put(MediaStore.MediaColumns.TITLE, ring.nameCLUV.getClvString()); 
				// The size is the length of the downloaded data buffer, not a size read from the
				// file on disk.
				values.put(MediaStore.MediaColumns.SIZE, downloadResource.data.length); 
				values.put(MediaStore.MediaColumns.MIME_TYPE, downloadResource.ext.getClvString()); 
				values.put(MediaStore.Audio.Media.DURATION, AppTools.calcDuration(path));
				
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true); 
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false); 
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false); 
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); 
				uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
				Uri newUri = context.getContentResolver().insert(uri, values);
				// insert returns null when the provider rejects the row; then no ringtone is set
				// and no toast appears.
				if (newUri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri); 
					Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT).show();
				}
			}
			} finally {
				if (cursor != null) cursor.close();
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			// Unlike setLocalMusicRing, a failure here is also reported to the user.
			Toast.makeText(context, "设置来电铃声失败!", Toast.LENGTH_SHORT).show();
		}
	}
}
