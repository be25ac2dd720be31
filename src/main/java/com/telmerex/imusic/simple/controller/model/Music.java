package com.telmerex.imusic.simple.controller.model;

import java.io.Serializable;

/** A track, online or local; location is its URL or file path. */
public class Music implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String location;
	private String trackId;
	private String creator;
	private String recentId;
	private String allImageUrl;
	private String latest;
	private String album;
	private String annotaion;
	private String lrc;
	private String contentId;
	private String image;
	private String info;
	private String resultType;
	private String source;
	private String style;
	private int serialNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getRecentId() {
		return recentId;
	}

	public void setRecentId(String recentId) {
		this.recentId = recentId;
	}

	public String getAllImageUrl() {
		return allImageUrl;
	}

	public void setAllImageUrl(String allImageUrl) {
		this.allImageUrl = allImageUrl;
	}

	public String getLatest() {
		return latest;
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAnnotaion() {
		return annotaion;
	}

	public void setAnnotaion(String annotaion) {
		this.annotaion = annotaion;
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}
}
