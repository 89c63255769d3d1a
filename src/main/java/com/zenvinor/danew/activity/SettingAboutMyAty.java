/*
 * Shows the user's own threads and replies in two tabs over one list, loading 20 rows per page
 * from the aboutMe URL with the stored token. current_title selects the tab (0 threads, 1
 * replies); getDataFromServer sends the request for that tab and page, and each response is parsed
 * with org.json and posted to handler tagged with its tab. The handler appends rows to the shared
 * dataList, advances page and sets isEnd on a short page. Scrolling to the bottom while idle asks
 * for the next page only when isCanNext is true and isEnd is false, and switching tabs clears the
 * list and resets paging.
 */
package com.zenvinor.danew.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.MyFaAdapter;
import com.zenvinor.danew.bean.MyFaBean;
import com.zenvinor.danew.bean.MyHuiBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAboutMyAty extends BaseActivityDahe {

	private Button btnBack;
	private TextView textFatie, textHuitie;
	// 列表控件
	private ListView listView;
	// 发帖表功能
	private MyFaAdapter faAdapter;

	/**
	 * Rows of the tab being shown, MyFaBean or MyHuiBean items; cleared on every tab switch and
	 * wrapped by the single faAdapter.
	 */
	private ArrayList dataList;
	// 进度条控件
	private ProgressBar progressBar;
	/**
	 * False while a request is in flight so scrolling cannot start another; set true again by a
	 * non-empty page, a failure on the current tab or a tab switch.
	 */
	private boolean isCanNext = true;
	/**
	 * Set by a page shorter than 20 rows; blocks further paging until a tab switch clears it.
	 */
	private boolean isEnd = false;
	/**
	 * Selected tab: 0 for threads (news.MyThread), 1 for replies (news.MyReply); it is also the
	 * message what used to match responses.
	 */
	private int current_title = 0;
	/**
	 * Next page to request; starts at 1 and goes up by one for each non-empty page.
	 */
	private int page = 1;

	/**
	 * Every page result lands here with the tab that requested it in msg.what; a page of the other
	 * tab, asked for before a switch, is dropped. page_size is 20, so fewer than 20 rows marks the
	 * end.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != current_title) {
				return;
			}
			ArrayList beans = (ArrayList) msg.obj;
			// Worked case: page 1 with 20 rows is appended and page becomes 2; page 2 with 7 rows
			// then sets isEnd, shows the last-page toast because page is 2, appends the rows and
			// moves page to 3. An empty page sets isEnd and leaves page unchanged.
			if (beans.size() < 20) {
				isEnd = true;
				isCanNext = false;
				if (page != 1) {
					Toast.makeText(getApplicationContext(), "最后一页", 3000)
							.show();
				}
			}

			// Only non-empty pages advance page and re-enable paging.
			if (beans.size() != 0) {
				dataList.addAll(beans);

				page++;
				isCanNext = true;
			}

			// The adapter is created once around dataList; later pages and tab switches reuse it,
			// since dataList is changed in place and only needs notifying.
			if (faAdapter == null) {
				faAdapter = new MyFaAdapter(SettingAboutMyAty.this, dataList);
				listView.setAdapter(faAdapter);
			} else {
				faAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_aboutmy);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		// 顶部tab：title
		textFatie = (TextView) findViewById(R.id.text_setting_aboutmy_fatie);
		textHuitie = (TextView) findViewById(R.id.text_setting_aboutmy_huitie);
		listView = (ListView) findViewById(R.id.list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}

	// 请求数据
	@Override
	public void getDataFromServer() {
		// 如果在请求的过程中，滑动到底部的代码不执行
		isCanNext = false;
		// isCanNext is false until a non-empty page arrives or the request fails, so scroll events
		// cannot start a second request for the same page.
		if (current_title == 0) {
			getMyFaData();
		} else if (current_title == 1) {
			getMyHuiData();
		}
	}

	private void getMyFaData() {
		progressBar.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mode", "news.MyThread");
		params.put("method", "get_list");
		params.put("token", ConstantDahe.TOKEN);
		// page is read when the request is built, so the handler must have advanced it before the
		// next scroll-triggered call.
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		client.get(getString(R.string.aboutMe), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progressBar.setVisibility(View.VISIBLE);
					};

					@Override
					public void onFinish() {
						progressBar.setVisibility(View.GONE);
						super.onFinish();
					};

					@Override
					public void onSuccess(String content) {
						Log.i("LL", "MyFaContent--" + content);
						ArrayList beans = parseMyFa(content);

						// what is 0 for this tab, so handler drops the result if the user has
						// switched to replies in the meantime.
						Message msg = handler.obtainMessage(0);
						msg.obj = beans;
						msg.sendToTarget();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// 请求失败：提示，滑动到底部时可再次请求
						if (current_title == 0) {
							// Only the tab that is still selected re-enables paging; after a
							// switch, the switch itself has already reset isCanNext.
							isCanNext = true;
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void getMyHuiData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mode", "news.MyReply");
		params.put("method", "get_list");
		params.put("token", ConstantDahe.TOKEN);
		params.put("page", String.valueOf(page));
		params.put("page_size", "20");
		client.get(getString(R.string.aboutMe), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progressBar.setVisibility(View.VISIBLE);
					};

					@Override
					public void onFinish() {
						progressBar.setVisibility(View.GONE);
						super.onFinish();
					};

					@Override
					public void onSuccess(String content) {
						Log.i("LL", "MyHuiContent--" + content);
						ArrayList beans = parseMyHui(content);

						// Tagged 1 for replies and matched against current_title in handler.
						Message msg = handler.obtainMessage(1);
						msg.obj = beans;
						msg.sendToTarget();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// 请求失败：提示，滑动到底部时可再次请求
						if (current_title == 1) {
							isCanNext = true;
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void init() {
		textFatie.setOnClickListener(this);
		textHuitie.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Created before the first request so handler always has a list to append to.
		dataList = new ArrayList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires only when scrolling stops with the last row visible, for example 40
					// rows loaded and row index 39 on screen.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (isCanNext && !isEnd) {
							// 执行请求
							getDataFromServer();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The first load is for tab 0, which is marked as selected just below.
		getDataFromServer();
		// 刚进入activity的时候默认为第一个
		textFatie.setBackgroundResource(R.drawable.comm_meun_click_bg);
		textFatie.setTextColor(getResources().getColor(R.color.redtext));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.text_setting_aboutmy_fatie:
			// Tapping the selected tab again does nothing; a switch clears the rows, resets page
			// to 1 and both paging flags, then requests page 1 of the new tab.
			if (current_title != 0) {
				current_title = 0;
				dataList.clear();
				page = 1;
				isCanNext = true;
				isEnd = false;
				// 执行获取数据的请求
				getDataFromServer();
				// 点击时切换颜色
				textFatie.setBackgroundResource(R.drawable.comm_meun_click_bg);
				textFatie.setTextColor(getResources().getColor(R.color.redtext));
				textHuitie.setBackgroundDrawable(null);
				textHuitie.setTextColor(getResources().getColor(R.color.black3));
			}
			break;
		case R.id.text_setting_aboutmy_huitie:
			if (current_title != 1) {
				current_title = 1;
				dataList.clear();
				page = 1;
				isCanNext = true;
				isEnd = false;
				getDataFromServer();
				textHuitie.setBackgroundResource(R.drawable.comm_meun_click_bg);
				textHuitie.setTextColor(getResources().getColor(R.color.redtext));
				textFatie.setBackgroundDrawable(null);
				textFatie.setTextColor(getResources().getColor(R.color.black3));
			}
			break;
		default:
			break;
		}

	}

	private ArrayList<MyFaBean> parseMyFa(String json) {
		ArrayList<MyFaBean> beans = new ArrayList<MyFaBean>();

		try {
			JSONObject jsonobj = new JSONObject(json);
			// Threads come from the thread_list array; a missing array or field raises
			// JSONException, which shows a toast and returns the rows parsed before it, possibly
			// none.
			JSONArray dataArray = jsonobj.getJSONArray("thread_list");

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data = dataArray.getJSONObject(i);
				MyFaBean bean = new MyFaBean();

				bean.setFid(data.getString("fid"));
				bean.setContent(data.getString("content"));
				bean.setPastdate(data.getString("postdate"));
				bean.setTid(data.getString("tid"));
				bean.setTitle(data.getString("title"));
				beans.add(bean);
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "解析出错！", 2000).show();
			e.printStackTrace();
		}

		return beans;
	}

	private ArrayList<MyHuiBean> parseMyHui(String json) {
		ArrayList<MyHuiBean> beans = new ArrayList<MyHuiBean>();
		try {
			JSONObject jsonobj = new JSONObject(json);
			// Replies come from the post_lost array; errors are handled as in parseMyFa, and an
			// empty return ends paging in handler.
			JSONArray dataArray = jsonobj.getJSONArray("post_lost");

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject data = dataArray.getJSONObject(i);
				MyHuiBean bean = new MyHuiBean();

				bean.setTid(data.getString("tid"));
				bean.setPid(data.getString("pid"));
				bean.setSubject(data.getString("subject"));
				bean.setContent(data.getString("content"));
				bean.setPostdate(data.getString("postdate"));
				beans.add(bean);
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "解析出错！", 2000).show();
			e.printStackTrace();
		}

		return beans;
	}

}
