/*
 * Shows one Tousu thread as a header (title, time, author, tag image, HTML body) above a
 * pull-to-refresh list of replies, and posts new replies. init creates the CommunityApi and
 * dataList, then initData fires two independent requests. DetailHandler builds the header and
 * creates the adapter over dataList, while DetailRepliesHandler fills dataList and notifies the
 * adapter only if it already exists, so either may finish first. dataList, page and pid are shared
 * by the handlers: pull-down and refreshList replace the list and reset page to 1, pull-up appends
 * the next page, and a successful post triggers refreshList.
 */
package com.zenvinor.danew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.ForumDetailListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.ForumDetailHeaderBean;
import com.zenvinor.danew.bean.ForumDetailListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TousuDetailAty extends BaseActivityDahe {
	PullToRefreshListView listDetail;
	ProgressBar bar;
	RelativeLayout relSubmit;
	EditText editComment;
	TextView textDetailTitle, textDetailTime, textDetailAuthor;
	ForumDetailListAdp adapter;
	Button btnBack;
	/**
	 * pid is null when a post answers the thread itself; it holds a reply's tag when the post
	 * answers that reply.
	 */
	String fid, tid, overprint, pid;
	/**
	 * dataList is the one list the adapter reads, so handlers fill it in place rather than
	 * replacing it.
	 */
	ArrayList<ForumDetailListBean> dataList;
	WebView web;
	CommunityApi api;
	/**
	 * page is the number of the last reply page appended to the list.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listeners below use btnBack, relSubmit, listDetail and editComment, so those fields
		// must already be set when super.onCreate returns.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication base = (BaseApplication) getApplication();
				
				// After finish, the activity manager is asked for its current activity name, and
				// this activity is popped from it only when isTopActivity reports false for that
				// name.
				String currentActivity = base.getActivityManager().getCurrentActivityName();
				boolean isTop = isTopActivity(currentActivity);
				if(!isTop){
					base.getActivityManager().popActivity(TousuDetailAty.this);
				}
			}
		});
		relSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editComment.getText() + "";
				// Empty or whitespace-only input is rejected with an error on the field, and no
				// request is sent.
				if (content.trim().length() == 0) {
					editComment.setError("回复内容不可为空！");
				} else {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("tid", tid);
					// pid is added only when a reply was tapped first, so a thread-level post
					// carries just tid and content.
					if (pid != null) {
						params.put("pid", pid);
					}
					params.put("content", content);
					client.post(api.getMinShengReply(), params, new ReplyJsonHandler());
					editComment.clearFocus();
					// The refresh indicator started here is ended by refreshList's callbacks, or
					// by ReplyJsonHandler.onFailure if the post fails.
					listDetail.setRefreshing();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is treated as the thread: tapping it clears pid and restores the
				// plain hint. Any other row takes pid from the tag on its rel_commu_detail_reply
				// view and names that reply's author in the hint.
				if(position != 1){
					RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.rel_commu_detail_reply);
					TextView author = (TextView) view.findViewById(R.id.text_reply_author);
					pid = (String) rel.getTag();
					editComment.setHint("回复"+author.getText()+":");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					editComment.setHint("发表回复");
					pid = null;
				}
				
			}
		});
	}

	/**
	 * 刷新评论列表
	 */
	private void refreshList() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Fetches the first reply page (no page parameter) and replaces dataList with it.
		client.get(api.getTousuReplies(tid), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray array = response.getJSONArray("reply_list");
					LinkedList<ForumDetailListBean> list = ForumDetailListBean.fromReplies(array);
					dataList.clear();
					for (int i = 0; i < list.size(); i++) {
						dataList.add(list.get(i));
					}
					if (dataList.size() == 0) {
						// A row with all fields empty is added, so the list is never left with
						// zero rows.
						dataList.add(new ForumDetailListBean("", "", "", "", "", "", ""));
					}
					adapter.notifyDataSetChanged();
					listDetail.onRefreshComplete();
					// page returns to 1 because the list now holds only the first page.
					page = 1;
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error is passed to onFailure so the refresh indicator still stops.
					onFailure(e, e.getMessage());
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				listDetail.onRefreshComplete();
			}

		});
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_detail);
	}

	@Override
	public void findViewById() {
		listDetail = (PullToRefreshListView) findViewById(R.id.listDetail);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		btnBack = (Button) findViewById(R.id.btn_detail_back);
		relSubmit = (RelativeLayout) findViewById(R.id.rel_commu_detail_submit);
		editComment = (EditText) findViewById(R.id.edit_commu_detail_comment);

	}

	@Override
	public void getDataFromServer() {
	}

	private void initData() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden so it does not open over the screen at start.
		imm.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		// overprint only chooses the tag image in DetailHandler.
		overprint = intent.getStringExtra("overprint");

		AsyncHttpClient client = new AsyncHttpClient();
		// The two requests run independently and may complete in either order, which is why
		// DetailRepliesHandler checks that adapter exists.
		client.get(api.getTousuDetail(tid, fid), new DetailHandler());
		client.get(api.getTousuReplies(tid), new DetailRepliesHandler());

	}

	@Override
	public void init() {
		// api must exist before initData, because every request URL is built from it.
		api = new CommunityApi(getApplicationContext());
		dataList = new ArrayList<ForumDetailListBean>();

		// BOTH enables pull-down (reload) and pull-up (next page) through MyOnRefreshListener2.
		listDetail.setMode(PullToRefreshBase.Mode.BOTH);
		listDetail.setOnRefreshListener(new MyOnRefreshListener2());
		initData();

	}

	private class DetailHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject result) {
			super.onSuccess(result);
			try {
				JSONObject header = result.getJSONObject("thread_info");
				Gson gson = new Gson();
				ForumDetailHeaderBean headerBean = gson.fromJson(header.toString(), ForumDetailHeaderBean.class);

				View view = View.inflate(getApplicationContext(), R.layout.tousu_detail_header, null);
				textDetailTitle = (TextView) view.findViewById(R.id.text_detail_title);
				textDetailTime = (TextView) view.findViewById(R.id.text_detail_time);
				textDetailAuthor = (TextView) view.findViewById(R.id.text_detail_author);
				ImageView imgTag = (ImageView) view.findViewById(R.id.img_tag);
				// Each of the four known overprint values selects its own drawable, and any other
				// value leaves the layout's default image.
				if (overprint.equals("已回复")) {
					imgTag.setImageResource(R.drawable.focus_huifu);
				} else if (overprint.equals("调查中")) {
					imgTag.setImageResource(R.drawable.focus_diaocha);
				} else if (overprint.equals("已发函")) {
					imgTag.setImageResource(R.drawable.focus_fahan);
				} else if (overprint.equals("已见报")) {
					imgTag.setImageResource(R.drawable.focus_jianbao);
				}
				web = (WebView) view.findViewById(R.id.text_detail_content1);

				// initTextSize must come after the three TextViews above are found, since it sets
				// their sizes.
				initTextSize();
				textDetailTitle.setText(Html.fromHtml(headerBean.getSubject()));
				textDetailTime.setText(headerBean.getPastdate());
				textDetailAuthor.setText(headerBean.getAuthor());
				String html = headerBean.getContent();
				
				web.setBackgroundColor(getResources().getColor(R.color.background));
				web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				
				// Every link tapped in the body is handed to an outside app through ACTION_VIEW.
				// Returning true keeps the WebView from loading the page itself, and if no app
				// handles the link the exception is caught and nothing opens.
				web.setWebViewClient(new WebViewClient() {
					//调用系统浏览器打开链接
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(url));// url为你要链接的地址
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
				});
				// The body HTML is loaded as a string with no base URL.
				web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
								
				// The header is added before setAdapter, as older ListView versions require.
				listDetail.getRefreshableView().addHeaderView(view);
				
				// The adapter wraps the shared dataList, so replies already added by
				// DetailRepliesHandler show at once.
				adapter = new ForumDetailListAdp(getApplicationContext(), dataList, listDetail, editComment);
				listDetail.setAdapter(adapter);
				// The progress bar is hidden only when the detail loads and parses.
				bar.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	
	private class DetailRepliesHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject result) {

			super.onSuccess(result);
			try {
				JSONArray array = result.getJSONArray("reply_list");
				LinkedList<ForumDetailListBean> list = ForumDetailListBean.fromReplies(array);
				// Replies are appended rather than replacing the list, since this is the first
				// fill.
				for (int i = 0; i < list.size(); i++) {
					dataList.add(list.get(i));
				}
				if (dataList.size() == 0) {
					dataList.add(new ForumDetailListBean("", "", "", "", "", "", ""));
				}
				// If DetailHandler has not finished, adapter is still null; the adapter it creates
				// later reads this same list.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				System.out.println(dataList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
			String label = "最后更新：" + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");
			AsyncHttpClient client = new AsyncHttpClient();
			// page is raised before the request and lowered again when that page comes back empty or
			// the request fails. For example, from page 1 this asks for page 2; if page 2 is empty,
			// page returns to 1 and the next pull asks for page 2 again.
			page++;
			client.get(api.getTousuReplies(tid) + "&page=" + page, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						JSONArray array = response.getJSONArray("reply_list");
						if (array.length() == 0) {
							page--;
						}
						System.out.println("page:" + page);
						LinkedList<ForumDetailListBean> list = ForumDetailListBean.fromReplies(array);
						for (int i = 0; i < list.size(); i++) {
							dataList.add(list.get(i));
						}
						// Rows from the new page are appended after those already shown.
						adapter.notifyDataSetChanged();
						refreshView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						// The JSON error goes to onFailure, which also lowers page and ends the
						// refresh.
						onFailure(e, e.getMessage());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					page--;
					refreshView.onRefreshComplete();
				}

			});
		}

		@Override
		public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
			String label = "最后更新：" + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");
			AsyncHttpClient client = new AsyncHttpClient();

			// Pull-down asks for the first page only, with no page parameter.
			client.get(api.getTousuReplies(tid), new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						JSONArray array = response.getJSONArray("reply_list");
						LinkedList<ForumDetailListBean> list = ForumDetailListBean.fromReplies(array);
						// Pull-down replaces the list and resets page to 1, but unlike refreshList
						// it adds no placeholder when there are no replies.
						dataList.clear();
						for (int i = 0; i < list.size(); i++) {
							dataList.add(list.get(i));
						}
						adapter.notifyDataSetChanged();
						refreshView.onRefreshComplete();
						page = 1;
					} catch (JSONException e) {
						e.printStackTrace();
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

	}

	private class ReplyJsonHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject result) {
			super.onSuccess(result);
			try {
				// On success the server's msg is shown, the input is cleared, the hint is reset,
				// and the list is reloaded so the new reply appears.
				String msg = result.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				editComment.setText("");
				editComment.setHint("发表回复");
				refreshList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
			// This ends the refresh indicator started when the post was sent.
			listDetail.onRefreshComplete();
		}

	}

	/**
	 * 设置字体大小
	 */
	private void initTextSize() {
		// Both sizes come from ConstantDahe; the title gets titleSize, while time and author share
		// contentSize.
		float titleSize = ConstantDahe.getTitleSize(getApplicationContext());
		float contentSize = ConstantDahe.getContentSize(getApplicationContext());
		System.out.println("title:" + titleSize);
		System.out.println("content:" + contentSize);
		textDetailTitle.setTextSize(titleSize);
		textDetailTime.setTextSize(contentSize);
		textDetailAuthor.setTextSize(contentSize);
	}
}
