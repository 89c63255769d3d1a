/*
 * Shows picture columns from a PictureColomnBean's result array, each row holding a logo loaded by
 * ImageLoader and a name. Rows are recycled through a ViewHolder tag. Every bind, whether on a new
 * or a reused row, attaches and starts an 800 ms alpha animation on the row. The two-argument
 * constructor leaves the bean null, which gives an empty list.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.PictureColomnBean;
import com.zenvinor.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;

public class PictureListAdp extends BaseAdapter {

	private PictureColomnBean bean;
	private Context mContext;

	private ListView mListView;

	public PictureListAdp(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
	}

	public PictureListAdp(Context context, PictureColomnBean bean,
			ListView listView) {
		mContext = context;
		mListView = listView;
		this.bean = bean;
	}

	@Override
	public int getCount() {
		// A null bean, a null array or a zero-length array gives 0 rows, so getView does not run
		// until a bean with columns is set.
		if (bean == null || bean.getResult() == null
				|| bean.getResult().length == 0) {
			return 0;
		}
		return bean.getResult().length;
	}

	@Override
	public Object getItem(int position) {
		return bean.getResult()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.picture_list_item_layout, null);

			holder = new ViewHolder();
			holder.imageViewIcon = (SmartImageView) convertView
					.findViewById(R.id.img_picture_list_item);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.text_picture_list_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Drawable drawable = BaseApplicationDahe.getContext().getResources()
				.getDrawable(R.drawable.ic_launcher);
		SoftReference<Drawable> softReference = new SoftReference<Drawable>(
				drawable);
		// The logo is loaded into the cached image view by URL. Loading into a reused view
		// replaces the logo of the column it showed before.
		ImageLoader.getInstance().displayImage(
				bean.getResult()[position].getLogo(), holder.imageViewIcon);
		holder.textViewTitle.setText(bean.getResult()[position].getName());

		// The animation is loaded fresh on each bind, and its duration is then set to 800 ms,
		// overriding what the resource sets. Because this runs on every bind, rows fade in again
		// each time they scroll back into view.
		Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
		convertView.setAnimation(ani);
		ani.setDuration(800);
		ani.start();

		return convertView;
	}

	class ViewHolder {
		SmartImageView imageViewIcon;
		TextView textViewTitle;
	}
}
