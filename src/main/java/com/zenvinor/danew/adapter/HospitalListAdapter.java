/*
 * Shows the hospital entries of a HospitalListBean as one name per row in layout_phone_item views.
 * getCount guards against a missing bean or result list. getView gets the row's HospitalBean
 * through getItem and writes its title.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.HospitalBean;
import com.zenvinor.danew.bean.HospitalListBean;

public class HospitalListAdapter extends BaseAdapter {
	
	private Context context;
	private HospitalListBean hospitalListBean;
	
	public HospitalListAdapter(Context context, HospitalListBean hospitalListBean){
		this.context = context;
		this.hospitalListBean = hospitalListBean;
	}

	@Override
	public int getCount() {
		// A null bean or a null result list both give zero rows instead of throwing.
		if (hospitalListBean == null || hospitalListBean.getResult() == null) {
			return 0;
		} else {
			return hospitalListBean.getResult().size();
		}
	}

	@Override
	public Object getItem(int position) {
		return hospitalListBean.getResult().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are used as they are, and no holder is cached, so the name TextView is
		// looked up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_phone_item, null);
		}
		
		// getItem returns the element of the result list, so this cast relies on the result list
		// holding HospitalBean objects.
		HospitalBean hospitalBean = (HospitalBean) getItem(position);
		
		TextView textViewTitle = (TextView) convertView.findViewById(R.id.textView_name);
		textViewTitle.setText(hospitalBean.title);

		return convertView;
	}

}
