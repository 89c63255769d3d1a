/*
 * Shows a pull-to-refresh list of forum threads for the forum id passed in the starting Intent,
 * and opens a thread, the publishing screen or the home screen on taps. init reads the Intent
 * extras, builds the shared dataList and adapter, wires pull-to-refresh and load-more, then starts
 * the first load through SortJsonHandler. Every load parses the response's "thread_list" array
 * with Gson into ForumListBean items. Full reloads clear dataList and reset page to 2, while
 * load-more appends rows and advances page. Coming back from any activity started for a result
 * calls refreshList.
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
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.ForumListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.ForumListBean;
import com.zenvinor.danew.info.ConstantDahe;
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

/**
 * 论坛分类信息
 * 
 */
public class CommunitySortDetailAty extends BaseActivityDahe {
	PullToRefreshListView listForum;
	Button btnBack;
	TextView textTitle;
	ArrayList<ForumListBean> dataList;

	// 适配器
	ForumListAdp adapter;
	// interface
	CommunityApi api;
	// 页面标志，用以区别从何处跳转
	String fid, type,title;
	/**
	 * Next page number that load-more will request; full loads set it back to 2 and each parsed
	 * load-more adds one, e.g. after a refresh two scrolls to the end request pages 2 and 3,
	 * leaving 4.
	 */
	int page = 2;
	ImageView btnPublish;
	ProgressBar bar;

	/**
	 * The list, back and publish views are used straight after super.onCreate, so they must
	 * already be bound by the time it returns.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent detailIntent = new Intent(
						getApplicationContext(), CommunityDetailAty.class);
				Intent bangIntent = new Intent(getApplicationContext(),
						CommunityBangDetailAty.class);
				// The row id, cast to int, indexes dataList, so it has to match the row's place in
				// the list.
				ForumListBean item = dataList.get((int) id);
				detailIntent.putExtra("fid", item.getSortId());
				detailIntent.putExtra("tid", item.getTitleId());
				bangIntent.putExtra("tid", item.getTitleId());
				// 这里，“type”这个变量具有双重含义。当它为null时，说明此页面从“社区专题”跳转而来，否者此页面从“今日邦声”跳转而来。
				bangIntent.putExtra("type", "bang");
				// With type set to anything other than "bang", a tap starts neither activity.
				if (type != null) {
					if (type.equals("bang")) {
						startActivity(bangIntent);
					}
				} else {
					startActivity(detailIntent);
				}
			}
		});
		
		// The back strip closes this screen, removes it from the app's activity manager unless
		// isTopActivity reports the current name, and then brings IndexAty forward.
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear_back);
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication app = (BaseApplication) getApplication();
				// 获取当前活动 | 删除栈中的当前新闻页
				String name = app.getActivityManager().getCurrentActivityName();
				boolean isExit = isTopActivity(name);
				if (!isExit) {
					app.getActivityManager().popActivity(CommunitySortDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				// SINGLE_TOP reuses IndexAty when it is already at the top of the task instead of
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The header button only finishes, without the slide animation or the jump to
				// IndexAty done by the strip above.
				finish();
			}
		});

		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty TOKEN counts as logged out, so the user goes to the login screen
				// instead.
				if (ConstantDahe.TOKEN == null || ConstantDahe.TOKEN.length() == 0) {
					Toast.makeText(getApplicationContext(), "您还未登录。", Toast.LENGTH_SHORT).show();
					// 用户未登录
					Intent intent = new Intent(getApplicationContext(), SettingLogin.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getApplicationContext(),
							CommunityPublishAty.class);
					intent.putExtra("fid", fid);
					// Starting for a result makes onActivityResult run on return, which reloads
					// the list so a new post can show.
					startActivityForResult(intent, 100);
				}
			}
		});

	}

	// 刷新列表
	private void refreshList() {
		// On success the list is replaced, the pull spinner is stopped and page is reset; on
		// JSONException only the trace is printed.
		AsyncHttpClient client = new AsyncHttpClient();
		// Fetches the first page with no page arguments, so the next load-more asks for page 2.
		client.get(api.getForumSortList(fid), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("thread_list");
					Type t = new TypeToken<LinkedList<ForumListBean>>() {
					}.getType();
					// 解析JSON
					Gson gson = new Gson();
					LinkedList<ForumListBean> beans = gson.fromJson(
							list.toString(), t);
					System.out.println("beans:" + beans);
					// Clearing before adding makes this a full replace, so rows from earlier
					// load-more pages are dropped.
					dataList.clear();
					for (int i = 0; i < beans.size(); i++) {
						dataList.add(beans.get(i));
					}
					adapter.notifyDataSetChanged();
					listForum.onRefreshComplete();
					page = 2;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 设置布局
	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_sort_detail);
	}

	// 查找VbID
	@Override
	public void findViewById() {
		listForum = (PullToRefreshListView) findViewById(R.id.listDetail);
		btnBack = (Button) findViewById(R.id.btn_detail_back);
		textTitle = (TextView) findViewById(R.id.text_sort_title);
		btnPublish = (ImageView) findViewById(R.id.btnPublish);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		// The progress bar stands in for the list while dataList is empty, so it keeps showing if
		// the first load fails or returns no threads.
		listForum.setEmptyView(bar);
	}

	@Override
	public void getDataFromServer() {

	}

	// 初始化
	@Override
	public void init() {
		Intent intent = getIntent();
		// fid keys every request URL; when the extra is missing it stays null and is passed to
		// CommunityApi as such.
		fid = intent.getStringExtra("fid");
		System.out.println("fid:" + fid);

		// 这里，“type”这个变量具有双重含义。当它为null时，说明此页面从“社区专题”跳转而来，否者此页面从“今日邦声”跳转而来。
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");

		textTitle.setText(title);
		api = new CommunityApi(getApplicationContext());
		// This one list is shared by the adapter and all load paths, which change it in place.
		dataList = new ArrayList<ForumListBean>();
		// 刷新功能
		listForum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// The label records when this pull started, as an abbreviated date and time in the
				// device locale.
				String label = "最后更新："
						+ DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");// 刚下拉时，显示的提示
				refreshView.getLoadingLayoutProxy().setReleaseLabel(
						"释放立即更新...");// 下拉到一定距离时，显示的提示
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在更新...");// 释放开始加载网络数据时，显示的提示

				AsyncHttpClient client = new AsyncHttpClient();
				client.get(api.getForumSortList(fid),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									JSONArray list = response
											.getJSONArray("thread_list");
									Type t = new TypeToken<LinkedList<ForumListBean>>() {
									}.getType();
									// 解析JSON
									Gson gson = new Gson();
									LinkedList<ForumListBean> beans = gson
											.fromJson(list.toString(), t);
									System.out.println("beans:" + beans);
									dataList.clear();
									for (int i = 0; i < beans.size(); i++) {
										dataList.add(beans.get(i));
									}
									adapter.notifyDataSetChanged();
									refreshView.onRefreshComplete();
									page = 2;
								} catch (JSONException e) {
									e.printStackTrace();
									// Sending a parse error on to onFailure ends the refresh
									// spinner, which would otherwise keep turning.
									onFailure(e, e.getMessage());
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								refreshView.onRefreshComplete();
							}
						});

			}
		});
		// 加载功能
		listForum.getRefreshableView().addFooterView(
				View.inflate(getApplicationContext(),
						R.layout.last_refresh_view, null), null, false);
		listForum.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				AsyncHttpClient client = new AsyncHttpClient();
				// Asks for the page held in page with 10 rows; page advances only after a parsed
				// response, so a failed request asks for the same number the next time the end is
				// reached.
				client.get(
						api.getForumSortList(fid, page + "", "10"),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									JSONArray list = response
											.getJSONArray("thread_list");
									Type t = new TypeToken<LinkedList<ForumListBean>>() {
									}.getType();
									// 解析JSON
									Gson gson = new Gson();
									LinkedList<ForumListBean> beans = gson
											.fromJson(list.toString(), t);
									// Rows go after the existing ones, so earlier pages stay in
									// the list.
									for (int i = 0; i < beans.size(); i++) {
										dataList.add(beans.get(i));
									}
									adapter.notifyDataSetChanged();
									page++;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});

		// The adapter wraps dataList itself, so notifyDataSetChanged after changing dataList is
		// enough to redraw.
		adapter = new ForumListAdp(getApplicationContext(), dataList);
		listForum.setAdapter(adapter);
		initData();

	}

	// 初始化数据
	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The adapter is set in init() before this first load, so the refresh and load-more
		// handlers can call notifyDataSetChanged on it at any time.
		client.get(api.getForumSortList(fid), new SortJsonHandler());
	}

	// 内部类下载列表
	private class SortJsonHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				// Without a "thread_list" key, a JSONException is printed and the list stays empty.
				JSONArray list = response.getJSONArray("thread_list");
				Type t = new TypeToken<LinkedList<ForumListBean>>() {
				}.getType();
				// 解析JSON
				Gson gson = new Gson();
				LinkedList<ForumListBean> beans = gson.fromJson(
						list.toString(), t);
				// The first page is added to the still empty dataList, which is then wrapped in a
				// new adapter set on the list.
				for (int i = 0; i < beans.size(); i++) {
					dataList.add(beans.get(i));
				}
				// 初始化适配器
				adapter = new ForumListAdp(getApplicationContext(), dataList);
				// 配置适配器
				listForum.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 从其他页面返回后刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, so even a cancelled publish reloads the list.
		refreshList();
	}
}
