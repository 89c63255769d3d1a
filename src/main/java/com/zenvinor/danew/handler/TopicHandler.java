/*
 * Handles the topic list response. On success it parses the "topic" array into TopicBean objects
 * and sends the list to the TopicOfNews.NetHandler given at construction, as a Message with what
 * set to 1.
 */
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
	 * A new list is created on each success, so lists already handed to the handler are not
	 * modified later.
	 */
	ArrayList<TopicBean> list;

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		JSONArray topics;
		JSONObject json;
		try {
			System.out.println(content);
			json = new JSONObject(content);
			topics = json.getJSONArray("topic");
			list = new ArrayList<TopicBean>();
			for (int i = 0; i < topics.length(); i++) {
				bean = new TopicBean();
				JSONObject item = (JSONObject) topics.get(i);
				// id and hits are parsed from strings. A non-numeric value throws
				// NumberFormatException, which escapes onSuccess because only JSONException is
				// caught.
				bean.setTopicId(Integer.parseInt(item.getString("id")));
				bean.setTopicHits(Integer.parseInt(item.getString("hits")));
				bean.setTopicTitle(item.getString("title"));
				bean.setTopicContent(item.getString("content"));
				bean.setTopicDescrip(item.getString("descrip"));
				bean.setTopicPic(item.getString("title_pic"));
				list.add(bean);
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			// After a parse error, no message is sent.
			e.printStackTrace();
		}
	}

}
