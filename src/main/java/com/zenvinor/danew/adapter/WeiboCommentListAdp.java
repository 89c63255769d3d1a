/*
 * Shows the comments of a Weibo post from a fixed array, one row per WeiboCommentBean, with the
 * author name, photo, formatted time and text. getView inflates or recycles a row, caches its
 * views in a ViewHolder and binds the bean at that position. The array length is the row count, so
 * a null array would fail in getCount.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.WeiboCommentBean;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImage;

import java.util.Date;

public class WeiboCommentListAdp extends BaseAdapter {
	private Context mContext;
	private WeiboCommentBean[] bean;
	private String screenName;

	public WeiboCommentListAdp(Context context, WeiboCommentBean[] bean) {
		mContext = context;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		return bean.length;
	}

	@Override
	public Object getItem(int position) {
		return bean[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.weibo_comment_list_item, null);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView
					.findViewById(R.id.text_weibo_comment_list_item_name);
			holder.textDate = (TextView) convertView
					.findViewById(R.id.text_weibo_comment_list_item_date);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.text_weibo_comment_list_item_content);
			holder.imgPhoto = (SmartImageView) convertView
					.findViewById(R.id.img_weibo_comment_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A WebImage is built from the photo URL and set only when a URL exists; with no URL the
		// image view keeps what it already showed.
		if (bean[position].getPhotoUrl() != null) {

			WebImage image = new WebImage(bean[position].getPhotoUrl());
			holder.imgPhoto.setImage(image);
		}
		// The bean's date value is turned into a Date and formatted as a four-digit year,
		// two-digit month and day, then hour and minute.
		Date date = new Date(bean[position].getDate());
		String dateFormated = (String) DateFormat.format("yyyy-MM-dd kk:mm",
				date);
		holder.textName.setText(bean[position].getName());
		holder.textDate.setText(dateFormated);
		holder.textContent.setText(bean[position].getContent());
		return convertView;
	}

	/**
	 * Holds the four child views of a row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		SmartImageView imgPhoto;
		TextView textName;
		TextView textDate;
		TextView textContent;
	}

}
