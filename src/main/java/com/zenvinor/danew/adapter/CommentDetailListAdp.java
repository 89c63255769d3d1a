/*
 * Shows a news item's comments from a NewCommentListBean and lets the user like, quote-reply to or
 * copy each one. Tapping a row's body shows an action bar, which a background timer hides again
 * after TIME_INTERVAL ms. doPraise sends a like, and its response status goes to handler in a
 * message that carries the row's count TextView. The handler shows a toast and, on success, raises
 * the displayed count by one. The id given at construction is sent with every like request.
 */
package com.zenvinor.danew.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.NewCommentListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailListAdp extends BaseAdapter {

	private BaseActivity context;
	private NewCommentListBean bean;
	private String id;

	/**
	 * PRAISE_LABEL marks like-result messages in handler's msg.what.
	 */
	private static final int PRAISE_LABEL = 0;
	private static final long TIME_INTERVAL = 1500;
	private static final int REPLY_LABEL = 1;
	/**
	 * Status codes: 1 liked, -1 not logged in, -3 already liked, 0 own comment; any other value
	 * shows nothing. On 1 the count is read back from the TextView's text, so 共4赞 becomes 共5赞
	 * without reloading the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PRAISE_LABEL:
				int status = msg.arg1;
				if (status == 1) {
					Toast.makeText(context, "赞成功", Toast.LENGTH_LONG).show();
					TextView tv = (TextView) msg.obj;
					int praiseTime = getNumFromString(tv.getText().toString());
					praiseTime += 1;
					tv.setText("共" + praiseTime + "赞");
				} else {
					if (status == -1) {
						Toast.makeText(context, "赞失败,请您先登录",
								Toast.LENGTH_LONG).show();
					} else {
						if(status == -3){
							Toast.makeText(context, "您已经赞过了",
									Toast.LENGTH_LONG).show();
						}else{
							if(status == 0){
								Toast.makeText(context, "您不能对自己赞",
										Toast.LENGTH_LONG).show();
								
							}
							
						}
						
					}
				}
			}
		};
	};
	
	public CommentDetailListAdp(BaseActivity context, NewCommentListBean bean,
			String id, EditText replyContentET) {
		this.context = context;
		this.bean = bean;
		this.id = id;
		this.replyContentET = replyContentET;
	}

	private EditText replyContentET;

	/**
	 * Only swaps the bean. The caller must call notifyDataSetChanged for the list to redraw with
	 * it.
	 */
	public void setData(NewCommentListBean bean) {
		this.bean = bean;
	}

	@Override
	public int getCount() {
		return bean.getResult().size() > 0? bean.getResult().size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return bean.getResult().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_comment_list_item, null);
			viewHolder.userNameTV = (TextView) convertView
					.findViewById(R.id.text_news_comment_list_item_name);
			viewHolder.praiseTimeTV = (TextView) convertView
					.findViewById(R.id.text_news_comment_list_item_zan_count);
			viewHolder.commentContentTV = (TextView) convertView
					.findViewById(R.id.text_news_comment_list_item_content);
			viewHolder.praiseTriggerTV = (TextView) convertView
					.findViewById(R.id.img_news_comment_list_item_good);
			viewHolder.commentTriggerTV = (TextView) convertView
					.findViewById(R.id.img_news_comment_list_item_comment);
			viewHolder.copyTV = (TextView) convertView
					.findViewById(R.id.img_news_comment_list_item_copy);

			viewHolder.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.img_news_comment_list_item_linear_layout);
			viewHolder.itemLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_news_commet_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.userNameTV.setText(bean.getName(position));
		viewHolder.praiseTimeTV.setText("共" + bean.getLike_count(position)
				+ "赞");
		// Paragraph and line-break tags are removed so the HTML content reads as plain text in the
		// TextView; other tags remain.
		String str = bean.getContent(position).replaceAll("<p>", "")
				.replaceAll("</p>", "").replace("<br>", "").replace("</br>", "");

		viewHolder.commentContentTV.setText(str);

		viewHolder.praiseTriggerTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doPraise(bean.getId(position), viewHolder.praiseTimeTV);
			}
		});

		viewHolder.commentTriggerTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Replying is refused when the comment's author name equals the username saved in
				// shared preferences.
				if(!bean.getName(position).equals(SharePreferenceUtil.obtainSharePreference("username"))){
					
					// The reply box is prefilled with an HTML quote: leading spaces, ||, the
					// author's name in green, then the original content.
					replyContentET
					.setText(Html
							.fromHtml("&nbsp;&nbsp;&nbsp;||<font color='#009933'>"
									+ bean.getName(position) + ":</font>"
									+ bean.getContent(position)));
			CharSequence text = replyContentET.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				// The cursor goes to position 0, ahead of the quote, before the keyboard is shown.
				Selection.setSelection(spanText, 0);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(replyContentET, InputMethodManager.SHOW_IMPLICIT);
			}
				}else{
					Toast.makeText(context, "不能对自己的回复进行评论", Toast.LENGTH_LONG).show();
				}
				
			}
		});

		 // This handler is created inside getView, so it is bound to the UI thread's looper and
		 // can change the view when the timer thread signals it.
		 final Handler hideHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				viewHolder.actionLayout.setVisibility(View.GONE);
				super.handleMessage(msg);
			}
		};
		viewHolder.itemLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A tap toggles the action bar. Showing it also starts a thread that spins on the
				// clock until more than TIME_INTERVAL (1500 ms) has passed, then asks hideHandler
				// to hide the bar.
				if (viewHolder.actionLayout.getVisibility() == View.VISIBLE) {
					viewHolder.actionLayout.setVisibility(View.GONE);
				} else {
					final long startTime = System.currentTimeMillis();
					viewHolder.actionLayout.setVisibility(View.VISIBLE);
					// hide the action bar again once TIME_INTERVAL has passed
					new Thread(){
						public void run() {
							long endTime;
							do {
								endTime = System.currentTimeMillis();
							} while (endTime - startTime  <= TIME_INTERVAL);
							hideHandler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
		});

		viewHolder.copyTV.setOnClickListener(new View.OnClickListener() {

			// android.content.ClipboardManager is available from Honeycomb (API 11) on, hence the
			// target annotation.
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				viewHolder.actionLayout.setVisibility(View.GONE);
				ClipboardManager cm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(viewHolder.commentContentTV.getText().toString());
				Toast.makeText(context, "已经成功复制到剪贴板", Toast.LENGTH_SHORT).show();

			}

		});
		
		// Tapping anywhere else on the row closes the action bar.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewHolder.actionLayout.setVisibility(View.GONE);
				
			}
		});

		return convertView;
	}

	/**
	 * Static holder for the row's views, stored as the row's tag and reused when the row is
	 * recycled.
	 */
	static class ViewHolder {
		TextView userNameTV;
		TextView praiseTimeTV;
		TextView commentContentTV;
		TextView praiseTriggerTV;
		TextView commentTriggerTV;
		TextView copyTV;
		LinearLayout actionLayout;
		LinearLayout itemLinearLayout;
	

	}

	/**
	 * Sends a like_comment GET with the comment pid, the login token and the adapter's id. The
	 * result is not applied here: the status and the target TextView go to handler in a message,
	 * so all UI work happens in handleMessage. A null response, or one without an int status,
	 * changes nothing.
	 */
	private void doPraise(int pid, final TextView showPraise) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "like_comment");
		params.put("pid", String.valueOf(pid));
		params.put("token", ConstantDahe.TOKEN);
		params.put("id", id);
		client.get(BaseApplicationDahe.baseUrl, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (null != response) {
							try {
								int status = response.getInt("status");
								Message msg = handler.obtainMessage();
								msg.what = PRAISE_LABEL;
								msg.arg1 = status;
								msg.obj = showPraise;
								handler.sendMessage(msg);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

	}


	/**
	 * Joins every digit of the trimmed text, so 共12赞 gives 12 and a1b2 also gives 12. The text
	 * needs at least one digit for Integer.valueOf to parse it.
	 */
	private int getNumFromString(String src) {
		StringBuffer resultSB = new StringBuffer();
		if (src != null && !"".equals(src.trim())) {
			for (int i = 0; i < src.trim().length(); i++) {
				if (Character.isDigit(src.trim().charAt(i))) {
					resultSB.append(src.trim().charAt(i));
				}
			}

		}
		return Integer.valueOf(resultSB.toString());
	}
}
