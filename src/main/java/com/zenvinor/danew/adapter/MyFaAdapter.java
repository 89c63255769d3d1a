/*
 * Binds a raw ArrayList of mixed beans to recycled my_fa_list_item rows with title, content and
 * date views. All three views are filled through a ViewHolder kept in the row tag. getView picks
 * the accessors by checking each bean's runtime type.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.MyFaBean;
import com.zenvinor.danew.bean.MyHuiBean;

import java.util.ArrayList;

/**
 * Lists the user's own threads (MyFaBean) or replies (MyHuiBean): title, content and date. One
 * list serves both tabs, so each row is shown by the kind of its bean.
 */
public class MyFaAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw type: getView treats any element that is not a MyFaBean as a MyHuiBean.
	 */
	private ArrayList list;

	public MyFaAdapter(Context context, ArrayList list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero rows for a null list keeps the unchecked get calls below from running.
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
			convertView = View.inflate(context, R.layout.my_fa_list_item, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_my_fa_title);
			holder.textContent = (TextView) convertView.findViewById(R.id.text_my_fa_content);
			holder.textDate = (TextView) convertView.findViewById(R.id.text_my_fa_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = list.get(position);
		// Example: a MyFaBean fills the date from getPastdate, while a MyHuiBean uses getSubject
		// and getPostdate. An element of any other type throws ClassCastException at the cast in
		// the else branch.
		if (item instanceof MyFaBean) {
			MyFaBean bean = (MyFaBean) item;
			holder.textTitle.setText(Html.fromHtml(bean.getTitle()));
			holder.textContent.setText(Html.fromHtml(bean.getContent()));
			holder.textDate.setText(bean.getPastdate());
		} else {
			MyHuiBean bean = (MyHuiBean) item;
			holder.textTitle.setText(Html.fromHtml(bean.getSubject()));
			holder.textContent.setText(Html.fromHtml(bean.getContent()));
			holder.textDate.setText(bean.getPostdate());
		}
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textContent;
		TextView textDate;
	}
}
