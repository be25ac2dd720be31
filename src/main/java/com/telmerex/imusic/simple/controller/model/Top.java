package com.telmerex.imusic.simple.controller.model;

import java.io.Serializable;

public class Top implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String imgUrl;
	private String targetId;
	private String targetUrl;
	private int type;
	private int id;
	private int seq;
	private int status;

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

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
