/*
 * Adapts the app_list inside a RecommendListBean to recycled recommend_list_item rows. Each icon
 * is loaded by URL through the Universal Image Loader singleton, and the name and description are
 * set as text. The wrapper bean is kept rather than its list, so the list is read through
 * getApp_list on every call.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvinor.danew.bean.RecommendItemBean;
import com.zenvinor.danew.bean.RecommendListBean;

/**
 * Lists the recommended apps: icon, name and description.
 */
public class RecommendAdp extends BaseAdapter {
	private Context context;
	private RecommendListBean listBean;

	public RecommendAdp(Context context, RecommendListBean listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		// Both the wrapper and its app_list may be null before data arrives; either case yields an
		// empty list.
		if (listBean == null || listBean.getApp_list() == null) {
			return 0;
		}
		return listBean.getApp_list().size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.getApp_list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.recommend_list_item, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_recommend_icon);
			holder.textName = (TextView) convertView.findViewById(R.id.text_recommend_name);
			holder.textDescription = (TextView) convertView
					.findViewById(R.id.text_recommend_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendItemBean bean = listBean.getApp_list().get(position);
		// displayImage loads asynchronously and ties the request to this ImageView, so when a row
		// is recycled the newer request replaces the older one.
		ImageLoader.getInstance().displayImage(bean.getIcon(), holder.imgIcon);
		holder.textName.setText(bean.getName());
		holder.textDescription.setText(bean.getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView textName;
		TextView textDescription;
	}
}
