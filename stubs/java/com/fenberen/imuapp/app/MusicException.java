// Replacement for the music SDK's exception (the SDK is not available).
package com.fenberen.imuapp.app;

/** A request the SDK could not carry out: refused by the server, or missing device data. */
public class MusicException extends Exception {

	private static final long serialVersionUID = 1L;

	public MusicException(String message) {
		super(message);
	}
}
