/*
 * Holds one download record as plain fields with getters and setters: resource id and type, song
 * and singer, download URL, format, downloaded and total size, and status. Equality is by resid
 * alone, so list removal can find a record by resource rather than by instance.
 */
package com.telmerex.imusic.simple.controller.util;

public class DownloadData {
	/**
	 * A separate key from resid; equals ignores it.
	 */
	private int id;
	private int resid;
	private byte restype;
	private String songname;
	private String singer;
	private String downloadurl;
	private String format;
	
	private int downloadedsize;
	private int totalsize;
	private byte status;
	
	public DownloadData(){}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public byte getRestype() {
		return restype;
	}

	public void setRestype(byte restype) {
		this.restype = restype;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getDownloadedsize() {
		return downloadedsize;
	}

	public void setDownloadedsize(int downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public int getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Songname "A", singer "B", 100 of 400 gives "downItem: A-B, Downsize: 100,Totalsize: 400".
	 */
	public String toString(){
		return "downItem: " + getSongname() + "-" + getSinger() + ", Downsize: " + getDownloadedsize() + ",Totalsize: " + getTotalsize();
	}
	
	/**
	 * Two records with resid 7 are equal even when id, name and progress differ. Any other type of
	 * object falls back to identity, which is false for such an object.
	 */
	public boolean equals(Object obj){
		if(obj instanceof DownloadData){
			DownloadData temp = (DownloadData)obj;
			return (this.getResid() == temp.getResid());
		}else{
			return super.equals(obj);
		}
	}
	
}
