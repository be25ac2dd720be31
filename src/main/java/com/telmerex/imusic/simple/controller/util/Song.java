package com.telmerex.imusic.simple.controller.util;

/**
 * 本地歌曲: 一行播放列表(SongListTable)或媒体库(ReadMediaStore)的记录
 */
public class Song {
	private int id;
	private String fileName;
	private String songName;
	private int duration;
	private String singer;
	private String album;
	private String year;
	private String type;
	private String size;
	private String fileUrl;
	private int playlistid;
	private int listkind;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setPlaylistid(int playlistid) {
		this.playlistid = playlistid;
	}

	public void setListkind(int listkind) {
		this.listkind = listkind;
	}

	/**
	 * 同一个文件的歌曲视为相同, 播放列表里的记录和媒体库里的记录因此可以比较
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Song)) {
			return false;
		}
		String url = ((Song) o).fileUrl;
		return fileUrl == null ? url == null : fileUrl.equals(url);
	}

	@Override
	public int hashCode() {
		return fileUrl == null ? 0 : fileUrl.hashCode();
	}
}
