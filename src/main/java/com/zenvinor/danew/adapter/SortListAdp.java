/*
 * Shows a list of community sections, one row per SortListBean, with the section name, topic,
 * reply and today's counts, the admin and the last post time. getView inflates or recycles a row
 * and gives its item layout the next of four backgrounds from a counter kept across calls. It then
 * fills the text fields from the bean at that position. The data list is held by reference, so its
 * size at each getCount call sets the row count.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.SortListBean;

import java.util.ArrayList;

public class SortListAdp extends BaseAdapter {
	// 上下文
	private Context mContext;
	// 存放列表数据的集合
	private ArrayList<SortListBean> dataList;
	/* 在android中资源文件R.java中定义了各个待使用的引用类型的ID，使用它们，即可用来加载资源。*/
	private int[] bgs = new int[] { R.drawable.section_list_bg1,
			R.drawable.section_list_bg2, R.drawable.section_list_bg3,
			R.drawable.section_list_bg4 };
	/**
	 * Starts at 4 so the first getView call picks bgs[4 % 4], the first background; it advances
	 * once per getView call, not per position.
	 */
	private int bgIndex = 4;

	// 构造
	public SortListAdp(Context context, ArrayList<SortListBean> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

	// 返回列表长度
	@Override
	public int getCount() {
		return dataList.size();
	}

	// 返回位置本身
	@Override
	public Object getItem(int position) {
		return position;
	}

	// 返回某一位置item的id
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView为null时新建视图，否则复用已缓存的ViewHolder
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.community_sort_item,
					null);
			holder = new ViewHolder();
			holder.textSortName = (TextView) convertView
					.findViewById(R.id.textSortName);
			holder.textTopicNum = (TextView) convertView
					.findViewById(R.id.textTopicNum);
			holder.textReplyNum = (TextView) convertView
					.findViewById(R.id.textReplyNum);
			holder.textTodayNum = (TextView) convertView
					.findViewById(R.id.textTodayNum);
			holder.textLastTime = (TextView) convertView
					.findViewById(R.id.textLastTime);
			holder.textAdmin = (TextView) convertView
					.findViewById(R.id.textAdmin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每次取视图时轮流使用四种背景
		View v = convertView.findViewById(R.id.relItem);
		System.out.println(bgIndex % 4);
		// The index is taken modulo 4 before the increment, so calls one to five use backgrounds
		// 0, 1, 2, 3, 0. Rows are rebound while scrolling, so the same position can get a
		// different background each time it is drawn.
		v.setBackgroundResource(bgs[bgIndex++ % 4]);

		SortListBean bean = dataList.get(position);

		// 将各个字段设置为对应控件的显示内容
		holder.textSortName.setText(bean.getSortName());
		holder.textTopicNum.setText(bean.getTopicNum());
		holder.textReplyNum.setText(bean.getReplyNum());
		holder.textTodayNum.setText(bean.getTodayNum());
		holder.textAdmin.setText(bean.getForumadmin());
		// The last-post time is read from a nested object, so each bean needs a lastpost value for
		// its row to bind.
		holder.textLastTime.setText(bean.getLastpost().getPostdate());

		return convertView;
	}

	class ViewHolder {
		TextView textSortName;
		TextView textTopicNum;
		TextView textReplyNum;
		TextView textTodayNum;
		TextView textAdmin;
		TextView textLastTime;
	}
}
