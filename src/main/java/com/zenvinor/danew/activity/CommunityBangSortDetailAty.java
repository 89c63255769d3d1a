/*
 * Shows the thread list of one community section, chosen by the "fid" and "title" extras of the
 * launching Intent, with pull-to-refresh and load-more paging. init reads the extras, wires both
 * list listeners and calls initData, whose SortJsonHandler fills dataList and creates the adapter.
 * A pull refresh refetches the first page and replaces dataList; reaching the last item fetches
 * page `page` with 10 rows and appends them. dataList, adapter and page are shared by all three
 * response handlers. onCreate uses listForum, btnBack and btnPublish, so findViewById must have
 * bound them before onCreate reaches those lines.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.ForumListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.ForumListBean;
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

public class CommunityBangSortDetailAty extends BaseActivityDahe {

	/**
	 * List whose empty view is the progress bar, so the spinner shows until rows arrive.
	 */
	PullToRefreshListView listForum;
	ForumListAdp adapter;
	/**
	 * Rows backing the adapter; handlers clear or append to this same list instance, so the
	 * adapter sees changes after notifyDataSetChanged.
	 */
	ArrayList<ForumListBean> dataList;
	TextView textTitle;
	Button btnBack;
	ImageView btnPublish;
	ProgressBar bar;
	/**
	 * Section id sent with every list request.
	 */
	String fid;
	String title;
	CommunityApi api;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_sort_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the tapped thread, passing its getTitleId as "tid" and marking the source as
		// "bang".
		listForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						CommunityBangDetailAty.class);
				intent.putExtra("tid", dataList.get((int) id).getTitleId());
				intent.putExtra("type", "bang");
				startActivity(intent);
			}
		});
		// Leaves this screen for the index screen with a right-sliding transition.
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager()
						.getCurrentActivityName();
				// Only when the current activity is not one of the top-level screens is this
				// instance removed from the application's activity manager.
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(
							CommunityBangSortDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				// SINGLE_TOP reuses the index activity if it is already on top instead of stacking
				// a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnPublish.setVisibility(View.GONE);
	}

	@Override
	public void findViewById() {
		listForum = (PullToRefreshListView) findViewById(R.id.listDetail);
		btnBack = (Button) findViewById(R.id.btn_detail_back);
		textTitle = (TextView) findViewById(R.id.text_sort_title);
		btnPublish = (ImageView) findViewById(R.id.btnPublish);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		listForum.setEmptyView(bar);
	}

	@Override
	public void getDataFromServer() {

	}

	/**
	 * Next page number for load-more; it starts at 2 and goes back to 2 after each successful
	 * refresh, and each appended page raises it by one, so after two load-mores it is 4.
	 */
	int page = 2;

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		System.out.println("fid:" + fid);
		title = intent.getStringExtra("title");
		textTitle.setText(title);
		api = new CommunityApi(getApplicationContext());
		dataList = new ArrayList<ForumListBean>();
		// Pull refresh: updates the loading labels, then refetches the first page.
		listForum
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 当前的刷新状态为下拉刷新
						String label = "最后更新："
								+ DateUtils.formatDateTime(getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						refreshView.getLoadingLayoutProxy().setPullLabel(
								"下拉更新...");
						refreshView.getLoadingLayoutProxy().setReleaseLabel(
								"释放立即更新...");
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在更新...");
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(api.getBangSortList(fid),
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										try {

											JSONArray list = response
													.getJSONArray("thread_list");
											Type listType = new TypeToken<LinkedList<ForumListBean>>() {
											}.getType();
											Gson gson = new Gson();
											LinkedList<ForumListBean> beans = gson
													.fromJson(list.toString(),
															listType);
											System.out.println("beans:" + beans);
											// Replaces rather than appends, so a refresh never
											// duplicates rows already shown.
											dataList.clear();
											for (int i = 0; i < beans.size(); i++) {
												dataList.add(beans.get(i));
											}
											adapter.notifyDataSetChanged();
											// Ends the refresh animation on success; onFailure
											// ends it on error.
											refreshView.onRefreshComplete();
											page = 2;
										} catch (JSONException e) {
											e.printStackTrace();
											// A malformed response is routed to onFailure so the
											// refresh indicator still stops.
											onFailure(e, e.getMessage());
										}
									};

									@Override
									public void onFailure(Throwable error, String content) {
										super.onFailure(error, content);
										refreshView.onRefreshComplete();
									}

								});
					}
				});

		// Non-selectable footer at the end of the list.
		listForum.getRefreshableView().addFooterView(
				View.inflate(getApplicationContext(), R.layout.last_refresh_view, null), null, false);
		// Load-more: requests page `page`, 10 rows at a time, and appends the rows.
		listForum.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(api.getBangSortList(fid, page + "", "10"),
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										try {
											JSONArray list = response
													.getJSONArray("thread_list");
											Type listType = new TypeToken<LinkedList<ForumListBean>>() {
											}.getType();
											Gson gson = new Gson();
											LinkedList<ForumListBean> beans = gson
													.fromJson(list.toString(),
															listType);
											for (int i = 0; i < beans.size(); i++) {
												dataList.add(beans.get(i));
											}
											adapter.notifyDataSetChanged();
											// Advanced only after a page parsed, so a failed
											// request retries the same page next time.
											page++;
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								});
					}
				});
		initData();
	}

	/**
	 * First load of the section, without a page argument.
	 */
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getBangSortList(fid), new SortJsonHandler());
	}

	/**
	 * Parses "thread_list" into ForumListBean rows via Gson, appends them, then creates the
	 * adapter and attaches it to the list.
	 */
	private class SortJsonHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				JSONArray list = response.getJSONArray("thread_list");
				Type listType = new TypeToken<LinkedList<ForumListBean>>() {
				}.getType();
				Gson gson = new Gson();
				LinkedList<ForumListBean> beans = gson.fromJson(
						list.toString(), listType);

				for (int i = 0; i < beans.size(); i++) {
					dataList.add(beans.get(i));
				}
				adapter = new ForumListAdp(getApplicationContext(), dataList);
				listForum.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
