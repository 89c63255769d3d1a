/*
 * Same contract as BaseHandler: one JSON object in, one result object out.
 */
package com.zenvinor.base;

import org.json.JSONObject;

public abstract class BaseJSONObjectHandler {

	public abstract Object parseJSON(JSONObject json);
}
