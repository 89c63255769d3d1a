/*
 * Binds a list of ForumListBean posts to community_item rows, showing each post's title, author,
 * reply count and post time. The first time a row is inflated, getView stores its four TextViews
 * in a ViewHolder kept as the view's tag. When that row is reused, the holder is read back, so
 * each later bind only sets text. The list is kept by reference, so changes the caller makes to it
 * show up on the next count and bind.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.ForumListBean;

import java.util.ArrayList;

public class ForumListAdp extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ForumListBean> dataList;
	
	public ForumListAdp(Context context, ArrayList<ForumListBean> list) {
		this.mContext = context;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// The row count is the list's size, so the list given to the constructor must be non-null.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.community_item, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.textItemTitle);
			holder.textAuthor = (TextView) convertView.findViewById(R.id.textItemAuthor);
			holder.textReplyNum = (TextView) convertView.findViewById(R.id.textItemReplyNum);
			holder.textTime = (TextView) convertView.findViewById(R.id.textItemPostTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ForumListBean item = dataList.get(position);
		// The title is parsed as HTML, so markup in it shows as styled text instead of raw tags.
		holder.textTitle.setText(Html.fromHtml(item.getTitle()));
		holder.textAuthor.setText(item.getAuthor());
		holder.textReplyNum.setText(item.getReplyNum());
		holder.textTime.setText(item.getPostdate());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView textTitle;
		TextView textAuthor;
		TextView textReplyNum;
		TextView textTime;
	}
}
