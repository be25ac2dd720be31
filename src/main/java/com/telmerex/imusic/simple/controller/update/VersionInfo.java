package com.telmerex.imusic.simple.controller.update;

public class VersionInfo {

	private String version;
	private String path;
	private String isoptional;
	private String desc;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setIsoptional(String isoptional) {
		this.isoptional = isoptional;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
