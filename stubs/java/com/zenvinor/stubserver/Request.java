package com.zenvinor.stubserver;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement content server (stands in for the portal, Weibo and QQ servers): one request as the
 * routes see it. params merges the query string with a form or multipart body; files maps each
 * uploaded multipart field to the file it was saved in.
 */
public class Request {

	public String method;
	/** Host header without the port, lower case. */
	public String host;
	public String path;
	/** The raw body, unless it was a form or multipart body. */
	public String body;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public String param(String name) {
		return params.get(name);
	}

	/** The parameter as a number, or def when it is missing or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
