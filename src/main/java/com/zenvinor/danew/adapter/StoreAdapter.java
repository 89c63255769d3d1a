/*
 * Shows each StoreBean as a recycled store_list_item row with its title and insert time. The two
 * TextViews are held in a ViewHolder set as the row tag. The list is not copied, so changes to it
 * show once notifyDataSetChanged is called.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.StoreBean;

import java.util.ArrayList;

/**
 * Lists the user's favourites: title and the time it was saved.
 */
public class StoreAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreBean> list;

	public StoreAdapter(Context context, ArrayList<StoreBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView assume a non-null list because they are
		// only called for positions below this count.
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
			convertView = View.inflate(context, R.layout.store_list_item, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_store_title);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_store_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StoreBean bean = list.get(position);
		holder.textTitle.setText(bean.getTitle());
		// The insert time string is shown exactly as stored in the bean, with no date formatting.
		holder.textTime.setText(bean.getInsertTime());
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textTime;
	}
}
