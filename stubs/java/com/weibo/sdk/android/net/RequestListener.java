/*
 * Stand-in for the Sina Weibo Android SDK: the callback of an API request, called on the main
 * thread.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	/** The body of a successful (2xx) answer. */
	void onComplete(String response);

	void onIOException(IOException e);

	/** A non-2xx answer; the exception's message is the error body. */
	void onError(WeiboException e);
}
