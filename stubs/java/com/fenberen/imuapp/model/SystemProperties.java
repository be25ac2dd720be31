// Replacement for the music SDK's system properties (the SDK is not available).
package com.fenberen.imuapp.model;

/** Server addresses that override MusicApplication's defaults when set. */
public class SystemProperties {

	private String apiUrl;
	private String fbUrl;

	public String getApiUrl() {
		return apiUrl;
	}

	public String getFbUrl() {
		return fbUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setFbUrl(String fbUrl) {
		this.fbUrl = fbUrl;
	}
}
