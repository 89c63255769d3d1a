/*
 * Renders news headline rows from the result array of a NewsOtherListBean into
 * news_list_item_title views. Rows are reused through a ViewHolder kept in the view's tag. Each
 * bind shows or hides the thumbnail based on the picture path and the global SHOW_PIC switch. It
 * then uses the item's type code to restyle the date field as either a hit count or a fixed label
 * on a coloured background. The two-argument constructor leaves the bean null, which getCount
 * reports as an empty list.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ListTitleAdp extends BaseAdapter {
	private NewsOtherListBean bean;
	private Context mContext;

	private ListView mListView;

	public ListTitleAdp(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}

	public ListTitleAdp(Context context, NewsOtherListBean bean,
			ListView listView) {
		mContext = context;
		mListView = listView;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null bean, a null array and a zero-length array all give 0 rows, so getView is never
		// reached before a bean with items is set.
		if (bean == null || bean.getResult() == null
				|| bean.getResult().length == 0) {
			return 0;
		}
		return bean.getResult().length;
	}

	@Override
	public Object getItem(int position) {
		return bean.getResult()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_list_item_title,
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

		// The thumbnail is hidden when the path ends in the literal text "null", and also when
		// SHOW_PIC is off. In either case a reused row does not show the previous item's image.
		if (bean.getResult()[position].getTitle_pic().endsWith("null")) {
			holder.imageViewIcon.setVisibility(View.GONE);
		} else {
			// SHOW_PIC is read on every bind, so a change to it takes effect as rows are next
			// bound.
			if (BaseApplicationDahe.SHOW_PIC) {
				holder.imageViewIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						bean.getResult()[position].getTitle_pic(),
						holder.imageViewIcon);
			}
			else {
				holder.imageViewIcon.setVisibility(View.GONE);
			}
		}

		holder.textViewTitle.setText(bean.getResult()[position].getTitle());
		// Removes every image paragraph from the content. The first pattern is case-insensitive,
		// spans lines and lazily removes what lies between "<p><img" and "/></p>". The next two
		// calls then remove those markers. Example: "a<p><img src=x/></p>b" becomes
		// "a<p><img/></p>b", then "a/></p>b", then "ab".
		String content = bean.getResult()[position].getContent()
				.replaceAll("(?is)(?<=<p><img).*?(?=/></p>)", "")
				.replaceAll("<p><img", "").replaceAll("/></p>", "");
		
		Html.fromHtml(content);

		// The date field first gets the hit count plus a fixed suffix. Type "1" keeps that text,
		// while types "2" to "4" overwrite it with a label.
		holder.textViewDate.setText(bean.getResult()[position].getHits() + "\u70ed\u5ea6");

		// Type "1" resets the background to transparent and the text to black9. This undoes the
		// colours a recycled row may still carry from a labelled type. Type values outside "1" to
		// "4" leave the recycled view's colours unchanged.
		if (bean.getResult()[position].getType().equals("1")) {
			holder.textViewDate.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
			holder.textViewDate.setTextColor(mContext.getResources().getColor(
					R.color.black9));
		} else if (bean.getResult()[position].getType().equals("2")) {// 专题
			holder.textViewDate.setText("\u4e13\u9898");
			holder.textViewDate.setTextColor(Color.WHITE);
			holder.textViewDate.setBackgroundColor(mContext.getResources()
					.getColor(R.color.red));
		} else if (bean.getResult()[position].getType().equals("3")) {// 活动
			holder.textViewDate.setText("\u6d3b\u52a8");
			holder.textViewDate.setTextColor(Color.WHITE);
			holder.textViewDate.setBackgroundColor(mContext.getResources()
					.getColor(R.color.redtext));
		} else if (bean.getResult()[position].getType().equals("4")) {// 图片
			holder.textViewDate.setText("\u56fe\u7247");
			holder.textViewDate.setTextColor(Color.WHITE);
			holder.textViewDate.setBackgroundColor(mContext.getResources()
					.getColor(R.color.redtext));
		}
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
