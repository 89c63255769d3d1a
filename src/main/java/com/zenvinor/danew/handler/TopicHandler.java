package com.zenvinor.danew.handler;

import android.os.Message;

import com.zenvinor.danew.activity.TopicOfNews;
import com.zenvinor.danew.bean.TopicBean;
import com.zenvinor.net.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题列表 AsyncHttpResponseHandler
 * 
 */
public class TopicHandler extends AsyncHttpResponseHandler {

	TopicOfNews.NetHandler mHandler;

	public TopicHandler(TopicOfNews.NetHandler handler) {
		this.mHandler = handler;
	}

	TopicBean bean;

	/**
	 * Replaced with a new list on each success, so an earlier list is not modified.
	 */
	ArrayList<TopicBean> list;

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		JSONArray js;
		JSONObject jt;
		try {
			System.out.println(arg0);
			jt = new JSONObject(arg0);
			js = jt.getJSONArray("topic");
			list = new ArrayList<TopicBean>();
			for (int i = 0; i < js.length(); i++) {
				bean = new TopicBean();
				JSONObject jx = (JSONObject) js.get(i);
				// id and hits arrive as strings. A non-numeric value throws NumberFormatException,
				// which is not caught here.
				bean.setTopicId(Integer.parseInt(jx.getString("id")));
				bean.setTopicHits(Integer.parseInt(jx.getString("hits")));
				bean.setTopicTitle(jx.getString("title"));
				bean.setTopicContent(jx.getString("content"));
				bean.setTopicDescrip(jx.getString("descrip"));
				bean.setTopicPic(jx.getString("title_pic"));
				list.add(bean);
			}
			// The message with what = 1 goes out only after the whole array has parsed. On JSON
			// errors nothing is sent.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
