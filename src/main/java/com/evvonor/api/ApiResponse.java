/*
 * Reads an HTTP response into its status code and full UTF-8 body when constructed, unzipping gzip
 * bodies first, so nothing is left to read from the connection afterwards; asJSONObject then turns
 * that stored body into JSON or an ApiException.
 */
package com.evvonor.api;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答：构造时读完应答体（释放连接，gzip 时解压）
 */
public class ApiResponse {

	private int statusCode;
	private String body;

	public ApiResponse(HttpResponse response) throws IOException {
		statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		// Without an entity the body stays null.
		if (entity != null) {
			Header encoding = entity.getContentEncoding();
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				entity = new GzipDecompressingEntity(entity);
			}
			body = EntityUtils.toString(entity, "UTF-8");
		}
	}

	/**
	 * 应答体按 JSON 对象解析；非 200 应答或解析失败时抛出
	 */
	public JSONObject asJSONObject() throws ApiException {
		// Any status other than 200, including other 2xx codes, fails before parsing, and the
		// message carries both the status and the body.
		if (statusCode != HttpStatus.SC_OK) {
			throw new ApiException("HTTP " + statusCode + ": " + body);
		}
		try {
			// A missing body is parsed as the empty string, which JSONObject rejects, so it also
			// ends in ApiException.
			return new JSONObject(body == null ? "" : body);
		} catch (JSONException e) {
			throw new ApiException(e.getMessage() + ":" + body, e);
		}
	}
}
