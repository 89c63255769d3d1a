/*
 * Stand-in for the Sina Weibo Android SDK: an error of the sign-in dialog.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
