package com.telmerex.imusic.simple.controller.model;

/** A row of the "more" (settings) screen. */
public class MoreItem {

	private int id;
	private String title;
	private String content;
	private boolean hascheckBox;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getHascheckBox() {
		return hascheckBox;
	}

	public void setHascheckBox(boolean hascheckBox) {
		this.hascheckBox = hascheckBox;
	}
}
