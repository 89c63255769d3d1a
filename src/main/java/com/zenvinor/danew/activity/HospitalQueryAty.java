/*
 * Lists hospitals by category, with one swipeable page per category and a horizontal strip of
 * labels. getDataFromServer fetches the categories and builds one label for each. It then calls
 * initViewPager to make the empty page list and adapter, and starts one get_category_posts request
 * per category. Each request's handler adds its page when it is constructed and fills that page's
 * list when its own response arrives. So label i, hospitalLocals entry i and page i line up in
 * request order. Tapping a label selects its page, selecting a page highlights its label, and
 * tapping a hospital opens HospitalDetailAty.
 */
package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.HospitalListAdapter;
import com.zenvinor.danew.bean.HospitalListBean;
import com.zenvinor.danew.bean.HospitalLocalBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:搜索最新医院
 */
public class HospitalQueryAty extends BaseActivityDahe{
	
	
	private Button btnBack;
	private ViewPager viewPagerHospital;
	/**
	 * One page per category. Pages are added as each category request's handler is made, so this
	 * list and the adapter must exist by then. They are created in initViewPager, before the loop
	 * that starts those requests.
	 */
	private ArrayList<View> hospitalViews;
	/**
	 * Labels in category order. The list is rebuilt on each successful category response, and
	 * onPageSelected indexes it by page position.
	 */
	private ArrayList<TextView> textViewNavis;
	private HospitalPagerAdapter hospitalPagerAdapter;
	private HorizontalScrollView scrollViewNavi;
	/**
	 * Categories from the get_category_index result. Each entry's name becomes a label and its id
	 * becomes the cid of one posts request.
	 */
	private List<HospitalLocalBean> hospitalLocals;
	private ViewGroup layoutNavi;
	/**
	 * Spinner for the category request. It is hidden as soon as any success response arrives, even
	 * if parsing then fails. With no network it stays visible.
	 */
	private View loadView;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_hospital_query);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		viewPagerHospital = (ViewPager) findViewById(R.id.viewpager_hospital);
		layoutNavi = (ViewGroup) findViewById(R.id.layout_navi);
		scrollViewNavi = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_navi);
		loadView = findViewById(R.id.progressBar_load);
	}

	@Override
	public void getDataFromServer() {
		if (NetworkUtils.getNetworkState(getApplicationContext())==NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams("slug", "hospital");
			params.put("json", "get_category_index");
			// Passing this as the first argument ties the request to this activity's context,
			// unlike the detail screen's call.
			httpClient.get(this,getString(R.string.live_service_url), params,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					loadView.setVisibility(View.GONE);
					try {
						//解析result
						String json = new JSONObject(content).getString("result");
						Gson gson = new Gson();
						hospitalLocals = gson.fromJson(json, new TypeToken<List<HospitalLocalBean>>(){}.getType());
						// Clearing first keeps a repeated response from adding a second set of
						// labels after the old ones.
						layoutNavi.removeAllViews();
						textViewNavis = new ArrayList<TextView>();
						for (int i = 0; i < hospitalLocals.size(); i++) {
							TextView textView = new TextView(getApplicationContext());
							textView.setTextColor(getResources().getColor(R.color.black3));
							textView.setTextSize(16);
							textView.setGravity(Gravity.CENTER);
							textView.setClickable(true);
							textView.setText(hospitalLocals.get(i).name);
							// Each label starts with the highlight. initViewPager then clears it
							// from every label except the pager's current item.
							textView.setBackgroundResource(R.drawable.comm_meun_click_bg);
							layoutNavi.addView(textView);
							textViewNavis.add(textView);
							// A final copy of i is needed so the anonymous listener can capture
							// this label's index.
							final int pageIndex = i;
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewPagerHospital.setCurrentItem(pageIndex, true);
								}
							});
						}
						scrollViewNavi.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);
						scrollViewNavi.startAnimation(animation);
						//初始化
						initViewPager();
						//获取网络数据: after the pager is made, so that page i is made for label i
						for (int i = 0; i < hospitalLocals.size(); i++) {
							getHospitalsFromInternet(hospitalLocals.get(i), i);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(e);
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	private void initViewPager(){
		hospitalViews = new ArrayList<View>();
		hospitalPagerAdapter = new HospitalPagerAdapter(this, hospitalViews);
		// The adapter starts empty. Pages appear as each request handler appends to hospitalViews
		// and calls notifyDataSetChanged.
		viewPagerHospital.setAdapter(hospitalPagerAdapter);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
		viewPagerHospital.startAnimation(animation);
		// Labels are compared with the pager's current item, so only the label at that index keeps
		// the highlight. For example, with three labels and current item 0, labels 1 and 2 lose
		// their background.
		for (int j = 0; j < textViewNavis.size(); j++) {
			if (j==viewPagerHospital.getCurrentItem()) {
				textViewNavis.get(j).setBackgroundResource(R.drawable.comm_meun_click_bg);
			}else {
				textViewNavis.get(j).setBackgroundDrawable(null);
			}
		}
		viewPagerHospital.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				// The scroll target is the position times the selected label's width. For example,
				// position 3 with 120-pixel labels scrolls to x = 360. This matches the label's
				// left edge only when every earlier label has the same width.
				scrollViewNavi.smoothScrollTo(position*textViewNavis.get(position).getWidth(), 0);
				for (int j = 0; j < textViewNavis.size(); j++) {
					if (j==position) {
						textViewNavis.get(j).setBackgroundResource(R.drawable.comm_meun_click_bg);
					}else {
						textViewNavis.get(j).setBackgroundDrawable(null);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	//从网络请求数据
	private void getHospitalsFromInternet(HospitalLocalBean hospitalLocalBean,final int index){
		// This category's page is created only in the else branch, by the handler's initializer.
		// With no network this category gets no page and only a toast.
		if (NetworkUtils.getNetworkState(getApplicationContext())==NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// cid picks the category. json and slug ask the same service URL for that category's
			// hospital posts.
			RequestParams params = new RequestParams("cid", hospitalLocalBean.id+"");
			params.put("json","get_category_posts");
			params.put("slug","hospital");
			httpClient.get(this, getString(R.string.live_service_url), params,new AsyncHttpResponseHandler(){
				// Each request has its own handler, so these fields belong to one page: its list,
				// its parsed data and its two empty views.
				private ListView listViewHospital;
				private HospitalListBean hospitals;
				private HospitalListAdapter adapter;
				private View loadEmptyView;
				private View finalEmptyView;

				// The page is inflated with the request, in label order, so it is already shown,
				// with a spinner as its empty view, while the data loads.
				{
					View viewHospitalLayout = View.inflate(getApplicationContext(), R.layout.layout_hospital_list, null);
					listViewHospital = (ListView) viewHospitalLayout.findViewById(R.id.listView);
					loadEmptyView = viewHospitalLayout.findViewById(R.id.progressBar_empty_view);
					finalEmptyView = viewHospitalLayout.findViewById(R.id.textView_empty_view);
					// While no adapter is set, the list is empty, so the spinner shows in its
					// place.
					listViewHospital.setEmptyView(loadEmptyView);
					hospitalViews.add(viewHospitalLayout);
					// Without this notify the pager keeps its old page count and never shows the
					// new page.
					hospitalPagerAdapter.notifyDataSetChanged();
					// Every category request sets the same listener on linear_back again. The last
					// one set is the one in effect, and they all behave the same. It finishes,
					// slides, pops this activity unless isTopActivity accepts the current name,
					// and brings IndexAty forward as SINGLE_TOP.
					LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
					backReal.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
							BaseApplication application = (BaseApplication) getApplication();
							String name = application.getActivityManager().getCurrentActivityName();
							boolean isExitFlag = isTopActivity(name);
							if (!isExitFlag) {
								application.getActivityManager().popActivity(HospitalQueryAty.this);
							}
							Intent intent = new Intent(getApplicationContext(), IndexAty.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						Gson gson = new Gson(); 
						// Unlike the category request, the whole response is parsed into
						// HospitalListBean. There is no "result" field to extract first.
						hospitals = gson.fromJson(content, HospitalListBean.class);
						adapter = new HospitalListAdapter(getApplicationContext(), hospitals);
						listViewHospital.setAdapter(adapter);
						loadEmptyView.setVisibility(View.GONE);
						// The spinner is hidden and the text view becomes the empty view, so a
						// category with no hospitals shows that text instead of loading forever.
						listViewHospital.setEmptyView(finalEmptyView);
						listViewHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent intent = new Intent(getApplicationContext(), HospitalDetailAty.class);
								// The position indexes getResult() of the same bean the adapter
								// was built from. The cast chooses the Serializable overload of
								// putExtra, and HospitalDetailAty reads the value under
								// "hospital_bean".
								intent.putExtra("hospital_bean", (Serializable) hospitals.getResult().get(position));
								startActivity(intent);
							}
						});
					} catch (Exception e) {
						// Parse errors reach onFailure, which prints the stack trace. The spinner
						// is still the empty view, so it keeps showing.
						onFailure(e, e.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					error.printStackTrace();
				}
			});
		}
	}

	@Override
	public void init() {
		getDataFromServer();
	}

	@Override
	public void onClick(View view) {
		// btnBack only finishes. The linear_back area also does the activity-manager steps and
		// returns to IndexAty.
		if (view==btnBack) {
			finish();
		}
	}
	/**
	 * Holds the same list object as hospitalViews, so pages appended later count once
	 * notifyDataSetChanged is called. Each page object is the page's own view.
	 */
	class HospitalPagerAdapter extends PagerAdapter{
		
		private ArrayList<View> views;
		public HospitalPagerAdapter(Context context , ArrayList<View> views) {
			this.views = views;
		}

		public int getCount(){
			return views.size();
		}
		
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The view is removed by position, which relies on the list keeping its order. Pages
			// are only ever appended.
			container.removeView(views.get(position));
		}
		
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
		
		
	}

}
