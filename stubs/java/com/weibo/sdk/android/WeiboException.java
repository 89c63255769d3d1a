/*
 * Stand-in for the Sina Weibo Android SDK: an error answer of the Weibo API. The message is the
 * server's error body (JSON), which the app parses.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
