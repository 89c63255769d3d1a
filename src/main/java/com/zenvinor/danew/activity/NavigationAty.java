/*
 * First-run guide: four full-screen images in a ViewPager. Tapping the last image finishes this
 * activity and opens IndexAty. init builds the four ImageViews, each screenWidth wide and
 * screenHeight minus 10 high, and passes them to MyPagerAdapter. The adapter uses the views
 * themselves as page keys.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dahe.news.R;

import java.util.ArrayList;

public class NavigationAty extends BaseActivityDahe {
	private ViewPager viewpager;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.navigation);
	}

	@Override
	public void findViewById() {
		viewpager = (ViewPager) findViewById(R.id.viewpager_banner);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		// The pages differ only in their drawable; only view[3] gets a click listener, so the
		// earlier pages can only be left by swiping.
		ImageView[] view = new ImageView[4];
		view[0] = new ImageView(NavigationAty.this);
		view[0].setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight - 10));
		view[0].setScaleType(ImageView.ScaleType.CENTER_CROP);
		view[0].setBackgroundResource(R.drawable.page);
		view[1] = new ImageView(NavigationAty.this);
		view[1].setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight - 10));
		view[1].setScaleType(ImageView.ScaleType.CENTER_CROP);
		view[1].setBackgroundResource(R.drawable.page2);
		view[2] = new ImageView(NavigationAty.this);
		view[2].setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight - 10));
		view[2].setScaleType(ImageView.ScaleType.CENTER_CROP);
		view[2].setBackgroundResource(R.drawable.page3);
		view[3] = new ImageView(NavigationAty.this);
		view[3].setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight - 10));
		view[3].setScaleType(ImageView.ScaleType.CENTER_CROP);
		view[3].setBackgroundResource(R.drawable.page4);
		view[3].setClickable(true);
		view[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// System.gc only asks the runtime to collect; the guide images may still be in
				// memory when IndexAty starts.
				System.gc();
				NavigationAty.this.finish();
				Intent intent = new Intent(NavigationAty.this, IndexAty.class);
				NavigationAty.this.startActivity(intent);
			}
		});
		ArrayList<View> views = new ArrayList<View>();
		// The loop bound 4 matches the array length, and pages appear in array order.
		for (int i = 0; i < 4; i++) {
			views.add(view[i]);
		}
		viewpager.setAdapter(new MyPagerAdapter(views));
	}

	class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so an identity check is enough to match a
			// page to its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the same list instantiateItem added from, so the view taken
			// off is the one added for that position.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
