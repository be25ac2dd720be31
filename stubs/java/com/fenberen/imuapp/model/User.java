// Replacement for the music SDK's user model (the SDK is not available).
package com.fenberen.imuapp.model;

/** The user signed in by UserApi.login. */
public class User {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
