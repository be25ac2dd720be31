/*
 * Checked exception for a server reply that could not be parsed. Its constructors only forward the
 * message and cause to Exception, so it carries no extra fields.
 */
package com.telmerex.imusic.simple.controller.exception;

/**
 * 
 * @description 服务器放回信息解析失败异常
 *
 */
public class ImusicParseException extends Exception {

	private static final long serialVersionUID = 3132128578218204998L;

	public ImusicParseException() {
		super();
	}

	public ImusicParseException(String message) {
		super(message);
	}

	public ImusicParseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ImusicParseException(Throwable throwable) {
		super(throwable);
	}

}
