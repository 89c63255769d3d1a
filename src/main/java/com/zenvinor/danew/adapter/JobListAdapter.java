/*
 * Feeds a ListView one job_list_item row per JobBean from the list given at construction. The list
 * is kept by reference, not copied, so a caller that changes it must call notifyDataSetChanged.
 * Rows are recycled through a ViewHolder tag, so the two TextViews are looked up once per inflated
 * row.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.JobBean;

import java.util.List;

/**
 * Lists the jobs, each with its title and date.
 */
public class JobListAdapter extends BaseAdapter {
	private Context context;
	private List<JobBean> jobBeans;

	public JobListAdapter(Context context, List<JobBean> jobBeans) {
		this.context = context;
		this.jobBeans = jobBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no position and the unchecked get
		// calls below are not reached.
		return jobBeans == null ? 0 : jobBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return jobBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.job_list_item, null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_job_title);
			holder.textDate = (TextView) convertView.findViewById(R.id.text_job_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JobBean bean = jobBeans.get(position);
		holder.textTitle.setText(bean.title);
		holder.textDate.setText(bean.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textDate;
	}
}
