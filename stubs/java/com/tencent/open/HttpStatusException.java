/*
 * Stand-in for the Tencent Open SDK: a non-2xx answer from graph.qq.com.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
