/*
 * Shows the reposts of a Weibo post from a fixed array, one row per WeiboRepostBean, reusing the
 * comment row layout and its view IDs. Binding matches the comment list: the author name, a photo
 * when a URL is present, the formatted time and the repost text. The array length is the row
 * count, so a null array would fail in getCount.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.WeiboRepostBean;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImage;

import java.util.Date;

public class WeiboRepostListAdp extends BaseAdapter {
	private Context mContext;
	private WeiboRepostBean[] bean;

	public WeiboRepostListAdp(Context context, WeiboRepostBean[] bean) {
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
			// The comment item layout serves here too, so changes to it or its IDs affect both
			// lists.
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

		// The photo is replaced only when the repost has a URL; otherwise the image view keeps
		// what it showed before.
		if (bean[position].getPhotoUrl() != null) {

			WebImage image = new WebImage(bean[position].getPhotoUrl());
			holder.imgPhoto.setImage(image);
		}
		// The bean's date value becomes a Date, shown as a four-digit year, two-digit month and
		// day, then hour and minute.
		Date date = new Date(bean[position].getDate());
		String dateFormated = (String) DateFormat.format("yyyy-MM-dd kk:mm",
				date);
		holder.textName.setText(bean[position].getName());
		holder.textDate.setText(dateFormated);
		holder.textContent.setText(bean[position].getContent());
		return convertView;
	}

	class ViewHolder {
		SmartImageView imgPhoto;
		TextView textName;
		TextView textDate;
		TextView textContent;
	}

}
