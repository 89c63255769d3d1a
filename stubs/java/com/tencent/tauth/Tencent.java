/*
 * Stand-in for the Tencent Open SDK (QQ sign-in and graph API). There is no QQ service here:
 * login() completes at once, on the main thread, for one local test account; requestAsync() sends
 * a real HTTPS request to graph.qq.com on a worker thread, with access_token, oauth_consumer_key,
 * openid and format=json, and hands the JSON answer to the listener on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tencent {
	private static final String GRAPH_SERVER = "https://graph.qq.com/";
	private static final String TEST_OPENID = "QQLOCALTESTOPENID0000000000000001";
	private static final String TEST_ACCESS_TOKEN = "qq-local-test-token";
	private static final String TEST_EXPIRES_IN = "7776000";

	private final String mAppId;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private String mAccessToken;
	private String mOpenId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Signs in the local test account; the instance then holds its token and openid. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		// The activity and scope arguments are ignored in this stub, unlike the SDK, whose sign-in
		// asks the user to grant the permissions named in scope; here the test account is signed
		// in whatever scope is passed.
		mAccessToken = TEST_ACCESS_TOKEN;
		mOpenId = TEST_OPENID;
		mMain.post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", TEST_OPENID);
					response.put("access_token", TEST_ACCESS_TOKEN);
					response.put("expires_in", TEST_EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}

	/**
	 * The expiresIn argument is ignored in this stub and only the token is kept, unlike the SDK,
	 * which stores the lifetime with the token so that its session can lapse.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** Calls graph.qq.com/graphPath with params (may be null) by GET or POST. */
	public void requestAsync(String graphPath, Bundle params, final String httpMethod,
			final IRequestListener listener, final Object state) {
		final Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			for (String key : params.keySet()) {
				all.put(key, String.valueOf(params.get(key)));
			}
		}
		all.put("access_token", mAccessToken);
		all.put("oauth_consumer_key", mAppId);
		all.put("openid", mOpenId);
		all.put("format", "json");
		final String url = GRAPH_SERVER + graphPath;
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject json = send(url, all, httpMethod);
					mMain.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(json, state);
						}
					});
				} catch (final Exception e) {
					mMain.post(new Runnable() {
						@Override
						public void run() {
							fail(listener, e, state);
						}
					});
				}
			}
		}.start();
	}

	private static JSONObject send(String url, Map<String, String> params, String method)
			throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean post = "POST".equalsIgnoreCase(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query)
				.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod(post ? "POST" : "GET");
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
		try {
			conn.connect();
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		}
		if (post) {
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new HttpStatusException("http status code error:" + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return new JSONObject(body.toString("UTF-8"));
	}

	private static void fail(IRequestListener listener, Exception e, Object state) {
		if (e instanceof HttpStatusException) {
			listener.onHttpStatusException((HttpStatusException) e, state);
		} else if (e instanceof JSONException) {
			listener.onJSONException((JSONException) e, state);
		} else if (e instanceof ConnectTimeoutException) {
			listener.onConnectTimeoutException((ConnectTimeoutException) e, state);
		} else if (e instanceof SocketTimeoutException) {
			listener.onSocketTimeoutException((SocketTimeoutException) e, state);
		} else if (e instanceof MalformedURLException) {
			listener.onMalformedURLException((MalformedURLException) e, state);
		} else if (e instanceof UnknownHostException) {
			listener.onNetworkUnavailableException(
					new NetworkUnavailableException(e.getMessage()), state);
		} else if (e instanceof IOException) {
			listener.onIOException((IOException) e, state);
		} else {
			listener.onUnknowException(e, state);
		}
	}
}
