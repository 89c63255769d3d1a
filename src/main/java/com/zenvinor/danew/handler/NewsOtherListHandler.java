/*
 * Reads the "result" array into a PublicListItemBean array stored in a NewsOtherListBean; each
 * item carries id, title, content, hits, an optional type and a title picture.
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.danew.bean.PublicListItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsOtherListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject json) {
		NewsOtherListBean bean = new NewsOtherListBean();
		try {
			if (json != null) {
				JSONArray resultArray = json.getJSONArray("result");
				// The array is sized from the JSON length up front, so item i lands at index i.
				PublicListItemBean[] publicListItemBean = new PublicListItemBean[resultArray
						.length()];
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject item = resultArray.getJSONObject(i);
					publicListItemBean[i] = new PublicListItemBean();
					publicListItemBean[i].setId(item.getInt("id"));
					publicListItemBean[i].setTitle(item.getString("title"));
					publicListItemBean[i].setContent(item.getString("content"));
					publicListItemBean[i].setHits(item.getString("hits"));
					publicListItemBean[i].setType(item.optString("type", ""));
					String str = item.getString("title_pic");
					// A title_pic of two characters or fewer, such as "" or "[]", is replaced by
					// the text "null"; "a.jpg" (5 characters) is kept as is.
					if (str.length() > 2) {
						publicListItemBean[i].setTitle_pic(str);
					} else {
						publicListItemBean[i].setTitle_pic("null");
					}
				}
				// An error partway through the loop skips this line, so the bean is returned with
				// no result.
				bean.setResult(publicListItemBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
