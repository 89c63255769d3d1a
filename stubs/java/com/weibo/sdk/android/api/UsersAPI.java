/*
 * Stand-in for the Sina Weibo Android SDK: user profile (GET /2/users/show.json).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		Map<String, String> params = params();
		params.put("uid", String.valueOf(uid));
		request("/users/show", params, "GET", listener);
	}
}
