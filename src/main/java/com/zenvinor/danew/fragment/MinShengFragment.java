/*
 * Shows three pull-to-refresh lists as the pages of a ViewPager, with three title TextViews acting
 * as tabs that follow and drive the pager. onCreateView inflates the layout, findViewById builds
 * the lists, and init sets up the pager and backing lists and starts the first load of each list.
 * It then attaches item clicks that open detail activities and last-item events that load further
 * pages. The first-page loaders clear and refill their backing list, install a new adapter and
 * reset the page counter to 2, while the load-more handlers append rows and advance the counter.
 * fid and pagerPeople are static, so getFid and isShowPublish read whatever the instance that last
 * set them stored.
 */
package com.zenvinor.danew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.CommunityMainAty;
import com.zenvinor.danew.activity.MinshengDetailAty;
import com.zenvinor.danew.activity.TousuDetailAty;
import com.zenvinor.danew.adapter.ForumListAdp;
import com.zenvinor.danew.adapter.MinShengAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.ForumListBean;
import com.zenvinor.danew.bean.MinShengBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinShengFragment extends Fragment {
	/**
	 * Set from the sort id of the first thread of a successful first-page tousu load, and null
	 * until one succeeds; a load with no threads leaves it unchanged.
	 */
	static String fid;
	CommunityApi api;
	PullToRefreshListView listTousu, listJizhe, listWeiquan;
	/**
	 * The next page to request when the end of a list is reached; page 1 comes from the first-page
	 * loaders, which reset these counters to 2 after each successful load.
	 */
	int pageTousu = 2;
	int pageJizhe = 2;
	int pageWeiquan = 2;
	TextView textTousu, textJizhe, textWeiquan;
	TextView[] titles;
	ArrayList<ForumListBean> tousuList;
	ArrayList<MinShengBean> jizheList, weiquanList;
	ForumListAdp tousuAdp;
	MinShengAdp jizheAdp, weiquanAdp;
	/**
	 * Holds the lists in pager order 0, 1, 2, the same order as titles and the cases in MyOnclick.
	 */
	ArrayList<View> listViews; // Tab页面列表
	/**
	 * Static so isShowPublish works without an instance; it is the pager of the view created last,
	 * and before any onCreateView isShowPublish throws NullPointerException.
	 */
	static ViewPager pagerPeople; // Tab页面
	/**
	 * All three lists use this bar as their empty view, so whichever request starts or finishes
	 * last decides its visibility.
	 */
	ProgressBar bar;
	private View myFragmentView;
	/**
	 * Per-list guards so that repeated last-item events start only one page request at a time.
	 * Each guard is cleared when its page request finishes, whether it succeeded or failed.
	 */
	boolean tousuLoadingMore = false;
	boolean jizheLoadingMore = false;
	boolean weiquanLoadingMore = false;

	public static String getFid() {
		return fid;
	}

	public static boolean isShowPublish() {
		return pagerPeople.getCurrentItem() == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.community_people, container,
				false);
		// Must run before init, because init hands these list views to the pager and builds titles
		// from the TextViews found here.
		findViewById(inflater);
		init();
		listTousu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(getActivity(),
						TousuDetailAty.class);
				// The adapter row id is cast and used as an index into tousuList, so the adapter's
				// ids must equal list positions.
				ForumListBean item = tousuList.get((int) id);
				intent.putExtra("fid", item.getSortId());
				intent.putExtra("tid", item.getTitleId());
				intent.putExtra("overprint", item.getOverprint());
				startActivity(intent);
			}
		});

		// Passing false makes the footer not selectable, so it is not treated as a clickable row.
		listTousu.getRefreshableView().addFooterView(
				View.inflate(getActivity(), R.layout.last_refresh_view, null), null, false);
		listTousu
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The last-item callback can fire again while the end stays visible; the
						// flag keeps a second request from starting before this one ends.
						if (!tousuLoadingMore) {
							tousuLoadingMore = true;
							AsyncHttpClient client = new AsyncHttpClient();

							// Passes the page counter as a string together with "10".
							client.get(
									api.getTousuList(pageTousu + "", "10"),
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(JSONObject result) {
											super.onSuccess(result);

											try {
												JSONArray array = result
														.getJSONArray("thread_list");
												Type type = new TypeToken<LinkedList<ForumListBean>>() {
												}.getType();
												// An empty page decrements here and the increment
												// below adds it back, so the counter stays put and
												// the next end-of-list event asks for the same page
												// again, e.g. pageTousu 3 goes to 2 and back to 3.
												if (array.length() == 0)
													pageTousu--;

												Gson gson = new Gson();
												LinkedList<ForumListBean> list = gson
														.fromJson(
																array.toString(),
																type);
												for (int i = 0; i < list
														.size(); i++) {
													tousuList.add(list.get(i));
												}
												// Rows were appended to the list the adapter already
												// wraps, so notifying is enough and no new adapter
												// is needed.
												tousuAdp.notifyDataSetChanged();
												pageTousu++;
												tousuLoadingMore = false;
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFinish() {
											super.onFinish();
											tousuLoadingMore = false;
										}
									});
						}

					}
				});

		listJizhe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(getActivity(),
						MinshengDetailAty.class);
				// Follows the same id-as-index rule as the tousu list; only the article id is
				// passed to the detail screen.
				intent.putExtra("article_id", jizheList.get((int) id)
						.getArticle_id());
				startActivity(intent);
			}
		});
		listJizhe.getRefreshableView().addFooterView(
				View.inflate(getActivity(), R.layout.last_refresh_view, null), null, false);
		listJizhe
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!jizheLoadingMore) {
							jizheLoadingMore = true;
							AsyncHttpClient client = new AsyncHttpClient();
							// Category "6" with the page counter; the first-page loader asks for
							// the same category with the one-argument getMinSheng.
							client.get(
									api.getMinSheng("6",
											pageJizhe
													+ ""),
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(JSONObject result) {
											super.onSuccess(result);

											try {
												JSONArray array = result
														.getJSONArray("article_list");
												Type type = new TypeToken<LinkedList<MinShengBean>>() {
												}.getType();
												Gson gson = new Gson();
												LinkedList<MinShengBean> list = gson
														.fromJson(
																array.toString(),
																type);

												// Tests the parsed list instead of the JSON array;
												// an empty page again leaves the counter unchanged
												// after the decrement and the increment below.
												if (list.size() == 0)
													pageJizhe--;

												for (int i = 0; i < list
														.size(); i++) {
													jizheList.add(list.get(i));
												}

												jizheAdp.notifyDataSetChanged();
												pageJizhe++;
												jizheLoadingMore = false;

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFinish() {
											super.onFinish();
											jizheLoadingMore = false;
										}
									});
						}

					}
				});

		listWeiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						Intent intent = new Intent(getActivity(),
								MinshengDetailAty.class);
						intent.putExtra("article_id", weiquanList.get((int) id)
								.getArticle_id());
						startActivity(intent);
					}
				});
		listWeiquan.getRefreshableView().addFooterView(
				View.inflate(getActivity(), R.layout.last_refresh_view, null), null, false);
		listWeiquan
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

						if (!weiquanLoadingMore) {
							weiquanLoadingMore = true;
							AsyncHttpClient client = new AsyncHttpClient();
							// Same flow as the jizhe list, but with category "2" and weiquanList.
							client.get(
									api.getMinSheng("2",
											pageWeiquan + ""),
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(JSONObject result) {
											super.onSuccess(result);

											try {
												JSONArray array = result
														.getJSONArray("article_list");
												Type type = new TypeToken<LinkedList<MinShengBean>>() {
												}.getType();
												Gson gson = new Gson();
												LinkedList<MinShengBean> list = gson
														.fromJson(
																array.toString(),
																type);
												if (list.size() == 0)
													pageWeiquan--;
												for (int i = 0; i < list
														.size(); i++) {
													weiquanList.add(list.get(i));
												}

												weiquanAdp
														.notifyDataSetChanged();
												pageWeiquan++;
												weiquanLoadingMore = false;
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFinish() {
											super.onFinish();
											weiquanLoadingMore = false;
										}
									});
						}

					}
				});

		textTousu.setOnClickListener(new MyOnclick());
		textJizhe.setOnClickListener(new MyOnclick());
		textWeiquan.setOnClickListener(new MyOnclick());
		return myFragmentView;
	}

	/**
	 * The tabs and pager come from the fragment layout, while each list is inflated on its own
	 * from community_list with no parent, because the pager adapter adds them to the pager itself.
	 */
	public void findViewById(LayoutInflater inflater) {
		textTousu = (TextView) myFragmentView.findViewById(R.id.text_tousu);
		textJizhe = (TextView) myFragmentView.findViewById(R.id.text_jizhe);
		textWeiquan = (TextView) myFragmentView.findViewById(R.id.text_weiquan);
		pagerPeople = (ViewPager) myFragmentView.findViewById(R.id.pager_people);
		listTousu = (PullToRefreshListView) inflater.inflate(
				R.layout.community_list, null);
		listJizhe = (PullToRefreshListView) inflater.inflate(
				R.layout.community_list, null);
		listWeiquan = (PullToRefreshListView) inflater.inflate(
				R.layout.community_list, null);
		listTousu.setOnRefreshListener(new MyOnRefreshListener());
		listJizhe.setOnRefreshListener(new MyOnRefreshListener());
		listWeiquan.setOnRefreshListener(new MyOnRefreshListener());
		bar = (ProgressBar)myFragmentView.findViewById(R.id.progressBar1);
		listTousu.setEmptyView(bar);
		listJizhe.setEmptyView(bar);
		listWeiquan.setEmptyView(bar);
	}

	/**
	 * Order matters: initViewPager needs the lists from findViewById, setTitleBg needs titles, and
	 * the backing lists must exist before the loaders' handlers fill them.
	 */
	public void init() {
		api = new CommunityApi(getActivity());
		initViewPager();

		titles = new TextView[] { textTousu, textJizhe, textWeiquan };
		setTitleBg(titles[0]);

		tousuList = new ArrayList<ForumListBean>();
		jizheList = new ArrayList<MinShengBean>();
		weiquanList = new ArrayList<MinShengBean>();
		initTousu();
		initJizhe();
		initWeiquan();
		
	}

	/**
	 * One listener class serves all three lists; onRefresh tells them apart by reference and
	 * reruns that list's first-page loader.
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Builds the last-updated label from the current time, with date and time in
			// abbreviated form for the device locale.
			String label = "最后更新："
					+ DateUtils.formatDateTime(getActivity(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");
			if (refreshView == listTousu) {
				initTousu();
			} else if (refreshView == listJizhe) {
				initJizhe();
			} else if (refreshView == listWeiquan) {
				initWeiquan();
			}
		}

	}

	private void initJizhe() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getMinSheng("6"),

		new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);

				try {
					JSONArray array = result.getJSONArray("article_list");
					Type type = new TypeToken<LinkedList<MinShengBean>>() {
					}.getType();
					// Cleared only after "article_list" was read, so a response without that key
					// leaves the old rows in place.
					jizheList.clear();
					Gson gson = new Gson();
					LinkedList<MinShengBean> list = gson.fromJson(
							array.toString(), type);
					for (int i = 0; i < list.size(); i++) {
						jizheList.add(list.get(i));
					}

					// A new adapter wraps the same jizheList object each time, and the field is
					// updated so the load-more handler notifies the adapter now in use.
					jizheAdp = new MinShengAdp(getActivity(), jizheList);
					listJizhe.setAdapter(jizheAdp);
					listJizhe.onRefreshComplete();
					// Page 1 has just loaded, so the next end-of-list request asks for page 2.
					pageJizhe = 2;
					bar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onStart() {
				super.onStart();
				// Shown at the start of every first-page load, pull-to-refresh included; load-more
				// requests never change it.
				bar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				bar.setVisibility(View.INVISIBLE);
				// Also called here so the pull indicator is dismissed when the request fails and
				// onSuccess does not run.
				listJizhe.onRefreshComplete();
			}
		});
	}

	/**
	 * Same steps as initJizhe with category "2"; it also prints the parsed list to standard
	 * output.
	 */
	private void initWeiquan() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getMinSheng("2"), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject result) {
				super.onSuccess(result);

				try {
					JSONArray array = result.getJSONArray("article_list");
					Type type = new TypeToken<LinkedList<MinShengBean>>() {
					}.getType();
					weiquanList.clear();
					Gson gson = new Gson();
					LinkedList<MinShengBean> list = gson.fromJson(
							array.toString(), type);
					System.out.println("wq:"+list);
					for (int i = 0; i < list.size(); i++) {
						weiquanList.add(list.get(i));
					}

					weiquanAdp = new MinShengAdp(getActivity(), weiquanList);
					listWeiquan.setAdapter(weiquanAdp);
					listWeiquan.onRefreshComplete();
					pageWeiquan = 2;
					bar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onStart() {
				super.onStart();
				bar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				bar.setVisibility(View.INVISIBLE);
				listWeiquan.onRefreshComplete();
			}
		});
	}

	/**
	 * Uses the named TousuJsonHandler, which does the same steps as the other loaders' anonymous
	 * handlers and also records fid.
	 */
	private void initTousu() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getTousuList(), new TousuJsonHandler());
	}

	private class TousuJsonHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject result) {
			super.onSuccess(result);

			try {
				JSONArray array = result.getJSONArray("thread_list");
				Type type = new TypeToken<LinkedList<ForumListBean>>() {
				}.getType();
				tousuList.clear();
				Gson gson = new Gson();
				LinkedList<ForumListBean> list = gson.fromJson(
						array.toString(), type);
				for (int i = 0; i < list.size(); i++) {
					tousuList.add(list.get(i));
				}
				// Only a non-empty first page updates fid, so an empty one keeps the earlier
				// value.
				if (tousuList.size() > 0) {
					fid = tousuList.get(0).getSortId();
				}

				tousuAdp = new ForumListAdp(getActivity(), tousuList);
				listTousu.setAdapter(tousuAdp);
				listTousu.onRefreshComplete();
				pageTousu = 2;
				bar.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		@Override
		public void onStart() {
			super.onStart();
			bar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			bar.setVisibility(View.INVISIBLE);
			listTousu.onRefreshComplete();
		}
		
	}

	/**
	 * Page positions follow the add order: 0 tousu, 1 jizhe, 2 weiquan; the pager reuses these
	 * three view objects and never re-creates them.
	 */
	private void initViewPager() {
		listViews = new ArrayList<View>();
		listViews.add(listTousu);
		listViews.add(listJizhe);
		listViews.add(listWeiquan);
		pagerPeople.setAdapter(new MyPagerAdapter(listViews));
		pagerPeople.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Each page is the view itself, so instantiateItem returns the view as its key and
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public ArrayList<View> mListViews;

		public MyPagerAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the view so that instantiateItem can later add the same object again, since a
		 * view that still has a parent cannot be added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no adapter state across a save and restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Keeps the tab look in step with swipes and shows the host activity's publish button only
		 * on page 0, where CommunityMainAty.fid is also set from a resource; other pages leave
		 * that fid at its last value.
		 */
		@Override
		public void onPageSelected(int position) {
			setTitleBg(titles[position]);
			if (position == 0) {
				CommunityMainAty.showPublishBTN(true);
				CommunityMainAty.fid=getResources().getString(R.string.fid_min_sheng_tou_su);
			} else {
				CommunityMainAty.showPublishBTN(false);
			}

		}
	}

	/**
	 * Sets every tab's current background to alpha 0 and its text to the gray color, then gives
	 * the chosen tab the click background at full alpha and the red text; tabs without a
	 * background skip the alpha step.
	 */
	private void setTitleBg(TextView tv) {
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].getBackground() != null) {
				titles[i].getBackground().setAlpha(0);
			}
			titles[i].setTextColor(getResources().getColor(R.color.black3));
		}
		tv.setBackgroundResource(R.drawable.comm_meun_click_bg);
		tv.getBackground().setAlpha(255);
		tv.setTextColor(getResources().getColor(R.color.redtext));
	}

	/**
	 * Maps each tab id to its page; when the page changes, the pager calls onPageSelected, which
	 * updates the tab look.
	 */
	private class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.text_tousu:
				pagerPeople.setCurrentItem(0);
				break;
			case R.id.text_jizhe:
				pagerPeople.setCurrentItem(1);
				break;
			case R.id.text_weiquan:
				pagerPeople.setCurrentItem(2);
				break;
			}
		}
	}
}
