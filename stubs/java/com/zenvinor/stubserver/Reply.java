package com.zenvinor.stubserver;

/**
 * Replacement content server (stands in for the portal, Weibo and QQ servers): an answer with its
 * own HTTP status, e.g. a Weibo error {"error":...} with 400. The body is sent as JSON.
 */
public class Reply {

	public final int status;
	public final Object body;

	public Reply(int status, Object body) {
		this.status = status;
		this.body = body;
	}
}
