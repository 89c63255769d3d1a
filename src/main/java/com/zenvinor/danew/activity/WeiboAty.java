/*
 * Shows one Weibo account's profile header and recent posts, with two tabs that switch between
 * accounts and buttons to follow or unfollow the account shown. The init hook sets a default
 * screen name. It then calls checkFriend to choose which follow button is visible and
 * getDataFromServer to load the timeline into the shared WeiboPublicBean and a new list adapter.
 * Pull-to-refresh and tab changes repeat the load for the current weiboScreenName. Follow,
 * unfollow and opening a post first need a token from initWeiboAccount, which may instead start
 * authorization. Follow results come back as arg1-coded messages to MyHandler.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.WeiboPublicListAdp;
import com.zenvinor.danew.bean.WeiboDocBean;
import com.zenvinor.danew.bean.WeiboPublicBean;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for both tabs and both follow buttons, and onClick tells
 * them apart by view id. It is also the item listener for the timeline list.
 */
public class WeiboAty extends BaseActivityDahe implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Built when the activity object is created. Every follow and unfollow callback posts its
	 * outcome here rather than touching views directly.
	 */
	public MyHandler handler = new MyHandler();
	/**
	 * One bean reused across loads. Each successful load overwrites its docs and header fields,
	 * and onItemClick reads the docs by list position.
	 */
	private WeiboPublicBean weiboPublicBean;
	private SmartImageView img_account_pic;
	/**
	 * The account every request targets: timeline, friendship check, follow, unfollow, and the
	 * extras passed to the detail screen.
	 */
	private String weiboScreenName;
	private TextView text_followers_count;
	private TextView text_favorite_count;
	private TextView text_statuses_count;
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private ProgressBar progressBar;
	private RelativeLayout header;
	private TextView text_weibo_screen_name;
	private TextView text_weibo_dahewang;
	private TextView text_weibo_dahekuhuduan;
	/**
	 * Selected tab, compared in onClick so that tapping the tab already active does not reload.
	 */
	private String currentItemTag;
	private Button btnFollow;
	private Button btnFollowCancel;
	private Weibo mWeibo;
	/**
	 * Static, so it outlives this activity. It is set by initWeiboAccount from the application's
	 * token or after a successful authorization, and FriendshipsAPI is built from it.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * Filled from the authorization result or, in checkFriend, from shared preferences under
	 * "weibo_token" and "weibo_uid".
	 */
	private String token;
	private String expires_in;
	private String uid;
	private boolean followed;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.weibo);
	}

	@Override
	public void findViewById() {
		// The header is inflated with no parent, so its views must be looked up on header itself.
		// It only joins the screen once initPullFreshView adds it to the list.
		header = (RelativeLayout) View.inflate(WeiboAty.this,
				R.layout.weibo_headerview, null);
		text_followers_count = (TextView) header
				.findViewById(R.id.text_weibo_followers_count_text);
		text_favorite_count = (TextView) header
				.findViewById(R.id.text_weibo_favorite_count_text);
		text_statuses_count = (TextView) header
				.findViewById(R.id.text_weibo_statuses_count);
		this.img_account_pic = (SmartImageView) header
				.findViewById(R.id.img_weibo_photo);
		this.listView = (PullToRefreshListView) findViewById(R.id.list_view_weibo);

		this.text_weibo_screen_name = (TextView) header
				.findViewById(R.id.text_weibo_screen_name);

		// Tabs, list and progress bar live in the activity layout, unlike the header widgets.
		this.text_weibo_dahewang = (TextView) findViewById(R.id.text_weibo_dahewang);
		this.text_weibo_dahekuhuduan = (TextView) findViewById(R.id.text_weibo_dahekehuduan);

		this.btnFollow = (Button) header.findViewById(R.id.btn_weibo_follow);
		this.btnFollowCancel = (Button) header
				.findViewById(R.id.btn_weibo_cancel_follow);

		this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);

	}

	/**
	 * Each call starts a new timeline request for the current weiboScreenName. The response
	 * replaces the bean's docs and the list adapter.
	 */
	@Override
	public void getDataFromServer() {

		progressBar.setVisibility(View.VISIBLE);

		// The title and bean name are set before the request, so they show the new name even if
		// the request fails.
		this.text_weibo_screen_name.setText(weiboScreenName);
		weiboPublicBean.setAccountName(weiboScreenName);

		final AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("source", "YOUR_WEIBO_APP_KEY");
		params.put("screen_name", weiboScreenName);

		client.get("https://api.weibo.com/2/statuses/user_timeline.json",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						// 去除特殊字符
						StringBuilder properString = new StringBuilder("");
						// Keeps every char whose code value is below 65000 and drops the rest,
						// preserving order, before the JSON parse.
						char[] chars = content.toCharArray();
						for (int j = 0; j < chars.length; j++) {
							if (chars[j] < 65000)
								properString.append(chars[j]);
						}
						content = properString.toString();
						try {
							JSONObject contents = new JSONObject(content);
							JSONArray status = contents.getJSONArray("statuses");
							WeiboDocBean[] docs = new WeiboDocBean[status
									.length()];
							// docs[i] mirrors statuses[i], so list order follows response order.
							for (int i = 0; i < status.length(); i++) {
								docs[i] = new WeiboDocBean();

								JSONObject doc = status.getJSONObject(i);

								String text = doc.getString("text");
								docs[i].setText(text);

								String docId = doc.getString("id");
								docs[i].setId(docId);

								String date = doc.getString("created_at");
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy/MM/dd HH:mm");
								// created_at is parsed by the Date(String) constructor and
								// re-rendered as year/month/day hour:minute for the list.
								String dateFormated = dateFormat.format(new Date(
										date));

								docs[i].setTime(dateFormated);

								String comeFrom = doc.getString("source");
								docs[i].setComeFrom(comeFrom);

								String reposts_count = doc
										.getString("reposts_count");
								docs[i].setRepost_count(reposts_count);

								String comments_count = doc
										.getString("comments_count");
								docs[i].setComment_count(comments_count);

								// Picture URLs are stored only when thumbnail_pic is present and
								// non-empty. The medium and original URLs then come from the same
								// status, and optString yields "" for either if absent.
								if (!doc.optString("thumbnail_pic", "").equals(
										"")) {
									String picUrl = doc
											.optString("thumbnail_pic");
									docs[i].setPicUrl(picUrl);
									String picUrlMiddle = doc
											.optString("bmiddle_pic");
									docs[i].setPicUrlMiddle(picUrlMiddle);
									String picUrlBig = doc
											.optString("original_pic");
									docs[i].setPicUrlBig(picUrlBig);
								}

								// Only the reposted post's text is kept, not its author or
								// pictures.
								JSONObject retweeted_status = doc
										.optJSONObject("retweeted_status");
								if (retweeted_status != null) {
									String text_orig = retweeted_status
											.getString("text");
									docs[i].setText_orig(text_orig);
								}

								// Header statistics come from the user object of the first status
								// alone. With zero statuses, the bean keeps whatever header values
								// it already had.
								if (i == 0) {
									JSONObject user = doc.getJSONObject("user");

									weiboPublicBean.setAccountName(user
											.getString("screen_name"));
									weiboPublicBean.setFollowers_count(user
											.getString("followers_count"));
									weiboPublicBean.setFriends_count(user
											.getString("friends_count"));
									weiboPublicBean.setStatuses_count(user
											.getString("statuses_count"));
									weiboPublicBean.setAccount_picUrl(user
											.getString("avatar_large"));

								}
							}
							weiboPublicBean.setDocs(docs);

							// The label named for favorites actually receives friends_count.
							int follower = Integer.parseInt(weiboPublicBean
									.getFollowers_count());
							int favorite = Integer.parseInt(weiboPublicBean
									.getFriends_count());

							String follownum;
							String favoritenum;
							// Counts of 10000 or more are shown in units of 万 with integer
							// division: 123456 becomes "12万", while 9999 stays "9999".
							if (follower >= 10000) {
								follownum = follower / 10000 + "万";
							} else {
								follownum = follower + "";
							}
							if (favorite >= 10000) {
								favoritenum = favorite / 10000 + "万";
							} else {
								favoritenum = favorite + "";
							}
							text_followers_count.setText(follownum);
							text_favorite_count.setText(favoritenum);
							text_statuses_count.setText(weiboPublicBean
									.getStatuses_count() + "条微博");

							img_account_pic
									.setImageUrl(weiboPublicBean
											.getAccount_picUrl());

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs after the try block, so it also runs when parsing threw. The
						// adapter then wraps whatever docs the bean held at that point.
						adapter = new WeiboPublicListAdp(WeiboAty.this,
								weiboPublicBean.getDocs(),
								listView.getRefreshableView(), weiboScreenName);

						// 非常最后再刷新listview
						listView.onRefreshComplete();
						listView.setAdapter(adapter);

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						listView.onRefreshComplete();
						progressBar.setVisibility(View.GONE);
						Toast.makeText(WeiboAty.this, "网络错误", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void init() {
		weiboPublicBean = new WeiboPublicBean();
		weiboScreenName = "河南手机报";
		currentItemTag = "河南手机报";

		// Toggles the follow buttons for the default account, independently of the timeline load.
		checkFriend();

		this.text_weibo_dahewang
				.setBackgroundResource(R.drawable.comm_meun_click_bg);

		this.text_weibo_dahewang.setOnClickListener(this);
		this.text_weibo_dahekuhuduan.setOnClickListener(this);

		this.btnFollow.setOnClickListener(this);
		this.btnFollowCancel.setOnClickListener(this);

		initPullFreshView();
		getDataFromServer();
	}

	/**
	 * 检查微博账号是否登录授权成功，成功返回true，未登录等错误返回false
	 */
	private boolean initWeiboAccount() {
		// Returns true only when an existing token is taken. When authorization is started, the
		// result arrives later in AuthDialogListener, so the current tap does nothing more.
		boolean isAccessTokenValid = false;
		// Authorization starts only when the expiry time is 0 and the session is invalid together.
		// In every other case the application's token is used as is.
		if (BaseApplicationDahe.oauth2AccessToken.getExpiresTime() == 0
				&& !BaseApplicationDahe.oauth2AccessToken.isSessionValid()) {
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://redirect.example");
			mWeibo.authorize(WeiboAty.this, new AuthDialogListener());
		} else {
			accessToken = BaseApplicationDahe.oauth2AccessToken;
			isAccessTokenValid = true;
		}
		return isAccessTokenValid;
	}

	/**
	 * Receives the Weibo authorization result. Errors, cancellation and SDK exceptions are
	 * ignored, leaving all token fields as they were.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			token = values.getString("access_token");
			expires_in = values.getString("expires_in");
			uid = values.getString("uid");

			// checkFriend runs with the bundle's token and uid, because uid is now set. It falls
			// back to preferences only if the bundle had no uid.
			checkFriend();

			SharePreferenceUtil.commitSharePreference("weibo_uid", uid);
			SharePreferenceUtil.commitSharePreference("weibo_token", token);
			Log.i("LL", "微博登陆--" + uid);
			// The token is persisted and re-read into the application only if the new session is
			// valid. The uid and token strings are stored in preferences regardless.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				Toast.makeText(WeiboAty.this, "认证成功", Toast.LENGTH_LONG).show();
				AccessTokenKeeper.keepAccessToken(WeiboAty.this, accessToken);
				BaseApplicationDahe.oauth2AccessToken = AccessTokenKeeper
						.readAccessToken(BaseApplicationDahe.getContext());
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 获取微博uid
	 */
	private void getWeiboUid(Oauth2AccessToken accessToken) {
		// Asks the account API for the uid of accessToken's user and stores it in the uid field
		// when the reply parses. IO and API errors are ignored.
		AccountAPI accountAPI = new AccountAPI(accessToken);
		accountAPI.getUid(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(WeiboException e) {
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject uidobj = new JSONObject(response);
					uid = uidobj.getString("uid");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab cases switch the account and reload. Follow cases call the friendship API and report
		// back through handler.
		switch (v.getId()) {
		case R.id.text_weibo_dahewang:
			// Switching tabs runs checkFriend, swaps the highlight and text colors between the two
			// tabs, then reloads the timeline.
			if (!currentItemTag.equals("大河网")) {
				this.weiboScreenName = "大河网";
				currentItemTag = "大河网";

				checkFriend();

				this.text_weibo_dahewang
						.setBackgroundResource(R.drawable.comm_meun_click_bg);
				this.text_weibo_dahewang.setTextColor(getResources().getColor(
						R.color.redtext));

				this.text_weibo_dahekuhuduan.setBackgroundDrawable(null);
				this.text_weibo_dahekuhuduan.setTextColor(getResources()
						.getColor(R.color.black3));

				getDataFromServer();
			}
			break;
		case R.id.text_weibo_dahekehuduan:
			if (!currentItemTag.equals("大河网客户端")) {
				this.weiboScreenName = "大河网客户端";
				currentItemTag = "大河网客户端";

				checkFriend();

				this.text_weibo_dahekuhuduan
						.setBackgroundResource(R.drawable.comm_meun_click_bg);
				this.text_weibo_dahekuhuduan.setTextColor(getResources()
						.getColor(R.color.redtext));

				this.text_weibo_dahewang.setBackgroundDrawable(null);
				this.text_weibo_dahewang.setTextColor(getResources().getColor(
						R.color.black3));

				getDataFromServer();

			}
			break;

		case R.id.btn_weibo_follow:
			// Without a usable token, this tap only starts authorization or shows a login toast.
			// The user must tap again once authorized.
			boolean isAccessTokenValid = initWeiboAccount();
			if (isAccessTokenValid) {
				// The submit dialog opened here is closed by MyHandler, and every callback path
				// below sends a code of 2, 3 or 4.
				showDialog(DIALOG_SUBMIT);
				final FriendshipsAPI friendshipsAPI = new FriendshipsAPI(
						accessToken);
				friendshipsAPI.create(weiboScreenName, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						System.out.println(e);
						// A network failure sends code 4, so the buttons keep their current state.
						Message msg = handler.obtainMessage();
						msg.obj = "网络错误";
						msg.arg1 = 4;
						msg.sendToTarget();
					}

					@Override
					public void onError(WeiboException e) {
						e.printStackTrace();

						String str = e.getMessage();
						try {
							// The exception message is expected to be a JSON body with an "error"
							// field. If it is not JSON, the catch sends the generic code-4
							// failure.
							JSONObject obj = new JSONObject(str);
							String errorStr = obj.optString("error", "");
							Message msg = handler.obtainMessage();
							System.out.println(errorStr);
							// This error uses code 2, so the cancel button appears because the
							// account is already followed. Any other error uses code 4.
							if (errorStr.equals("already followed")) {
								errorStr = "您已经加过关注了";
								msg.obj = errorStr;
								msg.arg1 = 2;
								msg.sendToTarget();
							} else {
								msg.obj = "关注失败";
								msg.arg1 = 4;
								msg.sendToTarget();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.obj = "关注失败";
							msg.arg1 = 4;
							msg.sendToTarget();
						}
					}

					@Override
					public void onComplete(String response) {
						System.out.println(response);
						Message msg = handler.obtainMessage();
						// Success sends code 2, which swaps to the cancel button.
						msg.obj = "成功关注";
						msg.arg1 = 2;
						msg.sendToTarget();
					}
				});

			} else {
				Toast.makeText(this, "您还未登录新浪微博，请先登录", Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.btn_weibo_cancel_follow:
			// Same token check and dialog as follow, but it calls destroy on the same screen name.
			boolean isAccessTokenValid2 = initWeiboAccount();
			if (isAccessTokenValid2) {
				showDialog(DIALOG_SUBMIT);
				final FriendshipsAPI friendshipsAPI = new FriendshipsAPI(
						accessToken);
				friendshipsAPI.destroy(weiboScreenName, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						System.out.println(e);
						Message msg = handler.obtainMessage();
						msg.obj = "网络错误";
						msg.arg1 = 4;
						msg.sendToTarget();
					}

					@Override
					public void onError(WeiboException e) {
						// Error handling mirrors follow's, with "not followed" mapped to code 3.
						String str = e.getMessage();
						try {
							JSONObject obj = new JSONObject(str);
							String errorStr = obj.optString("error", "");
							Message msg = handler.obtainMessage();
							System.out.println(errorStr);
							// This error uses code 3, so the follow button reappears. Any other
							// error uses code 4.
							if (errorStr.equals("not followed")) {
								errorStr = "取消关注失败，您可能还未关注";
								msg.obj = errorStr;
								msg.arg1 = 3;
								msg.sendToTarget();
							} else {
								msg.obj = "取消关注失败";
								msg.arg1 = 4;
								msg.sendToTarget();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.obj = "取消关注失败";
							msg.arg1 = 4;
							msg.sendToTarget();
						}
					}

					@Override
					public void onComplete(String response) {
						System.out.println(response);

						Message msg = handler.obtainMessage();
						// A successful unfollow sends code 3, which brings back the follow button.
						msg.arg1 = 3;
						msg.obj = "已取消关注";
						msg.sendToTarget();
					}
				});

			} else {
				Toast.makeText(this, "您还未登录新浪微博，请先登录", Toast.LENGTH_LONG)
						.show();
			}
			break;

		default:
			break;
		}
	}

	// 刷新
	public void initPullFreshView() {
		// The header is added as a list header, so it scrolls with the posts and takes up leading
		// list positions.
		listView.getRefreshableView().addHeaderView(header);
		listView.setOnItemClickListener(this);

		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reruns the full load. The response callback ends the refresh animation on
				// success and on failure.
				getDataFromServer();

			}
		});
	}

	/**
	 * Opening a post also requires a usable token. Without one, authorization starts or a toast is
	 * shown, and nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 do nothing. Position p opens docs[p - 2], so position 5 opens docs[3].
		if (position > 1) {
			boolean isAccessTokenValid = initWeiboAccount();
			if (isAccessTokenValid) {
				Intent intent = new Intent(WeiboAty.this,
						WeiboDocDetailAty.class);
				WeiboDocBean[] docs = weiboPublicBean.getDocs();
				WeiboDocBean doc = docs[position - 2];

				// The detail screen receives the post bean, the account name and the account
				// picture URL.
				intent.putExtra("doc", doc);
				intent.putExtra("screen_name", weiboScreenName);
				intent.putExtra("photo", weiboPublicBean.getAccount_picUrl());
				startActivity(intent);
			} else {
				Toast.makeText(this, "您还未登录授权，请先登录您的新浪微博",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 判断是否在关注此微博
	 */
	private void checkFriend() {
		// Queries whether the uid user follows weiboScreenName, and shows either the follow or the
		// cancel button.
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Preferences are read only while uid is still null, so a uid set by authorization is
		// never replaced here.
		if (uid == null) {
			token = SharePreferenceUtil.obtainSharePreference("weibo_token");
			uid = SharePreferenceUtil.obtainSharePreference("weibo_uid");
		}
		params.put("access_token", token);
		params.put("source_id", uid);
		params.put("target_screen_name", weiboScreenName);
		client.get("https://api.weibo.com/2/friendships/show.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
						// 去除特殊字符
						StringBuilder properString = new StringBuilder("");
						char[] chars = content.toCharArray();
						for (int j = 0; j < chars.length; j++) {
							if (chars[j] < 65000)
								properString.append(chars[j]);
						}
						content = properString.toString();

						try {
							// Reads source.following from the reply. If the JSON lacks these
							// fields, the exception is printed and the buttons stay as they were.
							JSONObject obj = new JSONObject(content);
							JSONObject source = obj
									.getJSONObject("source");
							Boolean isFriend = source
									.getBoolean("following");
							if (isFriend) {
								btnFollow.setVisibility(View.GONE);
								btnFollowCancel.setVisibility(View.VISIBLE);
							} else {
								btnFollow.setVisibility(View.VISIBLE);
								btnFollowCancel.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Network callbacks send their results here, so view changes and the dismissal of the submit dialog
	 * run on the thread that created the handler. arg1 selects the action: 1 shows the cancel
	 * button, 2 follows a follow attempt, 3 follows an unfollow attempt, and 4 follows a failed
	 * attempt, whose buttons stay as they are. Codes 2, 3 and 4 also toast msg.obj.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				btnFollow.setVisibility(View.GONE);
				btnFollowCancel.setVisibility(View.VISIBLE);
				break;
			case 2:
				btnFollow.setVisibility(View.GONE);
				btnFollowCancel.setVisibility(View.VISIBLE);
				// Closes the submit dialog that onClick opened before the follow request, then
				// toasts the message text.
				dismissDialog(DIALOG_SUBMIT);
				Toast.makeText(WeiboAty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				btnFollow.setVisibility(View.VISIBLE);
				btnFollowCancel.setVisibility(View.GONE);
				dismissDialog(DIALOG_SUBMIT);
				Toast.makeText(WeiboAty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				dismissDialog(DIALOG_SUBMIT);
				Toast.makeText(WeiboAty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
