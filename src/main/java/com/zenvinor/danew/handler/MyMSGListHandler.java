/*
 * Turns the "inform_list" array into a list of string maps keyed id, title, inserttime and
 * is_read, with the numeric fields converted to text.
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseJSONObjectHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMSGListHandler extends BaseJSONObjectHandler {
	/**
	 * Because the list is held as a field, each call on the same instance appends to the list
	 * returned by earlier calls.
	 */
	private List<Map<String, String>> result = new ArrayList<Map<String, String>>();

	@Override
	public List<Map<String, String>> parseJSON(JSONObject json) {
		JSONObject object;
		try {
			JSONArray array = json.getJSONArray("inform_list");
			for (int i = 0, len = array.length(); i < len; i++) {
				object = (JSONObject) array.opt(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", object.getInt("id") + "");
				map.put("title", object.getString("title"));
				map.put("inserttime", object.getString("inserttime"));
				map.put("is_read", object.getInt("is_read")+"");
				result.add(map);
			}
		} catch (JSONException e) {
			// Maps added before a failing element stay in the returned list.
			e.printStackTrace();
		}

		return result;
	}
}
