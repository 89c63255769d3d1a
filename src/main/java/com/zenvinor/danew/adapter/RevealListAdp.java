/*
 * Binds RevealListBean posts to community_reveal_item rows, showing the title parsed as HTML, the
 * poster's name, replies over hits, and an optional picture. A ViewHolder in the view's tag lets
 * reused rows skip the view lookups. The picture view's visibility is set on every bind, so a
 * recycled row does not keep the previous post's image visible.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.RevealListBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RevealListAdp extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<RevealListBean> dataList;
	PullToRefreshListView list;
	
	public RevealListAdp(Context context, ArrayList<RevealListBean> dataList,PullToRefreshListView list) {
		this.mContext = context;
		this.dataList = dataList;
		this.list = list;
		
	}

	@Override
	public int getCount() {
		// The count is the list's size, so the list given to the constructor must be non-null.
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
			convertView = View.inflate(mContext, R.layout.community_reveal_item, null);
			holder = new ViewHolder();
			holder.textRevealTitle = (TextView) convertView.findViewById(R.id.textRevealTitle);
			holder.textRevealComments = (TextView) convertView.findViewById(R.id.textRevealComments);
			holder.textRevealTime = (TextView) convertView.findViewById(R.id.textRevealPostTime);
			holder.imgAtyPic =(ImageView)convertView.findViewById(R.id.img_aty_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		RevealListBean item = dataList.get(position);
		holder.textRevealTitle.setText(Html.fromHtml(item.getRevealTitle())); 
		holder.textRevealTime.setText(item.getName());
		// Example: 5 replies and 120 hits show as "5/120".
		holder.textRevealComments.setText(item.getReplies()+"/"+item.getHits());
		System.out.println(item.getPic());
		
		// An empty pic string hides the image view, and any other value is passed to ImageLoader
		// as a URL. getPic must be non-null for this comparison.
		if(item.getPic().equals("")){
			holder.imgAtyPic.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(item.getPic(), holder.imgAtyPic);
			// Both branches set visibility, so a row hidden for an earlier post becomes visible
			// again when reused for a post with a picture.
			holder.imgAtyPic.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView textRevealTitle;
		TextView textRevealComments;
		TextView textRevealTime;
		ImageView imgAtyPic;
	}
}
