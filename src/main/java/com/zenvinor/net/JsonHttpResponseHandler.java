package com.zenvinor.net;

/**
 * Besides the parsed JSON, hands the raw body to onSuccess(String) once the JSON callbacks ran.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	private String responseBody;

	@Override
	protected void sendSuccessMessage(int statusCode, String responseBody) {
		this.responseBody = responseBody;
		super.sendSuccessMessage(statusCode, responseBody);
	}

	@Override
	protected void handleSuccessJsonMessage(int statusCode, Object jsonResponse) {
		super.handleSuccessJsonMessage(statusCode, jsonResponse);
		onSuccess(responseBody);
	}
}
