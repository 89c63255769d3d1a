/*
 * Passes both constructors straight to loopj's RequestParams.
 */
package com.zenvinor.net;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	public RequestParams(String key, String value) {
		super(key, value);
	}
}
