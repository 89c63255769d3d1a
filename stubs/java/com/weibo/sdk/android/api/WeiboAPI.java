/*
 * Stand-in for the Sina Weibo Android SDK: the base of the API classes. Each call sends a real
 * HTTPS request to api.weibo.com (version 2 paths, ".json"), with the token as access_token, on a
 * worker thread, and hands the answer to the RequestListener on the main thread.
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class WeiboAPI {
	static final String API_SERVER = "https://api.weibo.com/2";

	/** Whose posts a list holds; sent as the ordinal. */
	public enum AUTHOR_FILTER {
		ALL, ATTENTIONS, STRANGER
	}

	/** Whether a repost also comments; sent as the ordinal. */
	public enum COMMENTS_TYPE {
		NONE, CUR_STATUSES, ORIGAL_STATUSES, BOTH
	}

	private final Oauth2AccessToken mAccessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/** Sends GET or POST to API_SERVER + path + ".json"; params keep their order. */
	protected void request(String path, final Map<String, String> params,
			final String method, final RequestListener listener) {
		params.put("access_token", mAccessToken.getToken());
		final String url = API_SERVER + path + ".json";
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					String query = encode(params);
					boolean post = "POST".equals(method);
					HttpURLConnection conn = (HttpURLConnection) new URL(post ? url
							: url + "?" + query).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod(method);
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					final boolean ok = code >= 200 && code < 300;
					final String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (ok) {
								listener.onComplete(body);
							} else {
								listener.onError(new WeiboException(body));
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		}.start();
	}

	protected static Map<String, String> params() {
		return new LinkedHashMap<String, String>();
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
