/*
 * Binds a list of activity beans to rows built from community_aty_item, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each bind fills in the title, post date and count,
 * maps the two status codes to labels, and shows or hides the picture, loading it through the
 * shared ImageLoader.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.AtyListBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AtyListAdp extends BaseAdapter {

	private Context mContext;
	private ArrayList<AtyListBean> dataList;
	PullToRefreshListView list;
	int tag;

	public AtyListAdp(Context mContext, ArrayList<AtyListBean> dataList,
			PullToRefreshListView list) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are looked up and cached.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.community_aty_item, null);
			holder = new ViewHolder();
			holder.textAtyTitle = (TextView) convertView
					.findViewById(R.id.textAtyTitle);
			holder.textAtyTime = (TextView) convertView
					.findViewById(R.id.textAtyPostTime);
			holder.textAtyCountNum = (TextView) convertView
					.findViewById(R.id.textAtyCountNum);
			holder.textHdStatus = (TextView) convertView
					.findViewById(R.id.textHdStatus);
			holder.textMyStatus = (TextView) convertView
					.findViewById(R.id.textMyStatus);
			holder.imgAtyPic = (ImageView) convertView
					.findViewById(R.id.img_aty_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AtyListBean item = dataList.get(position);
		holder.textAtyTitle.setText(item.getAtyTitle());
		holder.textAtyTime.setText(item.getPostdate());
		holder.textAtyCountNum.setText(item.getAtyCountNum());

		// Both codes are compared as strings. A value outside the listed ones sets no text, so a
		// recycled row keeps the label of the item it showed before.
		String hd = item.getHd_status();
		String join = item.getJoin_status();

		if (hd.equals("0")) {
			holder.textHdStatus.setText("未开始");
		} else if (hd.equals("1")) {
			holder.textHdStatus.setText("进行中");
		} else if (hd.equals("2")) {
			holder.textHdStatus.setText("结束");
		}

		if (join.equals("0")) {
			holder.textMyStatus.setText("");
		} else if (join.equals("1")) {
			holder.textMyStatus.setText("已参加");
		}

		// An empty pic string hides the image. The else branch must set VISIBLE again because a
		// recycled row may have been hidden for an earlier item.
		if (item.getPic().equals("")) {
			holder.imgAtyPic.setVisibility(View.GONE);
		} else {

			ImageLoader.getInstance().displayImage(item.getPic(), holder.imgAtyPic);
			holder.imgAtyPic.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views after the first inflate so later binds skip findViewById.
	 */
	class ViewHolder {

		TextView textAtyTitle;
		TextView textAtyTime;
		TextView textAtyCountNum;
		TextView textHdStatus;// 活动状态 和 我的参与状态 0. 未开始 1.进行中 2.已结束
		TextView textMyStatus;
		ImageView imgAtyPic;

	}

}
