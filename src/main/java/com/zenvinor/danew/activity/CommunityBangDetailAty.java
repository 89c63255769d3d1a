/*
 * Shows one community thread with its replies and lets a logged-in user post a reply to the thread
 * or to a chosen reply. init() sets up shared state and calls initData(), which reads tid from the
 * launching intent and fetches the thread; DetailHandler builds a header view from thread_info and
 * then requests the replies, and DetailRepliesHandler fills dataList and creates the adapter.
 * Pull-down and a successful reply reload the first page and replace dataList, while pull-up
 * appends the page held in page. The static pid, set by tapping a row or through changePid, picks
 * which post the next reply answers.
 */
package com.zenvinor.danew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.BangDetailListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.ForumDetailHeaderBean;
import com.zenvinor.danew.bean.ForumDetailListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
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

public class CommunityBangDetailAty extends BaseActivityDahe {
	Button btnBack;
	String fid;
	PullToRefreshListView listDetail;
	String tid;
	CommunityApi api;
	/**
	 * Backing list for the adapter; every load path writes into this one list and then notifies
	 * the adapter rather than building a new list.
	 */
	ArrayList<ForumDetailListBean> dataList;
	/**
	 * Created only in DetailRepliesHandler, so the pull-to-refresh and reply paths that call
	 * notifyDataSetChanged need that first replies load to have finished.
	 */
	BangDetailListAdp adapter;
	ProgressBar bar;
	TextView textDetailTitle, textDetailTime, textDetailAuthor;
	EditText editComment;
	RelativeLayout relSubmit;
	LinearLayout lin;
	/**
	 * Next page to fetch on pull-up. Page 1 is what the first load and every reload return, so
	 * reloads set it back to 2.
	 */
	private int page = 2;
	WebView webView;// 帖子内容
	/**
	 * Static, so it is shared by every instance and set from outside through changePid. It holds
	 * the post the next reply answers; when empty it is left out of the request. init() clears it,
	 * so a new thread starts with no post picked.
	 */
	static String pid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These listeners use btnBack, relSubmit, editComment and listDetail, so those fields must
		// already be set by the time super.onCreate returns.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				// 从堆栈中吧当前的activity给移除出去
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager().getCurrentActivityName();
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(CommunityBangDetailAty.this);
				}
			}
		});

		// Unlike the button above, this back area also brings IndexAty forward after finishing;
		// FLAG_ACTIVITY_SINGLE_TOP reuses an IndexAty instance that is already on top instead of
		// stacking a new one.
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				// 从堆栈中吧当前的activity给移除出去
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager().getCurrentActivityName();
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(CommunityBangDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(), IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		// Posts a reply: a null token sends the user to the login screen, blank text only shows an
		// error on the field, and anything else is sent with tid, the content and pid when one is
		// set.
		relSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConstantDahe.TOKEN != null) {
					String content = "" + editComment.getText();
					// Trimming first means a reply made only of spaces is rejected the same way as
					// an empty one.
					if (content.trim().length() == 0) {
						editComment.setError("回复内容不可为空！");
					}
					else {
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("tid", tid);
						if (!"".equals(pid)) {
							params.put("pid", pid);
						}
						params.put("content", content);
						System.out.println(params);
						client.post(api.getBangReply(), params, new ReplyJsonHandler());
						
						// The box is cleared once the server has answered, so a failed post keeps
						// the text. ReplyJsonHandler then reloads the first page.
						editComment.clearFocus();
						
						// Puts the list into its refreshing state while the post is in flight;
						// ReplyJsonHandler ends it, through refreshList on success or directly on
						// failure.
						listDetail.setRefreshing(false);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "您还未登录。", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), SettingLogin.class);
					startActivity(intent);
				}
			}
		});

		// Picks the reply target. Position 1 resets the hint and pid, so the next post answers the
		// thread itself.
		listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 1) {
					editComment.setHint("发表回复");
					pid = null;
				}
				else {
					// Any other row supplies the id of its post from the tag on its reply layout,
					// and the hint names that row's author, for example "回复" followed by the
					// author and a colon.
					RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.rel_commu_detail_reply);
					TextView author = (TextView) view.findViewById(R.id.text_reply_author);
					pid = (String) rel.getTag();
					editComment.setHint("回复" + author.getText() + ":");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	/**
	 * Static setter for pid, so the reply target can be chosen from outside this activity without
	 * holding an instance.
	 */
	public static void changePid(String _pid) {
		pid = _pid;
	}

	/**
	 * Handles the answer to a posted reply. On success it shows the server's msg, clears the box
	 * and the reply target, and reloads the first page.
	 */
	private class ReplyJsonHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				// If the response has no msg, getString throws; the catch only logs it, so the
				// text stays in the box and the list is not reloaded.
				String result = response.getString("msg");
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				editComment.setText("");
				editComment.setHint("发表回复");
				pid = null;
				refreshList();
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Ends the refresh started when the post was sent, so the indicator does not keep
			// spinning after a failed request.
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT).show();
			listDetail.onRefreshComplete();
		}

	}

	/**
	 * Reloads the first page of replies into dataList and resets paging, so later pull-ups
	 * continue from page 2.
	 */
	private void refreshList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getBangDetailReplies(tid), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					System.out.println("~~~~!!!~~~~"+response);
					JSONArray replies = response.getJSONArray("reply_list");

					Type listType = new TypeToken<LinkedList<ForumDetailListBean>>() {
					}.getType();
					Gson gson = new Gson();
					LinkedList<ForumDetailListBean> beans = gson.fromJson(replies.toString(), listType);
					// The list is cleared only when the server returned at least one reply, so an
					// empty answer keeps the rows already shown.
					if (beans.size() != 0) {
						dataList.clear();
					}
					for (int i = 0; i < beans.size(); ++i) {
						if (replies.getJSONObject(i).opt("attachment_list") instanceof JSONObject) {
							beans.get(i).setObj((JSONObject) replies.getJSONObject(i).get("attachment_list"));
						}
						dataList.add(beans.get(i));
					}
					adapter.notifyDataSetChanged();
					listDetail.onRefreshComplete();
					page = 2;
				}
				catch (JSONException e) {
					// Routing parse errors into onFailure makes sure onRefreshComplete still runs.
					e.printStackTrace();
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
		// The progress bar shows while the list has no rows, which is why DetailRepliesHandler
		// adds a placeholder when there are no replies.
		listDetail.setEmptyView(bar);
		btnBack = (Button) findViewById(R.id.btn_detail_back);
		relSubmit = (RelativeLayout) findViewById(R.id.rel_commu_detail_submit);
		editComment = (EditText) findViewById(R.id.edit_commu_detail_comment);
		lin = (LinearLayout) findViewById(R.id.lin_commu_detail_comment);
	}

	@Override
	public void getDataFromServer() {

	}

	/**
	 * Handles the thread request: maps thread_info to a header bean, fills a newly inflated header
	 * view, then requests the replies and attaches the header to the inner ListView.
	 */
	private class DetailHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				Log.i("shm_detail", response.toString());
				// A response without thread_info throws here, so no header is built and no replies
				// are requested.
				JSONObject header = response.getJSONObject("thread_info");
				Gson gson = new Gson();
				ForumDetailHeaderBean bean = gson.fromJson(header.toString(), ForumDetailHeaderBean.class);

				View headerView = View.inflate(getApplicationContext(), R.layout.community_detail_header, null);
				textDetailTitle = (TextView) headerView.findViewById(R.id.text_detail_title);
				textDetailTime = (TextView) headerView.findViewById(R.id.text_detail_time);
				textDetailAuthor = (TextView) headerView.findViewById(R.id.text_detail_author);
				webView = (WebView) headerView.findViewById(R.id.text_detail_content1);

				// Must run after the three text views above are found, since it sets their sizes.
				initTextSize();

				String html = bean.getContent();
				webView.setBackgroundColor(getResources().getColor(R.color.background));

				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				// JavaScript stays off, so the thread HTML is shown as static content.
				webView.getSettings().setJavaScriptEnabled(false);
				// Link taps open an external viewer through ACTION_VIEW. Returning true keeps the
				// WebView from loading the page itself, and an ActivityNotFoundException is caught
				// so a link no app can open does nothing.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setData(Uri.parse(url));
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
				});

				// A null base URL loads the HTML without a page address, so relative links in the
				// content have nothing to resolve against.
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

				textDetailTitle.setText(Html.fromHtml(bean.getSubject()));
				textDetailTime.setText(bean.getPastdate());
				textDetailAuthor.setText(bean.getAuthor());

				AsyncHttpClient client = new AsyncHttpClient();
				// Replies are requested only once the header has been built, so a failed thread
				// load also leaves the reply list empty.
				client.get(api.getBangDetailReplies(tid), new DetailRepliesHandler());
				listDetail.getRefreshableView().addHeaderView(headerView);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the first replies load: appends each reply to dataList, then creates and sets the
	 * adapter.
	 */
	private class DetailRepliesHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				JSONArray replies = response.getJSONArray("reply_list");

				Type listType = new TypeToken<LinkedList<ForumDetailListBean>>() {
				}.getType();
				Gson gson = new Gson();
				LinkedList<ForumDetailListBean> beans = gson.fromJson(replies.toString(), listType);
				for (int i = 0; i < beans.size(); ++i) {
					// Only an attachment_list that is a JSON object is attached to the bean; other
					// shapes, or none, leave it unset.
					if (replies.getJSONObject(i).opt("attachment_list") instanceof JSONObject) {
						beans.get(i).setObj((JSONObject)replies.getJSONObject(i).get("attachment_list"));
					}
					dataList.add(beans.get(i));
				}
				adapter = new BangDetailListAdp(getApplicationContext(), dataList, listDetail,editComment);
				// With no replies, one bean made of seven empty strings is added so the list has a
				// row and the progress bar, the empty view, is hidden.
				if (dataList.size() == 0) {
					dataList.add(new ForumDetailListBean("", "", "", "", "", "", ""));
				}
				listDetail.setAdapter(adapter);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * fid and tid come from the starting intent; tid keys every request this activity makes.
	 */
	private void initData() {
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		tid = intent.getStringExtra("tid");
		//请求服务器获得最新消息
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(api.getBangDetail(tid), new DetailHandler());

	}

	@Override
	public void init() {
		// api and dataList must exist before initData, since the handlers it starts use both.
		api = new CommunityApi(getApplicationContext());
		dataList = new ArrayList<ForumDetailListBean>();
		// Clears any reply target left in the static field, so a new screen starts with none.
		pid = null;

		// BOTH turns on pull-down and pull-up, which MyOnRefreshListener2 handles as reload and
		// load-more.
		listDetail.setMode(PullToRefreshBase.Mode.BOTH);

		listDetail.setOnRefreshListener(new MyOnRefreshListener2());

		initData();
	}

	/**
	 * Pull-up fetches the page held in page and appends it; pull-down reloads page 1 and replaces
	 * the list. Both end the refresh on success, failure and parse errors.
	 */
	private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			String label = "最后更新：" + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");// 上拉到一定距离时，显示的提示
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");// 刷新时

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(api.getBangDetailReplies(tid, page), new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						JSONArray replies = response.getJSONArray("reply_list");
						// An empty page is stepped back here and then forward again below, so page
						// stays the same. For example, page 3 with no replies gives 3 - 1 = 2,
						// then 2 + 1 = 3, and the next pull-up asks for page 3 again.
						if (replies.length() == 0) {
							page -= 1;
						}
						System.out.println("page:"+page);
						Type listType = new TypeToken<LinkedList<ForumDetailListBean>>() {
						}.getType();
						Gson gson = new Gson();
						LinkedList<ForumDetailListBean> beans = gson.fromJson(replies.toString(), listType);
						for (int i = 0; i < beans.size(); ++i) {
							if (replies.getJSONObject(i).opt("attachment_list") instanceof JSONObject) {
								beans.get(i).setObj((JSONObject) replies.getJSONObject(i).get("attachment_list"));
							}
							dataList.add(beans.get(i));
						}
						adapter.notifyDataSetChanged();
						refreshView.onRefreshComplete();
						// After a non-empty page the counter moves on; page 2 with replies leaves
						// it at 3.
						page += 1;
					}
					catch (JSONException e) {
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

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			String label = "最后更新：" + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");// 刚下拉时，显示的提示
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");// 下拉到一定距离时，显示的提示
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");// 刷新时

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(api.getBangDetailReplies(tid), new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						JSONArray replies = response.getJSONArray("reply_list");

						Type listType = new TypeToken<LinkedList<ForumDetailListBean>>() {
						}.getType();
						Gson gson = new Gson();
						LinkedList<ForumDetailListBean> beans = gson.fromJson(replies.toString(), listType);

						// As in refreshList, an empty first page leaves the rows already shown in
						// place.
						if (beans.size() != 0) {
							dataList.clear();
						}
						for (int i = 0; i < beans.size(); ++i) {
							if (replies.getJSONObject(i).opt("attachment_list") instanceof JSONObject) {
								beans.get(i).setObj((JSONObject) replies.getJSONObject(i).get("attachment_list"));
							}
							dataList.add(beans.get(i));
						}
						adapter.notifyDataSetChanged();
						refreshView.onRefreshComplete();
						// A full reload means the next pull-up must start again from page 2.
						page = 2;
					}
					catch (JSONException e) {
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

	/**
	 * Applies the user's size settings from ConstantDahe: the title size to the title, and the
	 * content size to the time and the author.
	 */
	private void initTextSize() {
		float titleSize = ConstantDahe.getTitleSize(getApplicationContext());
		float contentSize = ConstantDahe.getContentSize(getApplicationContext());
		System.out.println("title:"+titleSize);
		System.out.println("content:"+contentSize);
		textDetailTitle.setTextSize(titleSize);
		textDetailTime.setTextSize(contentSize);
		textDetailAuthor.setTextSize(contentSize);
	}
}
