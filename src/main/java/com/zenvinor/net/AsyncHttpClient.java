package com.zenvinor.net;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Runs each request in a context of its own over the client's one, which still gives the
	 * cookie store. HttpClient keeps a request's connection in its context, so two requests of one
	 * client running at once in one context could read each other's, after it was released.
	 */
	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
