/*
 * Shows one Weibo post in detail, fetches its comments and reposts through the Weibo SDK, and lets
 * the user repost it or post a comment. `init` reads the "doc" bean and other extras from the
 * launching intent, fills the header views and then calls `getDataFromServer`. That method fires
 * two asynchronous requests whose callbacks replace `beansComment` and `beansRepost` and post arg1
 * 0 messages to `MyHandler`. Tapping a counter swaps the list adapter between the two arrays.
 * `repost` and `CommentDialog` show the submit dialog and report back with arg1 1 messages, which
 * close it and toast `msg.obj`; each successful action also refetches both lists.
 */
package com.zenvinor.danew.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.WeiboCommentListAdp;
import com.zenvinor.danew.adapter.WeiboRepostListAdp;
import com.zenvinor.danew.bean.WeiboCommentBean;
import com.zenvinor.danew.bean.WeiboDocBean;
import com.zenvinor.danew.bean.WeiboRepostBean;
import com.zenvinor.danew.custom.BigEditText;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.CommentsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboDocDetailAty extends BaseActivityDahe implements View.OnClickListener {

	private Button btnBack;
	private LinearLayout linearLayout;
	private ListView listView;
	private LinearLayout layoutRepost,layoutComment;
	private ImageView iconRepost,iconComment;
	/**
	 * Set once in `init` from the "doc" intent extra; it supplies the post id, the texts, the
	 * time, the source and both picture URLs.
	 */
	private WeiboDocBean doc;
	private TextView textTitle, textContent, textScreenName, textTime,
			textComeFrom, textRepostCount, textCommentCount;
	private SmartImageView imgPhoto;
	/**
	 * Read in `init` from the static field on `BaseApplicationDahe`; every SDK API object in this
	 * class is built with it.
	 */
	private Oauth2AccessToken accessToken;
	/**
	 * String form of `doc.getId()`; `getDataFromServer` parses it with `Long.valueOf`, so a
	 * non-numeric id throws `NumberFormatException` there.
	 */
	private String docId;
	/**
	 * Starts as an empty array so an adapter built before any fetch finishes gets zero rows
	 * instead of null; callbacks replace the whole array rather than editing it.
	 */
	private WeiboCommentBean[] beansComment = new WeiboCommentBean[0];
	private WeiboRepostBean[] beansRepost = new WeiboRepostBean[0];
	/**
	 * Whichever list adapter is currently bound; the tab clicks and the handler overwrite it.
	 */
	private BaseAdapter adapter;
	/**
	 * Built with no looper argument, so it binds to the looper of the thread that constructs the
	 * activity; SDK callbacks post here so that view updates run on that thread.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.weibo_doc_detail);
	}

	@Override
	public void findViewById() {
		textTitle = (TextView) findViewById(R.id.text_weibo_doc_detail_title);
		textScreenName = (TextView) findViewById(R.id.text_weibo_doc_detail_screen_name);
		textContent = (TextView) findViewById(R.id.text_weibo_doc_detail_content);
		textTime = (TextView) findViewById(R.id.text_weibo_doc_detail_time);
		textComeFrom = (TextView) findViewById(R.id.text_weibo_doc_detail_comefrom);

		textRepostCount = (TextView) findViewById(R.id.text_weibo_doc_detail_repost);
		textCommentCount = (TextView) findViewById(R.id.text_weibo_doc_detail_comment);

		imgPhoto = (SmartImageView) findViewById(R.id.img_weibo_doc_detail_photo_dahe);
		btnBack = (Button) findViewById(R.id.btn_weibo_doc_detail_back);
		linearLayout = (LinearLayout) findViewById(R.id.linear_layout_weibo_doc_detail_doc);

		listView = (ListView) findViewById(R.id.listview_weibo_doc_detail_comment_list);
		layoutRepost = (LinearLayout) findViewById(R.id.linearlayout_weibo_detail_repost);
		layoutComment = (LinearLayout) findViewById(R.id.linearlayout_weibo_detail_comment);
		
		iconRepost = (ImageView) findViewById(R.id.img_weibo_doc_detail_repost_icon);
		iconComment = (ImageView) findViewById(R.id.img_weibo_doc_detail_comment_icon);
		

		// The back area does more than the back button: it finishes with the slide animation,
		// adjusts the activity manager, then starts `IndexAty`.
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeiboDocDetailAty.this.finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager()
						.getCurrentActivityName();
				// This activity is popped from the application's manager only when `isTopActivity`
				// returns false for the current activity name.
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(
							WeiboDocDetailAty.this);
				}
				Intent intent = new Intent(WeiboDocDetailAty.this
						.getApplicationContext(), IndexAty.class);
				// With `FLAG_ACTIVITY_SINGLE_TOP`, an `IndexAty` already at the top of the task
				// receives the intent instead of a new instance being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

	}

	@Override
	public void getDataFromServer() {
		// Requests the first page of up to 20 comments with both id bounds at 0 and no author
		// filter; the repost request below uses the same paging.
		CommentsAPI api = new CommentsAPI(accessToken);
		Long id = Long.valueOf(docId);
		api.show(id, 0L, 0L, 20, 1, WeiboAPI.AUTHOR_FILTER.ALL,
				new RequestListener() {

					// I/O and API errors post no message, so the list keeps whatever arrays it
					// already had.
					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onError(WeiboException e) {
					}

					@Override
					public void onComplete(String content) {
						System.out.println("onComplete");

						try {
							JSONObject jsonObject = new JSONObject(content);
							// `getJSONArray` throws `JSONException` when the "comments" key is
							// absent; the catch below only logs it, and the handler message is
							// still sent.
							JSONArray comments = jsonObject
									.getJSONArray("comments");

							// An empty result resets the field to a fresh empty array, so comments
							// from an earlier fetch do not linger.
							if (comments.length() != 0) {
								beansComment = new WeiboCommentBean[comments
										.length()];
								for (int i = 0; i < comments.length(); i++) {
									JSONObject comment = comments
											.getJSONObject(i);
									beansComment[i] = new WeiboCommentBean();
									// Each bean takes "created_at", "id" and "text" from the
									// comment, plus "screen_name" and "profile_image_url" from its
									// nested "user" object.
									beansComment[i].setDate(comment
											.getString("created_at"));
									beansComment[i].setId(comment
											.getString("id"));
									beansComment[i].setContent(comment
											.getString("text"));

									JSONObject user = comment
											.getJSONObject("user");
									beansComment[i].setName(user
											.getString("screen_name"));
									beansComment[i].setPhotoUrl(user
											.getString("profile_image_url"));

								}
							} else {
								beansComment = new WeiboCommentBean[0];
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sent whether or not parsing succeeded; `sendToTarget` queues it on the
						// handler's thread, where the comment list is rebound.
						Message message = handler.obtainMessage();
						message.arg1 = 0;
						message.sendToTarget();

					}
				});

		StatusesAPI statusesAPI = new StatusesAPI(accessToken);
		statusesAPI.repostTimeline(id, 0L, 0L, 20, 1, WeiboAPI.AUTHOR_FILTER.ALL,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
					}

					@Override
					public void onError(WeiboException e) {
					}

					@Override
					public void onComplete(String content) {
						System.out.println("onComplete");

						try {
							JSONObject jsonObject = new JSONObject(content);
							// Same parsing as the comment callback, but it reads the "reposts"
							// array into `beansRepost`.
							JSONArray reposts = jsonObject
									.getJSONArray("reposts");

							if (reposts.length() != 0) {
								beansRepost = new WeiboRepostBean[reposts
										.length()];
								for (int i = 0; i < reposts.length(); i++) {
									JSONObject repost = reposts
											.getJSONObject(i);
									beansRepost[i] = new WeiboRepostBean();
									beansRepost[i].setDate(repost
											.getString("created_at"));
									beansRepost[i].setId(repost.getString("id"));
									beansRepost[i].setContent(repost
											.getString("text"));

									JSONObject user = repost
											.getJSONObject("user");
									beansRepost[i].setName(user
											.getString("screen_name"));
									beansRepost[i].setPhotoUrl(user
											.getString("profile_image_url"));

								}
							} else {
								beansRepost = new WeiboRepostBean[0];
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Also arg1 0, so the handler rebinds the comment adapter even when it was
						// the repost fetch that finished.
						Message message = handler.obtainMessage();
						message.arg1 = 0;
						message.sendToTarget();

					}
				});
	}

	@Override
	public void init() {
		accessToken = BaseApplicationDahe.oauth2AccessToken;
		btnBack.setOnClickListener(this);
		// `getSerializableExtra` yields null when the extra is missing, and `doc` is dereferenced
		// on the next line without a check, so the "doc" extra is required.
		doc = (WeiboDocBean) mIntent.getSerializableExtra("doc");
		textScreenName.setText(mIntent.getStringExtra("screen_name"));
		// When `getText_orig` is non-null, it is shown after the post text, separated by four
		// spaces.
		if (doc.getText_orig() != null) {
			textContent.setText(doc.getText() + "    " + doc.getText_orig());
		} else {
			textContent.setText(doc.getText());
		}

		docId = doc.getId();
		// Counters read "comment count:" and "repost count:"; the trailing spaces on the repost
		// label separate it from the comment label.
		textCommentCount.setText("评论数：" + doc.getComment_count());
		textRepostCount.setText("转发数：" + doc.getRepost_count() + "   ");
		String time = doc.getTime();
		textTime.setText(time);
		String comeFrom = doc.getComeFrom();
		// Adding the `Spanned` from `Html.fromHtml` to a String keeps only its plain text, so the
		// source's tags are stripped from what is displayed.
		textComeFrom.setText("    来自：" + Html.fromHtml(comeFrom));
		textComeFrom.setMovementMethod(LinkMovementMethod.getInstance());
		WebImage photo = new WebImage(mIntent.getStringExtra("photo"));
		imgPhoto.setImage(photo);
		// The picture view is created in code with no id; it gets the tag "img", and `onClick`
		// recognizes it by that tag, not by the id switch.
		if (doc.getPicUrl() != null) {

			WebImage image = new WebImage(doc.getPicUrl());
			SmartImageView imageView = new SmartImageView(this);
			imageView.setImage(image);
			imageView.setClickable(true);
			imageView.setTag("img");
			imageView.setOnClickListener(this);
			linearLayout.addView(imageView);
		}

		// Must come after `docId` is assigned above, because `getDataFromServer` parses it
		// immediately.
		getDataFromServer();
		layoutRepost.setOnClickListener(this);
		layoutComment.setOnClickListener(this);
		textRepostCount.setOnClickListener(this);
		textCommentCount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each counter text selects a tab: it binds the matching adapter, colors its own label red
		// and the other grey, and moves the selection icon. Each layout starts an action instead.
		switch (v.getId()) {
		case R.id.btn_weibo_doc_detail_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.text_weibo_doc_detail_repost:
			adapter = new WeiboRepostListAdp(this, beansRepost);
			listView.setAdapter(adapter);
			textRepostCount.setTextColor(getResources().getColor(R.color.redtext));
			textCommentCount.setTextColor(getResources().getColor(R.color.black9));
			
			iconComment.setImageDrawable(null);
			iconRepost.setImageDrawable(getResources().getDrawable(R.drawable.weibo_select_icon));
			
			break;
		case R.id.text_weibo_doc_detail_comment:
			adapter = new WeiboCommentListAdp(this, beansComment);
			listView.setAdapter(adapter);
			textRepostCount.setTextColor(getResources().getColor(R.color.black9));
			textCommentCount.setTextColor(getResources().getColor(R.color.redtext));
			
			
			iconRepost.setImageDrawable(null);
			iconComment.setImageDrawable(getResources().getDrawable(R.drawable.weibo_select_icon));
			
			break;
		case R.id.linearlayout_weibo_detail_repost:
			repost();
			break;
		case R.id.linearlayout_weibo_detail_comment:
			showCommentDialog();
			break;
		default:
			break;
		}

		// Checked after the switch: the dynamic image view has no id, so it falls through to
		// default, and here it opens `ImageDetailAty` with the large picture URL as "src".
		if (v.getTag() != null && v.getTag().equals("img")) {
			Intent intent = new Intent(WeiboDocDetailAty.this,
					ImageDetailAty.class);
			intent.putExtra("src", doc.getPicUrlBig());
			startActivity(intent);
		}
	}

	/**
	 * 转发此微博
	 */
	private void repost() {

		// The submit dialog stays up until the handler receives an arg1 1 message and dismisses
		// it.
		showDialog(DIALOG_SUBMIT);
		StatusesAPI api = new StatusesAPI(accessToken);
		// `Long.parseLong` throws `NumberFormatException` for a non-numeric id before any request
		// is sent.
		Long id = Long.parseLong(doc.getId());

		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		// Pattern "MM-dd HH:mm" gives two-digit month, day, 24-hour hour and minute, appended to
		// the fixed repost text after four spaces.
		String timeText = sdf.format(dt);

		api.repost(id, "转发自大河网客户端" + "    " + timeText,
				WeiboAPI.COMMENTS_TYPE.NONE, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						// The toast reads "network error".
						Message message = handler.obtainMessage();
						message.obj = "网络错误";
						message.arg1 = 1;
						message.sendToTarget();
					}

					@Override
					public void onError(WeiboException error) {
						String str = error.getMessage();
						String errorMessage;
						// The error text is sent to the handler when the exception message parses
						// as JSON; otherwise a plain failure message is sent.
						try {
							JSONObject jsonObject = new JSONObject(str);
							// `optString` with a "" default means a JSON body without an "error"
							// key toasts an empty message.
							errorMessage = jsonObject.optString("error", "");
							Message message = handler.obtainMessage();
							message.obj = errorMessage;
							message.arg1 = 1;
							message.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = handler.obtainMessage();
							message.obj = "转发失败";
							message.arg1 = 1;
							message.sendToTarget();
						}

					}

					@Override
					public void onComplete(String response) {
						// Refetches both lists so the new repost is counted; the fetch's own
						// messages are handled separately from this arg1 1 message.
						getDataFromServer();
						Message message = handler.obtainMessage();
						message.obj = "成功转发此条微博";
						message.arg1 = 1;
						message.sendToTarget();
					}
				});
	}

	public void showCommentDialog() {

		// Uses the theme constructor; the dialog's content and layout are set in its own
		// `onCreate` when `show` runs.
		Dialog dialog = new CommentDialog(this, R.style.dialogComment);
		Window win = dialog.getWindow();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		// A fresh `LayoutParams` replaces the window's attributes; the only field set on it is
		// bottom gravity, which pins the dialog to the screen's bottom edge.
		params.gravity = Gravity.BOTTOM;

		win.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * 发表评论对话框
	 */
	class CommentDialog extends Dialog implements View.OnClickListener {

		private BigEditText content;// 内容
		private TextView count;// 字数统计
		private TextView btnCancel, btnOk;
		private CheckBox checkBox;// 同时转发
		private Context context;
		/**
		 * Character limit shared by the remaining-count label and the trimming in the text
		 * watcher.
		 */
		private int maxLength = 140;

		/**
		 * 构造方法
		 * 
		 * @param context
		 */
		public CommentDialog(Context context) {
			super(context);
			this.context = context;
		}

		public CommentDialog(Context context, int theme) {
			super(context, theme);
		}

		public CommentDialog(Context context, boolean flag,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, flag, cancelListener);
		}

		/**
		 * 当创建一个对话框的时候调用此方法
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState); // 调用父类方法
			this.setContentView(R.layout.comment_dialog_layout);

			// Called after `setContentView` so the dialog spans the full screen width with its
			// height wrapped to the content.
			getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			content = (BigEditText) findViewById(R.id.edittext_comment_dialog_layout_content);
			count = (TextView) findViewById(R.id.text_comment_dialog_layout_count);
			btnCancel = (TextView) findViewById(R.id.imgbtn_comment_dialog_layout_cancel);
			btnOk = (TextView) findViewById(R.id.imgbtn_comment_dialog_layout_ok);
			checkBox = (CheckBox) findViewById(R.id.checkbox_comment_dialog_layout);
			checkBox.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			checkBox.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.checkbox_press_selector));
			btnCancel.setOnClickListener(this);
			btnOk.setOnClickListener(this);
			count.setText("剩余可输入字数：" + maxLength + "  ");

			// `onTextChanged` keeps the latest text in `temp`, and `afterTextChanged` checks that
			// value against `maxLength`.
			content.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;

				}

				public void afterTextChanged(Editable s) {

					// Computed before any trimming, so typing a 141st character first shows -1;
					// the `setText` call below re-enters this watcher, which recomputes the count
					// from the shortened text.
					int number = maxLength - s.length();

					count.setText("剩余可输入字数：" + number);
					selectionStart = content.getSelectionStart();
					selectionEnd = content.getSelectionEnd();
					// When over the limit, the single character just before the cursor is removed,
					// which with a collapsed cursor is the character just typed, and the old
					// selection end is restored.
					if (temp.length() > maxLength) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						content.setText(s);
						content.setSelection(tempSelection);
					}

				}
			});

		}

		private void sendDataToServer() {
			// Empty input only toasts "please enter content"; the dialog stays open and no request
			// is sent.
			if (content.getText().toString().length() < 1) {
				Toast.makeText(WeiboDocDetailAty.this, "请您输入内容", Toast.LENGTH_LONG)
						.show();
			} else {
				// Must be matched by an arg1 1 message, which calls dismissDialog(DIALOG_SUBMIT).
				showDialog(DIALOG_SUBMIT);
				String commentText = content.getText().toString();
				Long id = Long.parseLong(doc.getId());
				// With the "also repost" box checked, a repost carrying the same text is sent
				// first, and the comment is always created as well. The repost call posts a
				// message only for an API error whose body parses as JSON.
				boolean repost = checkBox.isChecked();
				if (repost) {
					StatusesAPI api = new StatusesAPI(accessToken);

					api.repost(id, commentText, WeiboAPI.COMMENTS_TYPE.NONE,
							new RequestListener() {

								@Override
								public void onIOException(IOException e) {
								}

								@Override
								public void onError(WeiboException error) {
									String str = error.getMessage();
									String errorMessage;
									try {

										JSONObject jsonObject = new JSONObject(
												str);

										errorMessage = jsonObject.optString(
												"error", "");

										Message message = handler
												.obtainMessage();

										message.obj = errorMessage;
										message.arg1 = 1;

										message.sendToTarget();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onComplete(String response) {

								}
							});
				}
				CommentsAPI api = new CommentsAPI(accessToken);
				api.create(commentText, id, false, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						// Every outcome of the comment request sends an arg1 1 message, which
						// closes the submit dialog, and also closes this comment dialog.
						Message message = handler.obtainMessage();
						message.obj = "网络错误";
						message.arg1 = 1;
						message.sendToTarget();
						dismiss();
					}

					@Override
					public void onError(WeiboException error) {
						String str = error.getMessage();
						String errorMessage;
						try {
							JSONObject jsonObject = new JSONObject(str);
							errorMessage = jsonObject.optString("error", "");

							Message message = handler.obtainMessage();
							message.obj = errorMessage;
							message.arg1 = 1;
							message.sendToTarget();

							dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = handler.obtainMessage();
							message.obj = "评论失败";
							message.arg1 = 1;
							message.sendToTarget();
							dismiss();
						}

					}

					@Override
					public void onComplete(String response) {
						// Refetches both lists so the new comment appears once the arg1 0 message
						// arrives.
						getDataFromServer();
						Message message = handler.obtainMessage();
						message.obj = "成功发表评论";
						message.arg1 = 1;
						message.sendToTarget();
						dismiss();
					}
				});

			}
		}

		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View v) {
			// Cancel only closes the dialog; OK validates and sends through `sendDataToServer`,
			// which closes it only after a response.
			switch (v.getId()) {
			case R.id.imgbtn_comment_dialog_layout_cancel:
				dismiss();
				break;
			case R.id.imgbtn_comment_dialog_layout_ok:
				sendDataToServer();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Inner (non-static) class, so it reads and replaces the activity's adapter and arrays
	 * directly.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 0 means list data is ready and shows comments; arg1 1 means an action finished,
			// which closes the submit dialog and toasts msg.obj.
			switch (msg.arg1) {
			// Both fetch callbacks send arg1 0, so this always shows comments, whichever list
			// finished loading.
			case 0:
				adapter = new WeiboCommentListAdp(WeiboDocDetailAty.this,
						beansComment);
				listView.setAdapter(adapter);
				break;
			case 1:
				// `Activity.dismissDialog` throws `IllegalArgumentException` for an id never
				// shown; every arg1 1 sender here first called `showDialog(DIALOG_SUBMIT)`.
				dismissDialog(DIALOG_SUBMIT);
				// Each arg1 1 sender sets `obj` to a non-null String, which `toString` needs.
				Toast.makeText(WeiboDocDetailAty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

}
