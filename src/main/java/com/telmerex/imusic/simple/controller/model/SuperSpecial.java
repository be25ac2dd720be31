package com.telmerex.imusic.simple.controller.model;

public class SuperSpecial {

	private String id;
	private String title;
	private String description;
	private String imgUrl;
	private String status;
	private String seq;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
}
