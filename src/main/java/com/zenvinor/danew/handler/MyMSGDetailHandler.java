package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens the "inform" object into one string, "id;title;inserttime;content;", with a trailing
 * ';'.
 */
public class MyMSGDetailHandler extends BaseHandler {
	@Override
	public Object parseJSON(JSONObject result) {
		StringBuffer buffer = new StringBuffer();
		JSONObject o;
		try {
			o = result.getJSONObject("inform");
			buffer.append(o.getInt("id") + ";");
			buffer.append(o.getString("title") + ";");
			buffer.append(o.getString("inserttime") + ";");
			buffer.append(o.getString("content") + ";");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buffer.toString();

	}

}
