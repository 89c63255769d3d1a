/*
 * Shows picture albums from a PictureListBean, each row holding up to three preview images, the
 * album name and its picture count. getView inflates picture_gallery_list_item for a new row and
 * caches its views in a ViewHolder tag. Each bind then fills image slot n from entry n of the
 * album's pic_list, or clears the slot with a null URL. The two-argument constructor leaves the
 * bean null, which getCount treats as an empty list.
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
import com.zenvinor.danew.bean.PictureListBean;
import com.zenvinor.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureGalleryListAdp extends BaseAdapter {

	private PictureListBean bean;
	private Context mContext;
	private Drawable defaultDrawable;

	private ListView mListView;

	public PictureGalleryListAdp(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
		defaultDrawable = context.getResources().getDrawable(
				R.drawable.ic_launcher);
	}

	public PictureGalleryListAdp(Context context, PictureListBean bean,
			ListView listView) {
		mContext = context;
		mListView = listView;
		this.bean = bean;

		defaultDrawable = context.getResources().getDrawable(
				R.drawable.ic_launcher);
	}

	@Override
	public int getCount() {
		// A null bean, a null result list and an empty result list all give 0, so no row is bound
		// until albums are set.
		if (bean == null || bean.getResult() == null
				|| bean.getResult().size() == 0) {
			return 0;
		}
		return bean.getResult().size();
	}

	@Override
	public Object getItem(int position) {
		return bean.getResult().get(position);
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
					R.layout.picture_gallery_list_item, null);

			holder = new ViewHolder();
			// The slots are stored by index, so the checks below can pair slot n with pic_list
			// entry n.
			holder.imageViewIcon[0] = (SmartImageView) convertView
					.findViewById(R.id.img_picture_gallery_list_item_img1);
			holder.imageViewIcon[1] = (SmartImageView) convertView
					.findViewById(R.id.img_picture_gallery_list_item_img2);
			holder.imageViewIcon[2] = (SmartImageView) convertView
					.findViewById(R.id.img_picture_gallery_list_item_img3);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.text_picture_gallery_list_item_title);
			holder.pictureCount = (TextView) convertView
					.findViewById(R.id.text_picture_gallery_list_item_pic_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drawable drawable = BaseApplicationDahe.getContext().getResources()
				.getDrawable(R.drawable.ic_launcher);

		// Slot n is filled only when the album has more than n pictures, so an empty pic_list
		// fills no slot; a slot left unfilled is emptied, as a reused row still shows the
		// pictures of the album it showed before.
		if (bean.getResult().get(position).getPic_list().length > 0) {
			ImageLoader.getInstance().displayImage(
					bean.getResult().get(position).getPic_list()[0].getPath(),
					holder.imageViewIcon[0]);
		} else {
			// A null URI goes through ImageLoader's empty-URI handling, which replaces the image a
			// recycled row still holds.
			ImageLoader.getInstance().displayImage(null, holder.imageViewIcon[0]);
		}
		if (bean.getResult().get(position).getPic_list().length > 1) {
			holder.imageViewIcon[1].setImageUrl(bean.getResult().get(position)
					.getPic_list()[1].getPath(), R.drawable.nopic,
					R.drawable.nopic);
			ImageLoader.getInstance().displayImage(
					bean.getResult().get(position).getPic_list()[1].getPath(),
					holder.imageViewIcon[1]);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageViewIcon[1]);
		}
		// Example: an album with two pictures fills slots 0 and 1 and clears slot 2. An album with
		// five pictures shows only the first three.
		if (bean.getResult().get(position).getPic_list().length > 2) {
			ImageLoader.getInstance().displayImage(
					bean.getResult().get(position).getPic_list()[2].getPath(),
					holder.imageViewIcon[2]);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageViewIcon[2]);
		}

		holder.textViewTitle
				.setText(bean.getResult().get(position).getName());
		// The count comes from getNum, not from pic_list's length, so the number shown can differ
		// from the number of filled slots.
		holder.pictureCount.setText(bean.getResult().get(position).getNum()
				+ "\u56fe");

		return convertView;
	}

	class ViewHolder {
		/**
		 * The array starts with three null entries, which getView fills when it inflates a row.
		 */
		SmartImageView[] imageViewIcon = new SmartImageView[3];
		TextView textViewTitle;
		TextView pictureCount;
	}
}
