/*
 * Checked exception for a network connection that failed or timed out. Each of its constructors
 * passes the message and cause straight to Exception and adds no state.
 */
package com.telmerex.imusic.simple.controller.exception;

/**
 * 
 * @description 网络连接失败异常
 *
 */
public class ImusicNetTimeoutException extends Exception {

	private static final long serialVersionUID = -2539910696740890925L;

	public ImusicNetTimeoutException() {
		super();
	}

	public ImusicNetTimeoutException(String message) {
		super(message);
	}

	public ImusicNetTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImusicNetTimeoutException(Throwable throwable) {
		super(throwable);
	}

}
