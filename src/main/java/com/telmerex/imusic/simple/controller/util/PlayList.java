package com.telmerex.imusic.simple.controller.util;

/**
 * 播放列表 (PlayListTable 的一行)
 */
public class PlayList {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
