// Stand-in for the device's media provider (authority "media") and its media scanner, which the
// Robolectric host lacks: audio rows of the external and internal volumes, with the artists,
// albums, genres and genre members made from them. Each row is read from the real file: title,
// artist, album, year and genre from its ID3v2 text frames, else title from the file name and
// album from the folder; duration from the MP3 frames (javazoom, as AppTools.calcDuration).
// External storage is scanned at the first use; later, as on a device, a file reaches the store
// through the scanner broadcasts: ACTION_MEDIA_SCANNER_SCAN_FILE scans one file, and
// ACTION_MEDIA_MOUNTED scans the tree (dropping rows whose files are gone) between
// ACTION_MEDIA_SCANNER_STARTED and ACTION_MEDIA_SCANNER_FINISHED. Deleting a row leaves the file.
package standin.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] AUDIO_TYPES = { "mp3", "wma", "wav", "amr", "aac", "m4a", "ogg", "mid" };
	private static MediaStoreProvider current;
	private SQLiteDatabase db;
	private Scanner scanner;
	private boolean scanned;

	@Override
	public boolean onCreate() {
		if (current != null) {
			try {
				current.getContext().unregisterReceiver(current.scanner);
			} catch (IllegalArgumentException e) {
				// the previous run's application is gone
			}
		}
		current = this;
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
				+ " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
				+ " title TEXT, title_key TEXT, duration INTEGER, artist TEXT, artist_id INTEGER, album TEXT,"
				+ " album_id INTEGER, year INTEGER, is_music INTEGER, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_podcast INTEGER)");
		db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
		db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
		db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
		db.execSQL("CREATE TABLE genre_map (audio_id INTEGER, genre_id INTEGER)");
		scanner = new Scanner();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addDataScheme("file");
		getContext().registerReceiver(scanner, filter);
		return true;
	}

	/** The volume a uri names: "internal", else the external one. */
	private static String volume(Uri uri) {
		return "internal".equals(uri.getPathSegments().get(0)) ? "internal" : "external";
	}

	/** media, artists, albums, genres or members; the uri is content://media/VOLUME/audio/... */
	private static String kind(Uri uri) {
		List<String> s = uri.getPathSegments();
		if (s.size() < 3 || !"audio".equals(s.get(1))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if ("genres".equals(s.get(2)) && s.size() == 5 && "members".equals(s.get(4))) {
			return "members";
		}
		return s.get(2);
	}

	private synchronized void ready() {
		if (!scanned) {
			scanned = true;
			scanTree(Environment.getExternalStorageDirectory());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		ready();
		String vol = "'" + volume(uri) + "'";
		String kind = kind(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		if (kind.equals("media")) {
			qb.setTables("audio");
			qb.appendWhere("volume=" + vol + idWhere(uri));
		} else if (kind.equals("artists") || kind.equals("albums")) {
			qb.setTables(kind);
			qb.appendWhere("_id IN (SELECT " + kind.substring(0, kind.length() - 1)
					+ "_id FROM audio WHERE volume=" + vol + ")");
		} else if (kind.equals("genres")) {
			qb.setTables("genres");
			qb.appendWhere("_id IN (SELECT genre_id FROM genre_map JOIN audio ON audio._id=audio_id"
					+ " WHERE volume=" + vol + ")");
		} else if (kind.equals("members")) {
			qb.setTables("audio JOIN genre_map ON audio._id=genre_map.audio_id");
			qb.appendWhere("genre_id=" + Long.parseLong(uri.getPathSegments().get(3)));
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** " AND _id=N" for content://media/VOLUME/audio/media/N. */
	private static String idWhere(Uri uri) {
		return uri.getPathSegments().size() > 3 ? " AND _id=" + ContentUris.parseId(uri) : "";
	}

	private static String where(Uri uri, String selection) {
		return "volume='" + volume(uri) + "'" + idWhere(uri)
				+ (selection == null || selection.length() == 0 ? "" : " AND (" + selection + ")");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ready();
		if (!kind(uri).equals("media")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues v = new ContentValues(values);
		v.put("volume", volume(uri));
		if (v.getAsString("title") != null) {
			v.put("title_key", v.getAsString("title").toLowerCase());
		}
		if (v.getAsString("artist") != null && !v.containsKey("artist_id")) {
			v.put("artist_id", nameId("artists", "artist", v.getAsString("artist")));
		}
		if (v.getAsString("album") != null && !v.containsKey("album_id")) {
			v.put("album_id", nameId("albums", "album", v.getAsString("album")));
		}
		v.put("date_added", System.currentTimeMillis() / 1000);
		long id = db.insert("audio", null, v);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(
				uri.getPathSegments().get(0)), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ready();
		if (!kind(uri).equals("media")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return db.update("audio", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ready();
		if (!kind(uri).equals("media")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String where = where(uri, selection);
		db.delete("genre_map", "audio_id IN (SELECT _id FROM audio WHERE " + where + ")", selectionArgs);
		return db.delete("audio", where, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The id of a name in artists, albums or genres, added when new. */
	private long nameId(String table, String column, String name) {
		Cursor c = db.query(table, new String[] { "_id" }, column + "=?", new String[] { name }, null,
				null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put(column, name);
		return db.insert(table, null, v);
	}

	private static boolean isAudio(File f) {
		String name = f.getName().toLowerCase();
		for (String t : AUDIO_TYPES) {
			if (name.endsWith("." + t)) {
				return f.isFile();
			}
		}
		return false;
	}

	/** Scans the tree at root: new or changed audio files are read, rows of missing files dropped. */
	synchronized void scanTree(File root) {
		String prefix = root.getAbsolutePath() + "/";
		Cursor c = db.query("audio", new String[] { "_data" }, "volume='external' AND _data LIKE ?",
				new String[] { prefix + "%" }, null, null, null);
		while (c.moveToNext()) {
			if (!new File(c.getString(0)).exists()) {
				scanFile(new File(c.getString(0)));
			}
		}
		c.close();
		walk(root);
	}

	private void walk(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				walk(f);
			} else {
				scanFile(f);
			}
		}
	}

	/** Adds, refreshes or drops the row of one file of the external volume. */
	synchronized void scanFile(File f) {
		String path = f.getAbsolutePath();
		Cursor c = db.query("audio", new String[] { "_id", "date_modified", "_size" },
				"volume='external' AND _data=?", new String[] { path }, null, null, null);
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		boolean same = id >= 0 && c.getLong(1) == f.lastModified() / 1000 && c.getLong(2) == f.length();
		c.close();
		if (!isAudio(f)) {
			if (id >= 0) {
				db.delete("genre_map", "audio_id=" + id, null);
				db.delete("audio", "_id=" + id, null);
			}
			return;
		}
		if (same) {
			return;
		}
		Map<String, String> tag = id3(f);
		String name = f.getName();
		String title = tag.get("TIT2") != null ? tag.get("TIT2") : name.substring(0, name.lastIndexOf('.'));
		String artist = tag.get("TPE1") != null ? tag.get("TPE1") : MediaStore.UNKNOWN_STRING;
		String album = tag.get("TALB") != null ? tag.get("TALB") : f.getParentFile().getName();
		String year = tag.get("TYER") != null ? tag.get("TYER") : tag.get("TDRC");
		String low = path.toLowerCase();
		boolean ringtone = low.contains("/ringtones/"), notification = low.contains("/notifications/");
		boolean alarm = low.contains("/alarms/"), podcast = low.contains("/podcasts/");
		ContentValues v = new ContentValues();
		v.put("volume", "external");
		v.put("_data", path);
		v.put("_display_name", name);
		v.put("_size", f.length());
		v.put("mime_type", name.toLowerCase().endsWith(".mp3") ? "audio/mpeg" : "audio/*");
		v.put("date_modified", f.lastModified() / 1000);
		v.put("title", title);
		v.put("title_key", title.toLowerCase());
		v.put("duration", name.toLowerCase().endsWith(".mp3") ? duration(f) : 0);
		v.put("artist", artist);
		v.put("artist_id", nameId("artists", "artist", artist));
		v.put("album", album);
		v.put("album_id", nameId("albums", "album", album));
		v.put("year", year != null && year.matches("\\d{4}.*") ? Integer.valueOf(year.substring(0, 4)) : null);
		v.put("is_ringtone", ringtone ? 1 : 0);
		v.put("is_notification", notification ? 1 : 0);
		v.put("is_alarm", alarm ? 1 : 0);
		v.put("is_podcast", podcast ? 1 : 0);
		v.put("is_music", low.contains("/music/") || !(ringtone || notification || alarm || podcast) ? 1 : 0);
		if (id >= 0) {
			db.update("audio", v, "_id=" + id, null);
			db.delete("genre_map", "audio_id=" + id, null);
		} else {
			v.put("date_added", System.currentTimeMillis() / 1000);
			id = db.insert("audio", null, v);
		}
		if (tag.get("TCON") != null) {
			ContentValues g = new ContentValues();
			g.put("audio_id", id);
			g.put("genre_id", nameId("genres", "name", tag.get("TCON")));
			db.insert("genre_map", null, g);
		}
	}

	/** The play time in ms, as AppTools.calcDuration: the first frame's header over the file's length. */
	private static int duration(File f) {
		try {
			InputStream in = new FileInputStream(f);
			try {
				int length = in.available();
				Header h = new Bitstream(in).readFrame();
				return h == null ? 0 : (int) h.total_ms(length);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** The text frames (TIT2, TPE1, TALB, TYER, TCON...) of an ID3v2.3/2.4 tag at the file's start. */
	private static Map<String, String> id3(File f) {
		Map<String, String> m = new HashMap<String, String>();
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				byte[] h = new byte[10];
				in.readFully(h);
				if (h[0] != 'I' || h[1] != 'D' || h[2] != '3' || h[3] < 3) {
					return m;
				}
				byte[] tag = new byte[syncsafe(h, 6)];
				in.readFully(tag);
				int p = 0;
				while (p + 10 <= tag.length && tag[p] != 0) {
					String id = new String(tag, p, 4, "ISO-8859-1");
					int len = h[3] >= 4 ? syncsafe(tag, p + 4) : in32(tag, p + 4);
					if (len <= 0 || p + 10 + len > tag.length) {
						break;
					}
					if (id.charAt(0) == 'T' && len > 1) {
						String[] sets = { "ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8" };
						String text = new String(tag, p + 11, len - 1, sets[tag[p + 10] & 3]);
						text = text.replaceAll("\u0000+$", "").trim();
						if (text.length() > 0) {
							m.put(id, text);
						}
					}
					p += 10 + len;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no tag, or a short file
		}
		return m;
	}

	private static int syncsafe(byte[] b, int i) {
		return (b[i] & 0x7f) << 21 | (b[i + 1] & 0x7f) << 14 | (b[i + 2] & 0x7f) << 7 | (b[i + 3] & 0x7f);
	}

	private static int in32(byte[] b, int i) {
		return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
	}

	/** The media scanner: one file on SCAN_FILE, the tree on MEDIA_MOUNTED with STARTED/FINISHED. */
	class Scanner extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ready();
			File f = new File(intent.getData().getPath());
			if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, intent.getData()));
				scanTree(f);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, intent.getData()));
			} else if (f.isDirectory()) {
				scanTree(f);
			} else {
				scanFile(f);
			}
		}
	}
}
