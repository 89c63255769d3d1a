/*
 * Flattens the "inform" object of a response into one string of id, title, inserttime and content,
 * each followed by a semicolon, e.g. "7;Hello;...;body;".
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMSGDetailHandler extends BaseHandler {
	@Override
	public Object parseJSON(JSONObject result) {
		StringBuffer buffer = new StringBuffer();
		JSONObject inform;
		try {
			inform = result.getJSONObject("inform");
			buffer.append(inform.getInt("id") + ";");
			buffer.append(inform.getString("title") + ";");
			buffer.append(inform.getString("inserttime") + ";");
			// If a key is missing, appending stops there, so the string keeps only the fields read
			// before it.
			buffer.append(inform.getString("content") + ";");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buffer.toString();

	}

}
