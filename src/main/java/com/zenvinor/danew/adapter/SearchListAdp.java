/*
 * Feeds search results from a SearchListBean into a list, one row per entry, capped at twenty
 * rows. getCount sets how many rows the list asks for. getView then writes the title and date of
 * the entry at that position into a row whose child views are cached in a ViewHolder. The bean is
 * held by reference, so rows show its list as it stands when they are drawn.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.SearchListBean;
import com.zenvinor.image.SmartImageView;

public class SearchListAdp extends BaseAdapter {
	private SearchListBean bean;
	private Context context;

	public SearchListAdp(Context context, SearchListBean bean) {
		super();
		this.bean = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null bean gives 0 rows; otherwise the count is the list size limited to 20, so 35
		// results show rows 0 to 19 only. Because the list never asks for a position at or past
		// this count, getView is not reached while the bean is null.
		return bean == null ? 0
				: bean.getSearch_list().size() == 0 ? 0 : bean.getSearch_list()
						.size() <= 20 ? bean.getSearch_list().size() : 20;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this is not capped at 20 and indexes straight into the result list.
		return bean.getSearch_list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views are looked up once; a recycled row brings its
		// holder back through the tag set below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_list_item_title,
					null);
			holder = new ViewHolder();
			holder.imageViewIcon = (SmartImageView) convertView
					.findViewById(R.id.item_icon);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.imageViewHot = (TextView) convertView
					.findViewById(R.id.item_hot_flag);
			holder.textViewArtical = (TextView) convertView
					.findViewById(R.id.item_artical);
			holder.textViewDate = (TextView) convertView
					.findViewById(R.id.item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textViewTitle.setText(bean
				.getSearch_list().get(position)
				.getPost_title());
		// The icon is hidden on every bound row, so search results show text and date only.
		holder.imageViewIcon.setVisibility(View.GONE);
		holder.textViewDate.setText(bean.getSearch_list()
				.get(position).getPost_date());
		return convertView;
	}

	class ViewHolder {
		SmartImageView imageViewIcon;
		TextView textViewTitle;
		TextView imageViewHot;
		TextView textViewArtical;
		TextView textViewDate;
	}

}
