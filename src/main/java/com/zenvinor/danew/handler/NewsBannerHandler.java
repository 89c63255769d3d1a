/*
 * Builds a BannerBean from the "banner_list" array, with one PublicListItemBean per entry carrying
 * cid, title, id, title picture, type and url.
 */
package com.zenvinor.danew.handler;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.danew.bean.BannerBean;
import com.zenvinor.danew.bean.PublicListItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsBannerHandler extends BaseJSONObjectHandler {

	@Override
	public Object parseJSON(JSONObject json) {
		BannerBean bannerBean = new BannerBean();
		try {
			if (json != null) {
				JSONArray jsonArray = json.getJSONArray("banner_list");
				ArrayList<PublicListItemBean> items = new ArrayList<PublicListItemBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					PublicListItemBean publicListItemBean = new PublicListItemBean();
					// cid is read as a string and parsed. A non-numeric value throws
					// NumberFormatException, which the JSONException catch below does not handle.
					publicListItemBean.setCid(Integer.parseInt(item
							.getString("cid")));
					publicListItemBean.setTitle(item.getString("title"));
					publicListItemBean.setId(item.getInt("id"));
					publicListItemBean
							.setTitle_pic(item.getString("titlepic"));
					publicListItemBean.setType(item.getString("type"));
					publicListItemBean.setUrl(item.getString("url"));
					items.add(publicListItemBean);
				}
				// The list is attached only after every entry has parsed. A JSONException leaves
				// the bean without items, and a null json also returns it empty.
				bannerBean.setBean(items);
				return bannerBean;
			}
			return bannerBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bannerBean;
	}

}
