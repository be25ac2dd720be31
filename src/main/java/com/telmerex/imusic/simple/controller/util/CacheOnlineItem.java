package com.telmerex.imusic.simple.controller.util;

/**
 * 在线首页缓存的一项 (CacheOnlineData 的一行)
 */
public class CacheOnlineItem {
	private int id;
	private int resid;
	private byte restype;
	private byte flag;
	private String name;
	private String text2;
	private String text3;
	private String text4;
	private String text5;
	private String picurl;
	private String iconname1;
	private byte isscroll;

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

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getText4() {
		return text4;
	}

	public void setText4(String text4) {
		this.text4 = text4;
	}

	public String getText5() {
		return text5;
	}

	public void setText5(String text5) {
		this.text5 = text5;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getIconname1() {
		return iconname1;
	}

	public void setIconname1(String iconname1) {
		this.iconname1 = iconname1;
	}

	public void setIsscroll(byte isscroll) {
		this.isscroll = isscroll;
	}
}
