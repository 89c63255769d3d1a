/*
 * Parses the "result" array into PublicListItemBean entries (id, title, content, hits, type, title
 * picture) and stores them in a NewsOtherListBean.
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.danew.bean.PublicListItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTopListHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject json) {
		NewsOtherListBean bean = new NewsOtherListBean();
		try {
			if (json != null) {
				JSONArray resultArray = json.getJSONArray("result");
				PublicListItemBean[] publicListItemBean = new PublicListItemBean[resultArray
						.length()];
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject item = resultArray.getJSONObject(i);
					publicListItemBean[i] = new PublicListItemBean();
					publicListItemBean[i].setId(item.getInt("id"));
					publicListItemBean[i].setTitle(item.getString("title"));
					publicListItemBean[i].setContent(item.getString("content"));
					publicListItemBean[i].setHits(item.getString("hits"));
					// The opt reads mean an absent type or title_pic does not throw, unlike the
					// get reads above.
					publicListItemBean[i].setType(item.optString("type", ""));
					// An empty or absent title_pic becomes the text "null"; any other value, even
					// a single character, is kept.
					if (item.optString("title_pic", "").equals("")) {
						publicListItemBean[i].setTitle_pic("null");
					} else {
						publicListItemBean[i].setTitle_pic(item.optString(
								"title_pic", ""));
					}
				}
				// Set only after all items have parsed; after a JSONException the bean is returned
				// without a result.
				bean.setResult(publicListItemBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
