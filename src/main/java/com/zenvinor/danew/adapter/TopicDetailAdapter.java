/*
 * Lists the TopicDetailBean titles of one section in topic_detail_list_item rows. convertView is
 * reused when offered, and since no holder is kept, the title TextView is looked up on each bind.
 * Item ids are positions, so they change when the list is reordered.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.TopicDetailBean;

import java.util.ArrayList;

/**
 * Lists the news titles of one section of a topic.
 */
public class TopicDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TopicDetailBean> list;

	public TopicDetailAdapter(Context context, ArrayList<TopicDetailBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// An absent list shows as an empty section.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.topic_detail_list_item, null);
		}
		TextView textTitle = (TextView) convertView.findViewById(R.id.text_topic_detail_title);
		textTitle.setText(list.get(position).getTitle());
		return convertView;
	}
}
