/*
 * Stand-in for the Sina Weibo Android SDK: posts (/2/statuses/update, repost, repost_timeline).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.Map;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** Posts content; lat and lon are left out when null. */
	public void update(String content, String lat, String lon, RequestListener listener) {
		Map<String, String> params = params();
		params.put("status", content);
		params.put("lat", lat);
		params.put("long", lon);
		request("/statuses/update", params, "POST", listener);
	}

	public void repost(long id, String status, COMMENTS_TYPE isComment, RequestListener listener) {
		Map<String, String> params = params();
		params.put("id", String.valueOf(id));
		params.put("status", status);
		params.put("is_comment", String.valueOf(isComment.ordinal()));
		request("/statuses/repost", params, "POST", listener);
	}

	/** One page of the reposts of post id. */
	public void repostTimeline(long id, long sinceId, long maxId, int count, int page,
			AUTHOR_FILTER filter, RequestListener listener) {
		Map<String, String> params = params();
		params.put("id", String.valueOf(id));
		params.put("since_id", String.valueOf(sinceId));
		params.put("max_id", String.valueOf(maxId));
		params.put("count", String.valueOf(count));
		params.put("page", String.valueOf(page));
		params.put("filter_by_author", String.valueOf(filter.ordinal()));
		request("/statuses/repost_timeline", params, "GET", listener);
	}
}
