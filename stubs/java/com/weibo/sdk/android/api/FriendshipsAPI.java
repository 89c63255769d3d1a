/*
 * Stand-in for the Sina Weibo Android SDK: follow and unfollow (POST /2/friendships/*.json).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** Follows the user with this screen name. */
	public void create(String screenName, RequestListener listener) {
		Map<String, String> params = params();
		params.put("screen_name", screenName);
		request("/friendships/create", params, "POST", listener);
	}

	/** Stops following the user with this screen name. */
	public void destroy(String screenName, RequestListener listener) {
		Map<String, String> params = params();
		params.put("screen_name", screenName);
		request("/friendships/destroy", params, "POST", listener);
	}
}
