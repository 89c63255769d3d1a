/*
 * Binds PhoneBean entries to recycled layout_phone_item rows, writing the name and phone number
 * into two TextViews that are found anew on each bind. The list is held by reference, so edits by
 * the caller appear after notifyDataSetChanged.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.PhoneBean;

import java.util.List;

/**
 * Lists one category of service phones, name and number, one layout_phone_item row each.
 */
public class PhoneListAdapter extends BaseAdapter {
	private Context context;
	private List<PhoneBean> listBean;

	public PhoneListAdapter(Context context, List<PhoneBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		// A null list means zero rows, which keeps getView's indexed reads from being reached.
		return listBean == null ? 0 : listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_phone_item, null);
		}
		TextView textViewName = (TextView) convertView.findViewById(R.id.textView_name);
		// The bean is fetched twice by position; both reads return the same element as long as the
		// list is not changed during the bind.
		textViewName.setText(listBean.get(position).getName());
		((TextView) convertView.findViewById(R.id.textView_number)).setText(listBean.get(position)
				.getPhoneNumber());
		return convertView;
	}
}
