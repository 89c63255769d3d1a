/*
 * Stand-in for the Sina Weibo Android SDK: the entry point the app signs in through. There is no
 * Weibo service here, so authorize() completes at once, on the main thread, for one local test
 * account (the replacement content server knows the same token and uid).
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	static final String TEST_ACCESS_TOKEN = "weibo-local-test-token";
	static final String TEST_EXPIRES_IN = "2592000";
	static final String TEST_UID = "1000000001";

	private static Weibo sInstance;

	public Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	/** Signs in the local test account and hands its token to the listener, as the dialog would. */
	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", TEST_ACCESS_TOKEN);
				values.putString("expires_in", TEST_EXPIRES_IN);
				values.putString("uid", TEST_UID);
				listener.onComplete(values);
			}
		});
	}
}
