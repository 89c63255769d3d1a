/*
 * Base for parsers that turn one JSON object into a result object.
 */
package com.zenvinor.base;

import org.json.JSONObject;

public abstract class BaseHandler {

	public abstract Object parseJSON(JSONObject json);
}
