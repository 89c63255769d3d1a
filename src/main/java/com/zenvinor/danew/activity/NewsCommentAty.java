/*
 * Shows the comments on one news item and lets the user post a new one. init reads id, title and
 * date from the intent and calls getDataFromServer. That method fetches the comments as one page
 * and parses them with Gson into listBean. The success callbacks pass their result to handler as a
 * Message. In handler, what 0 builds the adapter over listBean, what 1 follows a successful post
 * and what 2 ends a pull to refresh. Both later cases refill the same listBean in place, so the
 * adapter only needs notifyDataSetChanged. sendComment posts the typed text and, when the status
 * is "1", reloads through getDataFromServer.
 */
package com.zenvinor.danew.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.CommentDetailListAdp;
import com.zenvinor.danew.bean.NewCommentListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.manager.CommentChangedListener;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentAty extends BaseActivityDahe {
	// /////控件
	private Button btnBack;
	private EditText edittext;
	// 评论按钮层
	private LinearLayout linearlayout;
	// 评论
	private TextView postTrigger;
	private TextView textTitle, textDate, textCount, textSend;
	// 列表
	private PullToRefreshListView listView;
	// ///////

	// ////适配器
	private CommentDetailListAdp adapter;// 列表适配器

	// ///参数

	private String id, title, date;
	// ////监听

	private CommentChangedListener listener = new CommentChangedListener() {

		@Override
		public void onChange() {
			adapter.notifyDataSetChanged();
		}
	};
	private NewCommentListBean listBean;

	// ////Handler

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 初始化
			case 0:
				// The count label is built from the list size; for example, 12 comments gives
				// "网友评论12条".
				textCount.setText("网友评论" + listBean.getResult().size() + "条");
				adapter = new CommentDetailListAdp(NewsCommentAty.this,
						listBean, id, edittext);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
				break;
			// 评论发表成功
			case 1:
				// The post's onFinish has closed the progress dialog of sendComment already.
				dismissDialog(DIALOG_SUBMIT);
				if (ConstantDahe.TOKEN==null) {
					Toast.makeText(getApplicationContext(), "以游客身份发表评论成功，您还未登陆",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "评论发表成功,积分+1",
							Toast.LENGTH_LONG).show();
				}
				// getCurrentFocus() must return a view here, or getWindowToken cannot be called.
				// The keyboard is hidden before the input box is cleared.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				edittext.setText("");
				textCount.setText("网友评论" + listBean.getResult().size() + "条");
				listener.onChange();
				break;
			// 下拉刷新
			case 2:
				listView.onRefreshComplete();
				listener.onChange();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		// The window resizes to make room for the keyboard instead of being covered by it, and the
		// keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.news_comment);

	}

	@Override
	public void findViewById() {
		btnBack = (Button) this.findViewById(R.id.btn_back);
		listView = (PullToRefreshListView) this
				.findViewById(R.id.listview_news_comment);
		textTitle = (TextView) this.findViewById(R.id.text_comment_title);
		textDate = (TextView) this.findViewById(R.id.text_comment_date);
		textCount = (TextView) this.findViewById(R.id.text_comment_count);

		linearlayout = (LinearLayout) this
				.findViewById(R.id.news_detail_linearlayout_bottom);
		edittext = (EditText) this.findViewById(R.id.edittext_news_detail);
		postTrigger = (TextView) this
				.findViewById(R.id.text_news_detail_comment_icon_text);

		edittext.setOnLongClickListener(new View.OnLongClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Returning false leaves the long click unconsumed, so the EditText's own
				// long-click handling still runs.
				return false;

			}
		});

	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_comments");
		params.put("id", id);
		// Only page 1 is requested, with a page size of 1000, so at most the first 1000 comments
		// are loaded.
		params.put("page", "1");
		params.put("page_size", "1000");
		// Taken when the request goes out: a pull to refresh may bring listBean before the
		// first load's answer.
		final boolean first = listBean == null;
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
						Gson gson = new Gson();
						Message msg = handler.obtainMessage();
						// The first load creates listBean and asks for adapter setup. Later
						// ones keep the same bean, so the adapter's reference stays valid and what
						// 1 is reported.
						if (first) {
							listBean = gson.fromJson(content,
									NewCommentListBean.class);
							msg.what = 0;
						} else {
							listBean.getResult().clear();
							listBean.setResult(gson.fromJson(content,
									NewCommentListBean.class).getResult());
							msg.what = 1;
						}
						// sendToTarget queues the message on handler, so the view work runs after
						// this callback returns.
						msg.sendToTarget();
					}

				});

	}

	@Override
	public void init() {
		// The activity is its own click listener; onClick tells the two views apart by their ids.
		btnBack.setOnClickListener(this);
		postTrigger.setOnClickListener(this);
		id = mIntent.getStringExtra("id");
		title = mIntent.getStringExtra("title");
		date = mIntent.getStringExtra("date");
		textTitle.setText(title);
		textDate.setText(date);
		// With no network the user only gets a warning; the load below is still attempted.
		if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {
			Toast.makeText(this, "您当前未接入网络，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 放开刷新
				refreshView.getLoadingLayoutProxy().setReleaseLabel("放开刷新");
				// 正在刷新
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				// 下拉刷新
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"下拉刷新");
				// The refresh request starts on the UI thread, so its answer is handled there too.
				// Its result comes back through handler as what 2 (what 0 for a first list).
				refreshData();

			}
		});
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Calling overridePendingTransition right after finish sets the slide animation for
			// this close.
			this.finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		// The keyboard is hidden before sendComment runs, whether or not the text is empty.
		case R.id.text_news_detail_comment_icon_text:
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			sendComment();
			break;
		default:
			break;
		}

	}

	private void sendComment() {
		String str = String.valueOf(edittext.getText());
		// Empty text only shows a toast, and no dialog or request is started. Text made only of
		// spaces counts as non-empty and is sent.
		if (str.length() != 0) {
			showDialog(DIALOG_SUBMIT);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "respond/submit_comment");
			// TOKEN may be null for a guest; handler case 1 then shows the guest message instead
			// of the points message.
			params.put("token", ConstantDahe.TOKEN);
			params.put("id", id);
			params.put("content", str);
			params.put("cid", "1");
			client.post(BaseApplicationDahe.baseUrl, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println(response);
							try {
								// The status is compared as the string "1". Any other value skips
								// the reload, so handler case 1 and its toast never come. A
								// missing key goes to the catch instead.
								if (response.getString("status").equals("1")) {
									getDataFromServer();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							// any answer or failure ends the post's progress dialog
							dismissDialog(DIALOG_SUBMIT);
						}

					});
		} else {
			Toast.makeText(this, "请输入评论内容!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same request as getDataFromServer. It reports what 2, or what 0 when the first load has not
	 * brought listBean; a failure just ends the pull.
	 */
	private void refreshData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_comments");
		params.put("id", id);
		params.put("page", "1");
		params.put("page_size", "1000");
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
						Gson gson = new Gson();
						Message msg = handler.obtainMessage();
						// Unlike getDataFromServer, this method checks listBean when the answer
						// arrives, not when the request goes out.
						if (listBean == null) {
							listBean = gson.fromJson(content,
									NewCommentListBean.class);
							msg.what = 0;
						} else {
							listBean.getResult().clear();
							listBean.setResult(gson.fromJson(content,
									NewCommentListBean.class).getResult());
							msg.what = 2;
						}

						msg.sendToTarget();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Without this call, the pull header would keep showing the refreshing
						// state after a failed request.
						listView.onRefreshComplete();
					}

				});
	}
}
