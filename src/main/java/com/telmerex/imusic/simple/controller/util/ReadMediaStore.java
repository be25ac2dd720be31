package com.telmerex.imusic.simple.controller.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统媒体库(MediaStore)中的音频、歌手、专辑和流派
 */
public class ReadMediaStore {
	/** 下载的歌曲文件名中歌名和歌手之间的分隔符: "歌名-歌手.mp3" */
	public static final String between = "-";

	private static final String[] SONG_COLUMNS = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR,
			MediaStore.Audio.Media.SIZE };

	/** SD卡上的音频 */
	public List<Song> readDataFromSD(Context context, String selection, String[] selectionArgs) {
		return readSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media._ID, selection, selectionArgs);
	}

	/** 手机内部存储的音频(系统铃声等) */
	public List<Song> readDataFromSystem(Context context, String selection, String[] selectionArgs) {
		return readSongs(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				MediaStore.Audio.Media._ID, selection, selectionArgs);
	}

	/** 某一流派的歌曲, 歌曲的 id 是媒体库音频的 _id */
	public List<Song> getSonglistByGenre(Context context, long genreId) {
		return readSongs(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
				MediaStore.Audio.Genres.Members.AUDIO_ID, null, null);
	}

	private List<Song> readSongs(Context context, Uri uri, String idColumn, String selection,
			String[] selectionArgs) {
		List<Song> list = new ArrayList<Song>();
		String[] columns = SONG_COLUMNS.clone();
		columns[0] = idColumn;
		Cursor c = context.getContentResolver().query(uri, columns, selection, selectionArgs,
				MediaStore.Audio.Media.TITLE);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				Song song = new Song();
				String path = c.getString(1);
				String title = c.getString(2);
				String artist = c.getString(4);
				// 没有标签的下载歌曲: 标题就是文件名 "歌名-歌手"
				if ((artist == null || MediaStore.UNKNOWN_STRING.equals(artist))
						&& title != null && title.contains(between)) {
					artist = title.substring(title.indexOf(between) + between.length());
					title = title.substring(0, title.indexOf(between));
				}
				song.setId(c.getInt(0));
				song.setFileUrl(path);
				song.setFileName(new File(path).getName());
				song.setSongName(title);
				song.setDuration(c.getInt(3));
				song.setSinger(artist);
				song.setAlbum(c.getString(5) == null ? "未知" : c.getString(5));
				song.setYear(c.getInt(6) == 0 ? "未知" : c.getString(6));
				song.setType(path.substring(path.lastIndexOf('.') + 1));
				song.setSize((c.getLong(7) / 1024) + "KB");
				list.add(song);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public List<Artist> readArtits(Context context) {
		List<Artist> list = new ArrayList<Artist>();
		Cursor c = query(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Artists.ARTIST);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(new Artist(c.getLong(0), c.getString(1)));
			}
			c.close();
		}
		return list;
	}

	public List<Ablum> readAblum(Context context) {
		List<Ablum> list = new ArrayList<Ablum>();
		Cursor c = query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Albums.ALBUM);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(new Ablum(c.getLong(0), c.getString(1)));
			}
			c.close();
		}
		return list;
	}

	public List<Genres> readGenres(Context context) {
		List<Genres> list = new ArrayList<Genres>();
		Cursor c = query(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Genres.NAME);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(new Genres(c.getLong(0), c.getString(1)));
			}
			c.close();
		}
		return list;
	}

	private Cursor query(Context context, Uri uri, String nameColumn) {
		return context.getContentResolver().query(uri,
				new String[] { MediaStore.Audio.AudioColumns._ID, nameColumn }, null, null, nameColumn);
	}

	public void deleteAudioMedia(Context context, String selection, String[] selectionArgs) {
		context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				selection, selectionArgs);
	}

	public void updataAudioMedia(Context context, ContentValues values, String selection,
			String[] selectionArgs) {
		context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
				selection, selectionArgs);
	}

	/** An artist, album or genre of the media store: its id and name. */
	public static class Group {
		private long id;
		private String name;

		public Group(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	public static class Artist extends Group {
		public Artist(long id, String name) {
			super(id, name);
		}
	}

	public static class Ablum extends Group {
		public Ablum(long id, String name) {
			super(id, name);
		}
	}

	public static class Genres extends Group {
		public Genres(long id, String name) {
			super(id, name);
		}
	}
}
