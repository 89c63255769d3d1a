/*
 * Binds each MinShengBean to a recycled community_item row, rendering the subject as HTML and the
 * post date as plain text. A ViewHolder stored in the row's tag avoids repeated findViewById calls
 * when ListView hands back a convertView.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.MinShengBean;

import java.util.ArrayList;

/**
 * Lists the 民声 articles (subject and date) in community_item rows. The list is kept by reference;
 * the row id is the position.
 */
public class MinShengAdp extends BaseAdapter {
	private Context mContext;
	private ArrayList<MinShengBean> dataList;

	public MinShengAdp(Context context, ArrayList<MinShengBean> list) {
		this.mContext = context;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView, which index the list directly,
		// are not reached.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.community_item, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.textItemTitle);
			holder.textTime = (TextView) convertView.findViewById(R.id.textItemPostTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MinShengBean item = dataList.get(position);
		// The subject goes through Html.fromHtml, so markup or entities in it are shown as
		// formatted text; the date is set unchanged.
		holder.textTitle.setText(Html.fromHtml(item.getSubject()));
		holder.textTime.setText(item.getPostdate());
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textTime;
	}
}
