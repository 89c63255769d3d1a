/*
 * Fills a NewsDetailBean from the response status and from the "result" object, which holds cid,
 * content, title, inserttime and from.
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.danew.bean.NewsDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject json) {
		NewsDetailBean bean = new NewsDetailBean();
		if (json != null) {
			try {
				// Status is fetched as a string and then parsed, so both "1" and 1 in the response
				// give 1.
				bean.setStatus(Integer.parseInt(json.getString("status")));
				bean.setMsg(json.optString(""));
				JSONObject result = json.getJSONObject("result");
				bean.setCid(result.getInt("cid"));
				bean.setContent(result.getString("content"));
				bean.setTitle(result.getString("title"));
				bean.setInserttime(result.getInt("inserttime"));
				bean.setFrom(result.getString("from"));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

}
