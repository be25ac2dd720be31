package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telmerex.imusic.simple.controller.model.Music;

import java.util.ArrayList;

/** The songs of the media store; trackId is the media store id, location the file path. */
public class Musicdata {

	public static ArrayList<Music> getMultiData(Context context) {
		ArrayList<Music> musics = new ArrayList<Music>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return musics;
		}
		while (cursor.moveToNext()) {
			Music music = new Music();
			music.setTrackId(String.valueOf(cursor.getLong(0)));
			music.setTitle(cursor.getString(1));
			music.setCreator(cursor.getString(2));
			music.setAlbum(cursor.getString(3));
			music.setLocation(cursor.getString(4));
			musics.add(music);
		}
		cursor.close();
		return musics;
	}
}
