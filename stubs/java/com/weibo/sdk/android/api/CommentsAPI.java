/*
 * Stand-in for the Sina Weibo Android SDK: comments (/2/comments/show, create).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class CommentsAPI extends WeiboAPI {
	public CommentsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** One page of the comments on post id. */
	public void show(long id, long sinceId, long maxId, int count, int page,
			AUTHOR_FILTER filter, RequestListener listener) {
		Map<String, String> params = params();
		params.put("id", String.valueOf(id));
		params.put("since_id", String.valueOf(sinceId));
		params.put("max_id", String.valueOf(maxId));
		params.put("count", String.valueOf(count));
		params.put("page", String.valueOf(page));
		params.put("filter_by_author", String.valueOf(filter.ordinal()));
		request("/comments/show", params, "GET", listener);
	}

	/** Comments on post id; commentOri also comments on the original of a repost. */
	public void create(String comment, long id, boolean commentOri, RequestListener listener) {
		Map<String, String> params = params();
		params.put("comment", comment);
		params.put("id", String.valueOf(id));
		params.put("comment_ori", commentOri ? "1" : "0");
		request("/comments/create", params, "POST", listener);
	}
}
