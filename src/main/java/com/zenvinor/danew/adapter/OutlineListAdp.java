/*
 * Shows each column name string as one outline_list_item row. No ViewHolder is kept, so the name
 * view is looked up again on every bind.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import java.util.ArrayList;

/**
 * Lists the news column names on the offline screen.
 */
public class OutlineListAdp extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public OutlineListAdp(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of a NullPointerException.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes and do not stay with an item
		// across updates.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.outline_list_item, null);
		}
		TextView textName = (TextView) convertView.findViewById(R.id.text_outline_name);
		textName.setText(list.get(position));
		return convertView;
	}
}
