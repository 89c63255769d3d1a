/*
 * Lists lottery entries from a LotteryListBean in news_list_item_title rows. It uses the same
 * layout as the news headlines but fills only the icon, title and date fields. Rows are recycled
 * through a ViewHolder kept in the view's tag. Each bind loads the item's image by URL, shows the
 * title with the activity status in parentheses, and shows the member count with a fixed suffix.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.LotteryItemBean;
import com.zenvinor.danew.bean.LotteryListBean;
import com.zenvinor.image.SmartImageView;

public class LotteryListAdp extends BaseAdapter {

	private LotteryListBean bean;
	private Context mContext;
	private Drawable defaultDrawable;

	private ListView mListView;

	public LotteryListAdp(Context context, LotteryListBean bean,
			ListView listView) {
		mContext = context;
		mListView = listView;
		this.bean = bean;

		defaultDrawable = context.getResources().getDrawable(R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		// Only the inner list is null-checked, so the bean passed to the constructor must be
		// non-null or this throws.
		return bean.getLottery_list() == null ? 0 :bean.getLottery_list().size();
	}

	@Override
	public Object getItem(int position) {
		return bean.getLottery_list().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.news_list_item_title,
					null);

			holder = new ViewHolder();
			holder.imageViewIcon = (SmartImageView) convertView
					.findViewById(R.id.item_icon);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.imageViewHot = (TextView) convertView
					.findViewById(R.id.item_hot_flag);
			holder.textViewArtical = (TextView) convertView
					.findViewById(R.id.item_artical);
			holder.textViewDate = (TextView) convertView
					.findViewById(R.id.item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drawable drawable = BaseApplicationDahe.getContext().getResources()
				.getDrawable(R.drawable.ic_launcher);

		LotteryItemBean item = bean.getLottery_list().get(position);
		// The same nopic drawable is passed for both resource arguments of setImageUrl.
		holder.imageViewIcon.setImageUrl(
				item.getImg_url(), R.drawable.nopic,
				R.drawable.nopic);
		// A title "Draw" with status "open" shows as "Draw(open)".
		holder.textViewTitle.setText(item.getTitle()+"("+item.getAct_status()+")");
		// The member count is followed by a fixed suffix. Unlike the news rows, this field gets no
		// type-based styling.
		holder.textViewDate.setText(item.getMember_num()+"\u4eba\u53c2\u4e0e");

		return convertView;
	}

	class ViewHolder {
		SmartImageView imageViewIcon;
		TextView textViewTitle;
		TextView imageViewHot;
		TextView textViewArtical;
		TextView textViewDate;
	}
}
