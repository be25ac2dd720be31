package com.telmerex.imusic.simple.controller.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Serializable: SearchActivity hands a list of radios to SearchResouActivity in an extra. */
public class Radio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String radioId;
	private String image;
	private String info;
	private String annotation;
	private String creator;
	private String singer;
	private int type;
	private int listSize;
	private int totalRadioListSize;
	private boolean newFlag;
	private ArrayList<Music> playList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRadioId() {
		return radioId;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public void setTotalRadioListSize(int totalRadioListSize) {
		this.totalRadioListSize = totalRadioListSize;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public void setPlayList(ArrayList<Music> playList) {
		this.playList = playList;
	}
}
