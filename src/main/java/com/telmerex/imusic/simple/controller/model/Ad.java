/*
 * Plain data holder for one advertisement: content and target strings plus two integer type codes.
 * Each field has a getter and setter with no checks or logic.
 */
package com.telmerex.imusic.simple.controller.model;

public class Ad {
	private int cType;
	private String content;
	private int tType;
	private String target;
	
	public int getCType() {
		return cType;
	}
	public void setCType(int cType) {
		this.cType = cType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTType() {
		return tType;
	}
	public void setTType(int tType) {
		this.tType = tType;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}

}
