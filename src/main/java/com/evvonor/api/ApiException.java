/*
 * Checked exception for failed interface calls, with a message and optionally the cause that led
 * to it.
 */
package com.evvonor.api;

/**
 * 接口调用错误
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 2870393651218924513L;

	public ApiException(String msg) {
		super(msg);
	}

	public ApiException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
