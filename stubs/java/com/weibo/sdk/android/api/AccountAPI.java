/*
 * Stand-in for the Sina Weibo Android SDK: account calls (GET /2/account/get_uid.json).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI extends WeiboAPI {
	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The signed-in user's uid. */
	public void getUid(RequestListener listener) {
		request("/account/get_uid", params(), "GET", listener);
	}
}
