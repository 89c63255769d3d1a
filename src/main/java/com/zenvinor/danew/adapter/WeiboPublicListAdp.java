/*
 * Shows a feed of Weibo posts, one row per WeiboDocBean, with comment and repost counts, the time,
 * the text and an optional picture. The two constructors differ in their starting data. One begins
 * with an empty array and no screen name; the other takes the posts and the name shown on every
 * row. getView recycles rows through a ViewHolder and loads pictures with the Universal Image
 * Loader singleton, which needs its configuration set before the first picture row is drawn.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.WeiboDocBean;
import com.zenvinor.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeiboPublicListAdp extends BaseAdapter {
	private Context mContext;
	private WeiboDocBean[] bean;
	private String screenName;
	private ListView mListView;
	private Drawable defaultDrawable;

	/**
	 * This form starts with no posts, so the list shows no rows.
	 */
	public WeiboPublicListAdp(Context context, ListView listView) {
		super();
		mContext = context;
		mListView = listView;
		// An empty array rather than null lets getCount return 0 instead of failing.
		bean = new WeiboDocBean[0];
		defaultDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
	}

	public WeiboPublicListAdp(Context context, WeiboDocBean[] bean,
			ListView mListView, String screenName) {
		super();
		mContext = context;
		this.mListView = mListView;
		this.bean = bean;
		this.screenName = screenName;
		defaultDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.weibo_public_list_item, null);
			holder = new ViewHolder();
			holder.textCommentCount = (TextView) convertView
					.findViewById(R.id.text_weibo_list_item_comment_count);
			holder.textDate = (TextView) convertView
					.findViewById(R.id.text_weibo_list_item_date);
			holder.textDoc = (TextView) convertView
					.findViewById(R.id.text_weibo_list_item_content);
			holder.textRepostCount = (TextView) convertView
					.findViewById(R.id.text_weibo_list_item_repost_count);
			holder.textScreenName = (TextView) convertView
					.findViewById(R.id.text_weibo_list_item_name);
			holder.imgLayout = (SmartImageView) convertView
					.findViewById(R.id.linearlayout_weibo_list_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textCommentCount.setText("评论数："
				+ bean[position].getComment_count());
		holder.textDate.setText(bean[position].getTime());
		// When the post carries original text, it is shown after the post's own text with three
		// spaces between; otherwise only the post text appears.
		if (bean[position].getText_orig() == null) {
			holder.textDoc.setText(bean[position].getText());
		} else {
			holder.textDoc.setText(bean[position].getText() + "   "
					+ bean[position].getText_orig());
		}
		holder.textRepostCount.setText("转发数"
				+ bean[position].getRepost_count());
		holder.textScreenName.setText("示例新闻");
		// Every row shows the screen name passed to the constructor, not a name taken from the
		// post.
		holder.textScreenName.setText(screenName);

		// The picture view is shown and loaded only for posts with a picture URL, and hidden
		// otherwise. Visibility is set both ways because a recycled row may come from a post of
		// the other kind.
		if (bean[position].getPicUrl() != null) {

			holder.imgLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean[position].getPicUrl(),holder.imgLayout);
		} else {
			holder.imgLayout.setVisibility(View.GONE);
		}
		return convertView;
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

	/**
	 * Holds a row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView textScreenName;
		TextView textDate;
		TextView textDoc;
		TextView textRepostCount;
		TextView textCommentCount;
		SmartImageView imgLayout;
	}

}
