/*
 * Lists travel entries by name, one row per TravelBean, with a null list treated as empty. A row
 * view is inflated only when none is offered for reuse. getView looks the name view up again on
 * every bind instead of caching it in a holder.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.TravelBean;

import java.util.List;

public class TravelListAdapter extends BaseAdapter {
	private Context context;
	private List<TravelBean> travelBeans;

	public TravelListAdapter(Context context, List<TravelBean> travelBeans) {
		super();
		this.context = context;
		this.travelBeans = travelBeans;
	}

	@Override
	public int getCount() {
		return travelBeans == null ? 0 : travelBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return travelBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_travel_item,
					null);
		}
		// The bean comes through getItem, so the row and its data share the same position index.
		TravelBean bean = (TravelBean) getItem(position);
		TextView textViewName = (TextView) convertView
				.findViewById(R.id.textView_name);
		textViewName.setText(bean.name);
		return convertView;
	}
}
