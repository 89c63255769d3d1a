/*
 * Binds TopicBean entries to recycled topic_list_item rows holding a picture, title, description
 * and hit count. The four views are cached in a ViewHolder set as the row tag. The picture is
 * fetched by URL through the Universal Image Loader singleton, and the text fields are set
 * directly from the bean.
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
import com.zenvinor.danew.bean.TopicBean;

import java.util.ArrayList;

/**
 * Lists the topics: picture, title, description and hits.
 */
public class TopicAdapter extends BaseAdapter {
	private ArrayList<TopicBean> list;
	private Context context;

	/**
	 * The argument order is list first and context second, unlike the other adapters in this
	 * package.
	 */
	public TopicAdapter(ArrayList<TopicBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.topic_list_item, null);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_topic_pic);
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_topic_title);
			holder.textDescrip = (TextView) convertView.findViewById(R.id.text_topic_descrip);
			holder.textHits = (TextView) convertView.findViewById(R.id.text_topic_hits);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.getTopicPic(), holder.imgPic);
		holder.textTitle.setText(bean.getTopicTitle());
		holder.textDescrip.setText(bean.getTopicDescrip());
		// Concatenating with "" turns the hit count into a String, so setText(CharSequence) is
		// used; an int passed directly would be read as a string resource id.
		holder.textHits.setText(bean.getTopicHits() + "");
		return convertView;
	}

	class ViewHolder {
		ImageView imgPic;
		TextView textTitle;
		TextView textDescrip;
		TextView textHits;
	}
}
