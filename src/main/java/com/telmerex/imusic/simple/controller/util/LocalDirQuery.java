package com.telmerex.imusic.simple.controller.util;

import android.content.Context;

import com.telmerex.imusic.simple.controller.model.Dir;
import com.telmerex.imusic.simple.controller.model.Music;

import java.io.File;
import java.util.ArrayList;

/** The local songs grouped by folder (type 0) or by singer (type 1). */
public class LocalDirQuery {

	private Context context;

	public LocalDirQuery(Context context) {
		this.context = context;
	}

	private static String key(Music music, int type) {
		if (type == 0) {
			return new File(music.getLocation()).getParent();
		}
		return music.getCreator();
	}

	/** The folders or singers that have songs, in song order, each once. */
	public ArrayList<String> getList(int type) {
		ArrayList<String> list = new ArrayList<String>();
		for (Music music : Musicdata.getMultiData(context)) {
			String key = key(music, type);
			if (!list.contains(key)) {
				list.add(key);
			}
		}
		return list;
	}

	/** One Dir for each entry of list, with its songs; only folders have a path. */
	public ArrayList<Dir> getDirs(ArrayList<String> list, int type) {
		ArrayList<Music> all = Musicdata.getMultiData(context);
		ArrayList<Dir> dirs = new ArrayList<Dir>();
		for (String name : list) {
			ArrayList<Music> musics = new ArrayList<Music>();
			for (Music music : all) {
				String key = key(music, type);
				if (key == null ? name == null : key.equals(name)) {
					musics.add(music);
				}
			}
			Dir dir = new Dir();
			dir.setDirName(type == 0 ? new File(name).getName() : name);
			dir.setDirPath(type == 0 ? name : "");
			dir.setNum(musics.size());
			dir.setMusics(musics);
			dirs.add(dir);
		}
		return dirs;
	}
}
