/*
 * Shows one news article and the actions around it. `init` reads the article id from the intent,
 * wires the buttons, configures the WebView and ends by calling `getDataFromServer`. That method
 * fetches the article JSON, or reads it from the disk cache when there is no network, and posts an
 * arg1 0 message to `MyHandler`. The handler updates the comment label and calls `setDetailData`,
 * which rewrites the image tags and fills an HTML template from assets. `setDetailData` also sets
 * the `piclist`, `newsTitle`, `post_url` and `newsInfo` fields, which the share and comment
 * actions read later. The favorite, comment and social-share requests report back through toasts
 * or through the same handler with arg1 1 or 2.
 */
package com.zenvinor.danew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.bean.NewsDetailBean;
import com.zenvinor.danew.custom.NoZoomControllWebView;
import com.zenvinor.danew.handler.NewsDetailHandler;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.CacheUtil;
import com.zenvinor.danew.tools.QQKeeper;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailAty extends BaseActivityDahe implements OnClickListener {
	/**
	 * Set from the Gson parse of the server reply or from `NewsDetailHandler` on the offline path,
	 * and null until then. `MyHandler`, `setDetailData` and the edit box's focus listener all
	 * dereference it.
	 */
	private NewsDetailBean bean;
	private NoZoomControllWebView webView;
	private RelativeLayout layout;
	/**
	 * Comes from the "id" extra, or 0 when the extra is absent. It is both the disk-cache key and
	 * the id parameter of every article request.
	 */
	private int id;
	private Button btnShare;
	private Button btnBack;
	private RelativeLayout linearLayoutCommentIcon;
	private String newsTitle;
	private Button btnFavorite;
	private LinearLayout linearLayout;
	private RelativeLayout layout_top;
	/**
	 * True when the screen was opened with the "pushNews" extra. In that case `onKeyDown` starts
	 * `IndexAty` instead of doing the default back handling.
	 */
	private boolean pushNews;
	private ImageView imageTitle;
	/**
	 * Holds the src values of the content's img tags, in document order, as found by `match`. It
	 * stays null until `setDetailData` runs, which is what the share case tests for.
	 */
	private List<String> piclist;
	private String contentOrign;
	private String post_url;
	private WebChromeClient webClient;
	private ImageView commentIcon;
	private TextView textCommentCount;
	/**
	 * The article source and its formatted time joined by four spaces. It fills the template's
	 * #time# slot and is passed to the comment screen as "date".
	 */
	private String newsInfo;
	private boolean flashOK;
	private Bundle state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		state = savedInstanceState;
		super.onCreate(savedInstanceState);

	}

	/**
	 * Records whether the article is in the user's favorites, and so decides whether `setFavorite`
	 * sends an add or a delete. Only the online load path sets it from the bean; after that, only
	 * a status 1 reply flips it.
	 */
	private Boolean isFaveBoolean = false;
	private ProgressBar progressBar;

	@Override
	public void setContentLayout() {

		setContentView(R.layout.news_detail);
	}

	private void initUI() {

	}

	@Override
	public void findViewById() {
		// `init` and every later method use these views, so they must be assigned before `init`
		// runs.
		webView = (NoZoomControllWebView) findViewById(R.id.news_detail_webview);
		layout = (RelativeLayout) findViewById(R.id.news_detail_layout);
		btnShare = (Button) findViewById(R.id.btn_news_detail_share);
		btnBack = (Button) findViewById(R.id.btn_news_detail_back);
		linearLayoutCommentIcon = (RelativeLayout) findViewById(R.id.relative_news_detail_comment);
		btnFavorite = (Button) findViewById(R.id.btn_news_detail_favorite);
		linearLayout = (LinearLayout) findViewById(R.id.news_detail_linearlayout_bottom);
		layout_top = (RelativeLayout) findViewById(R.id.actionbar_include);
		imageTitle = (ImageView) findViewById(R.id.textView_title);
		textCommentCount = (TextView) findViewById(R.id.text_news_detail_comment_icon_text);
		edittext = (EditText) findViewById(R.id.edittext_news_detail);
		commentIcon = (ImageView) findViewById(R.id.img_news_detail_comment_icon);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	/**
	 * Shows the progress bar and loads the article, either from the cache when there is no network
	 * or from the server. Both paths end by posting an arg1 0 message, so rendering happens in
	 * `MyHandler`.
	 */
	@Override
	public void getDataFromServer() {
		progressBar.setVisibility(View.VISIBLE);
		// Offline: the article comes only from the copy cached under "newsDetail" and the id. If
		// no cached JSONObject exists, nothing is rendered and only the toast remains.
		if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {

			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "您当前未接入网络，请检查网络设置", Toast.LENGTH_LONG).show();
			Object readCacheData = CacheUtil.readCacheDataFromDisk(this,
					"newsDetail", String.valueOf(id));
			if (readCacheData instanceof JSONObject && readCacheData != null) {
				NewsDetailHandler detailHandler = new NewsDetailHandler();
				Object parseJSON = detailHandler
						.parseJSON((JSONObject) readCacheData);

				if (parseJSON instanceof NewsDetailBean && parseJSON != null) {

					bean = (NewsDetailBean) parseJSON;
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;
					msg.sendToTarget();
					progressBar.setVisibility(View.GONE);
				}
			}

		} else {
			// Online: a GET to the base URL with json=get_post and the id. The token is added only
			// for a logged-in user, which lets the reply carry that user's favorite flag.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "get_post");

			params.put("id", String.valueOf(id));
			if (ConstantDahe.TOKEN != null) {
				params.put("token", ConstantDahe.TOKEN);
			}

			client.get(BaseApplicationDahe.baseUrl, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject doc = new JSONObject(content);
								// The reply is cached before its status is checked. A later
								// offline load therefore reads whatever the server last returned
								// for this id.
								CacheUtil.cacheDataToDisk(NewsDetailAty.this,
										"newsDetail", doc, String.valueOf(id));
								// Only status "0" is treated as a loaded article. Any other status
								// posts no message.
								if (doc.getString("status").equals("0")) {
									Gson gson = new Gson();

									bean = gson.fromJson(content,
											NewsDetailBean.class);
									System.out
											.println(bean.getFavor()
													+ "========================================");
									// A favor value of 0 means not favorited. Any other number,
									// such as 1, marks the article as favorited.
									if (bean.getFavor() == 0) {
										isFaveBoolean = false;

									} else {
										isFaveBoolean = true;

									}
									// Rendering is handed to `MyHandler`. That handler was created
									// on the activity's thread when the field was initialised, so
									// the view updates run there.
									Message msg = handler.obtainMessage();
									msg.arg1 = 0;
									msg.sendToTarget();

									progressBar.setVisibility(View.GONE);

								}

							} catch (Throwable e) {
								Toast.makeText(NewsDetailAty.this, "网络错误", Toast.LENGTH_LONG)
										.show();
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Reads the intent extras, wires the listeners, builds the share panel and configures the
	 * WebView. It then starts the article load.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		// With no "id" extra the id is 0, and that value is used as-is for the cache key and the
		// request.
		id = mIntent.getIntExtra("id", 0);
		pushNews = mIntent.getBooleanExtra("pushNews", false);
		linearLayoutCommentIcon.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager()
						.getCurrentActivityName();
				// The activity is also popped from the application's activity manager when
				// `isTopActivity` returns false for the current activity name.
				boolean isExitFlag = isTopActivity(name);
				if (isExitFlag == false) {
					application.getActivityManager().popActivity(
							NewsDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				// `FLAG_ACTIVITY_SINGLE_TOP` reuses an `IndexAty` already on top of the stack
				// instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		// The share panel is inflated once, added at the bottom of the layout and kept hidden. Its
		// three views route their clicks to this activity's `onClick`.
		shareView = initShareView();
		// The box starts with one space, and the cursor is placed after it at index 1, so typing
		// begins after the space.
		edittext.setText(" ");
		CharSequence text = edittext.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, 1);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(shareView, lp);
		shareView.setVisibility(View.GONE);
		btnShare.setOnClickListener(this);
		// Every link the page tries to follow is opened by an external `ACTION_VIEW` intent.
		// Returning true stops the WebView from navigating away from the article itself.
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * 点击网页链接外开
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;
			}

		});
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		settings.setAllowFileAccess(false);
		settings.setJavaScriptEnabled(true);
		// API levels below 8 use the older boolean plugin switch. Later levels use
		// `PluginState.ON`.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			webView.getSettings().setPluginsEnabled(true);
		} else {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		flashOK = isFlashInstalled();
		initGesture();
	

		// page script reaches the picture tap alone, not the activity's other methods
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void onImgClick(String str) {
				NewsDetailAty.this.onImgClick(str);
			}
		}, "onImgClick");
	

		// Downloads are not handled in the app; the URL is handed to whatever app views it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}
		});

		// Handles fullscreen video by swapping the WebView in its parent for the video's view and
		// back again. `isFullscreen` is set here, but the back button and back key clear it after
		// calling `onHideCustomView`.
		chromeClient = new WebChromeClient() {
			public View myView = null;
			public WebChromeClient.CustomViewCallback myCallback = null;

			// 播放网络视频时全屏会被调用的方法
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				// If a callback is still held from an earlier fullscreen request, that one is
				// dismissed and this request is ignored.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}
				// The video view takes the WebView's place in the same parent, so
				// `onHideCustomView` can later put the WebView back into `myView`'s parent.
				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
				parent.addView(view);
				myView = view;
				myCallback = callback;
				webClient = this;
				isFullscreen = true;
			}

			// 视频播放退出全屏会被调用的
			public void onHideCustomView() {
				// Does nothing unless a fullscreen view is showing. Otherwise it tells the player
				// the view is hidden and restores the WebView.
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}

					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(webView);
					myView = null;
				}
			}
		};

		webView.setWebChromeClient(chromeClient);

		getDataFromServer();

	}

	private WebChromeClient chromeClient;

	/**
	 * Opens `ImageDetailAty` with the picture address as the "src" extra. Page script calls it
	 * with `this.src` when pictures are shown, and with the original src when they are replaced by
	 * the placeholder.
	 */
	public void onImgClick(String str) {

		Intent intent = new Intent(
				NewsDetailAty.this,
				com.zenvinor.danew.activity.ImageDetailAty.class);
		intent.putExtra("src", str);
		startActivity(intent);

	}
	public void onImgClickNopic(){
		
	}

	/**
	 * Reads a whole asset file as text. `setDetailData` uses it for the HTML template.
	 */
	public String getStringFromAssets(String fileName) throws IOException {
		AssetManager am = getAssets();
		InputStream is = am.open(fileName);
		return inputStream2String(is);
	}

	/**
	 * Reads 4096-byte chunks until `read` returns -1. Each chunk is decoded with the platform
	 * default charset and appended.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();

		byte[] b = new byte[4096];

		for (int n; (n = in.read(b)) != -1;) {

			out.append(new String(b, 0, n));

		}

		return out.toString();

	}

	private View shareView;

	/**
	 * The superclass handles the click first, and then the view id picks the action.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.linear_back:

			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			BaseApplication application2 = (BaseApplication) getApplication();
			String name2 = application2.getActivityManager()
					.getCurrentActivityName();
			boolean isExitFlag2 = isTopActivity(name2);
			if (isExitFlag2 == false) {
				application2.getActivityManager().popActivity(
						NewsDetailAty.this);
			}
			Intent intent2 = new Intent(getApplicationContext(),
					IndexAty.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent2);

			break;
		case R.id.relative_news_detail_comment:
			// The comment area works as the send button while the edit box has focus. Otherwise it
			// opens the comment list with the id as a string, the title, `post_url` and
			// `newsInfo`.
			if (edittext.hasFocus()) {
				sendComment();
			} else {
				Intent intent = new Intent(NewsDetailAty.this,
						NewsCommentAty.class);
				intent.putExtra("id", String.valueOf(id));
				intent.putExtra("title", newsTitle);
				intent.putExtra("post_url", post_url);
				intent.putExtra("date", newsInfo);
				startActivity(intent);
			}

			break;

		case R.id.btn_news_detail_back:
			// A fullscreen video is closed before leaving. Otherwise the WebView's `onPause` is
			// called through reflection, with every reflection exception ignored.
			if (isFullscreen) {
				chromeClient.onHideCustomView();
				isFullscreen = false;
			} else {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onPause").invoke(webView);
				} catch (NoSuchMethodException e) {
				} catch (ClassNotFoundException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			BaseApplication application = (BaseApplication) getApplication();
			String name = application.getActivityManager()
					.getCurrentActivityName();
			boolean isExitFlag = isTopActivity(name);
			if (isExitFlag == false) {
				application.getActivityManager().popActivity(NewsDetailAty.this);
			}
			Intent intent1 = new Intent(getApplicationContext(), IndexAty.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(intent1);
			break;
		case R.id.btn_news_detail_share:
			if (piclist == null) {
				// the article has not loaded yet: nothing to share
				break;
			}
			// With at least one picture, the first one is attached to the share alongside the
			// title and the article URL. With none, the share carries only the title text.
			if (piclist.size() != 0) {
				System.out.println(piclist.get(0));
				try {
					UMSocialService mController = UMServiceFactory
							.getUMSocialService(NewsDetailAty.class.getName(),
									RequestType.SOCIAL);
					UMImage umImage = new UMImage(this, piclist.get(0));
					mController.setShareMedia(umImage);
					mController.setShareContent(newsTitle
							+ "    " + post_url+ "  分享自：@示例网 ");
					mController.getConfig().setDefaultShareLocation(false);
					mController.openShare(this, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				UMServiceFactory.shareTo(this, newsTitle+ "  @来自：示例网", null);
			}

			break;
		case R.id.btn_news_detail_favorite:
			// Favorites need a logged-in user, so without a token only a login hint is shown.
			if (ConstantDahe.TOKEN == null) {
				Toast.makeText(this, "您还未登录，请先到设置-个人中心中登陆", Toast.LENGTH_LONG)
						.show();
			} else {
				setFavorite();
			}

			break;
		case R.id.btn_share_sina:
			shareSina(newsTitle+post_url);
			break;
		case R.id.btn_share_tencent:
			shareQq(newsTitle+post_url);
			
			break;
		case R.id.text_news_detail_share_back:
			// Slides the panel down by its own height over 600 ms, then hides it.
			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(600);
			shareView.startAnimation(animation);
			shareView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	
	/**
	 * True while a video fills the screen. The back button and back key check it so that they
	 * leave fullscreen before leaving the article.
	 */
	private boolean isFullscreen = false;
	private Button btnShareSina;
	private Button btnShareQQ;
	private TextView textShareBack;


	final Activity activity = this;
	private EditText edittext;
	private Tencent mTencent;
	private Weibo mWeibo;
	private Oauth2AccessToken accessToken;




	/**
	 * 初始化分享View
	 * 
	 */
	private View initShareView() {
		View view = View.inflate(this, R.layout.news_detail_shareview, null);
		textShareBack = (TextView) view
				.findViewById(R.id.text_news_detail_share_back);
		btnShareSina = (Button) view.findViewById(R.id.btn_share_sina);
		btnShareQQ = (Button) view.findViewById(R.id.btn_share_tencent);
		textShareBack.setOnClickListener(this);
		btnShareSina.setOnClickListener(this);
		btnShareQQ.setOnClickListener(this);
		return view;
	}

	private final String SCOPE = "all";

	/**
	 * The touch listener feeds each event to the gesture detector and returns false. The WebView
	 * still receives the touch, so scrolling and link taps keep working.
	 */
	private void initGesture() {

		final GestureDetector myGesture = new GestureDetector(
				getApplicationContext(), new MyGestureListener());
		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				myGesture.onTouchEvent(event);

				return false;
			}

		});

	}

	private class MyGestureListener extends SimpleOnGestureListener {
		boolean ISFULL = false;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// A vertical fling of more than 20 px with less than 150 px sideways drift counts.
			// Downward shows the bars and upward hides them. For example, y 100 to 300 with x
			// drift 40 gives lengthY 200, so the bars show; an x drift of 200 changes nothing.
			float lengthX = e2.getX() - e1.getX();
			float lengthY = e2.getY() - e1.getY();
			if (lengthY > 20F && lengthX < 150F && lengthX > -150F) {

				btnBack.setVisibility(View.VISIBLE);
				btnFavorite.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.VISIBLE);
				layout_top.setVisibility(View.VISIBLE);
				imageTitle.setVisibility(View.VISIBLE);

			} else if (lengthY < -20F && lengthX < 150F && lengthX > -150F) {
				btnBack.setVisibility(View.GONE);
				btnFavorite.setVisibility(View.GONE);
				btnShare.setVisibility(View.GONE);
				layout_top.setVisibility(View.GONE);
				imageTitle.setVisibility(View.GONE);
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// The confirmed single-tap event is the down event, so the check passes and a tap
			// brings the bars back.
			int action = e.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				btnBack.setVisibility(View.VISIBLE);
				btnFavorite.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.VISIBLE);
				layout_top.setVisibility(View.VISIBLE);
				imageTitle.setVisibility(View.VISIBLE);
			}

			return super.onSingleTapConfirmed(e);
		}

	}

	/**
	 * Builds the page from `bean`: it extracts the pictures, formats the time and adjusts the img
	 * tags to the show-pictures setting. It then scales the template to the text-size setting and
	 * loads it into the WebView.
	 */
	private void setDetailData() {

		String content = bean.getContent();

		piclist = match(content, "img", "src");
		// 秒转毫秒，并减去 8 小时
		CharSequence date = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				(bean.getInserttime()*1000L)-28800000L);

		String title = bean.getTitle();

		// The settings are loaded on demand, because the text-size value is read further down.
		if (BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL == null) {
			ConstantDahe.getSetting(getApplicationContext());

		}
		// No-picture mode replaces each picture address with "nopic.png". It then gives the first
		// still-unmarked `<img` an onclick carrying the original address and renames that tag to
		// `<ss`, so the next pass reaches the next tag. With a.jpg and b.jpg, pass one marks the
		// first tag with a.jpg and pass two marks the second with b.jpg; afterwards every `<ss`
		// goes back to a full-width `<img`.
		if (BaseApplicationDahe.SHOW_PIC == false) {
			for (String pic : piclist) {
				content = content.replace(pic, "nopic.png");
				content = content
						.replaceFirst("<img", "<img  onclick='window.onImgClick.onImgClick(\""+pic+"\")'")
						.replaceFirst("<img", "<ss");
			

			}

			content = content
					.replaceAll(
							"<ss",
							"<img style='border: 0; width: 100%;padding:0px; margin:0px'");
			System.out.println(content);

		} else {
			// With pictures shown, every img tag gets full width and an onclick that passes its
			// own current src.
			content = content
					.replaceAll(
							"<img",
							"<img  onclick='window.onImgClick.onImgClick(this.src)' style='border: 0; width: 100%;padding:0px; margin:0px'");
		}

		try {
			String html = getStringFromAssets("NewsDetail.html");
			// The setting's suffix picks the viewport scale: "small" rewrites `initial-scale` 1.1
			// to 0.6 and "large" rewrites it to 1.6. "medium" keeps 1.1, and any other suffix
			// leaves the template as it is.
			if (BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.endsWith("small")) {
				html = html
						.replaceAll("initial-scale=1.1", "initial-scale=0.6");
			} else if (BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL
					.endsWith("medium")) {
				html = html
						.replaceAll("initial-scale=1.1", "initial-scale=1.1");
			} else if (BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL
					.endsWith("large")) {
				html = html
						.replaceAll("initial-scale=1.1", "initial-scale=1.6");
			}

			// These fields are set only here, so the share and comment actions have the title and
			// URL only after a render.
			newsInfo = bean.getFrom() + "    " + date;
			post_url = bean.getPost_url();
			newsTitle = title;
			// With the asset folder as base URL, relative references such as "nopic.png" resolve
			// to files under assets.
			final String LOCAL_PATH = "file:///android_asset/";

			if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {
				webView.loadDataWithBaseURL(
						LOCAL_PATH,
						html.replace("#title#", newsTitle)
								.replace("#content#", content)
								.replace("#time#", newsInfo)
								.replace("#image#", ""), "text/html", "utf-8",
						null);

			} else {

				// Online, the literal text post_url in the template is also replaced with the
				// article URL, and the asset base is passed as the history URL. The offline load
				// does neither.
				webView.loadDataWithBaseURL(
						LOCAL_PATH,
						html.replace("#title#", newsTitle)
								.replace("#content#", content)
								.replace("#time#", newsInfo)
								.replace("#image#", "")
								.replace("post_url", post_url), "text/html",
						"utf-8", LOCAL_PATH);

			}
		} catch (Exception e) {

		}
		// The focus listener is attached only after a render, because it reads the comment count
		// from `bean`.
		edittextFocusChange();
	}

	private void edittextFocusChange() {
		// Gaining focus turns the count label into the send label and hides the icon. Losing focus
		// shows the count again, or the plain label with no icon when the count is null or "0".
		edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					textCommentCount.setText("  发表");
					textCommentCount.setTextColor(getResources().getColor(
							R.color.white));
					commentIcon.setVisibility(View.GONE);
				}
				if (!hasFocus) {
					commentIcon.setVisibility(View.VISIBLE);
					commentIcon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.comment_sign));
					if (bean.getCommentnum() != null && !bean.getCommentnum().equals("0")) {
						textCommentCount.setText("   "
								+ bean.getCommentnum() + "   ");
					} else {
						textCommentCount.setText("  评论");
						commentIcon.setVisibility(View.GONE);
					}

				}

			}
		});

	}

	/**
	 * Posts the box text as a comment through respond/submit_comment with the id and cid 1. The
	 * token is added only when the user is logged in, so guests can comment as well. A status "1"
	 * reply counts as success, and the toast then depends on whether a token exists.
	 */
	private void sendComment() {
		final String str = String.valueOf(edittext.getText());
		if (str.length() == 0) {
			Toast.makeText(this, "请输入评论内容!", Toast.LENGTH_LONG).show();

		} else {
			showDialog(DIALOG_SUBMIT);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams para = new RequestParams();
			para.put("json", "respond/submit_comment");

			if (ConstantDahe.TOKEN != null) {
				para.put("token", ConstantDahe.TOKEN);
			}
			para.put("id", String.valueOf(id));
			para.put("content", str);
			para.put("cid", "1");
			asyncHttpClient.post(BaseApplicationDahe.baseUrl, para,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println(response);

							dismissDialog(DIALOG_SUBMIT);
							System.out.println(response);
							try {
								if (response.getString("status").equals("1")) {
									if (ConstantDahe.TOKEN == null) {
										Toast.makeText(NewsDetailAty.this,
												"以游客身份发表评论成功，您还未登陆",
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(NewsDetailAty.this,
												"评论发表成功,积分+1",
												Toast.LENGTH_LONG).show();
									}

									edittext.setText("");
									// Moving focus to the WebView takes it off the box, so the
									// focus listener resets the label; the keyboard is then
									// closed. The count set after that overrides the label, for
									// example "5" becomes "   6   ".
									webView.requestFocus();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											NewsDetailAty.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
									// no count to go on from: the box's focus change shows 评论
									if (bean.getCommentnum() != null) {
										textCommentCount
												.setText("   "
														+ (Integer
																.parseInt(bean
																		.getCommentnum()) + 1)
														+ "   ");
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							dismissDialog(DIALOG_SUBMIT);
							Toast.makeText(NewsDetailAty.this, "网络错误",
									Toast.LENGTH_LONG).show();
						}
					});
		}

	}

	/**
	 * Sends add_favorate or del_favorate according to `isFaveBoolean`. A status of 1 flips the
	 * flag and 0 reports failure.
	 */
	private void setFavorite() {
		showDialog(DIALOG_SUBMIT);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams para = new RequestParams();
		if (isFaveBoolean) {
			para.put("json", "del_favorate");
		} else {
			para.put("json", "add_favorate");
		}
		para.put("id", String.valueOf(id));
		para.put("token", ConstantDahe.TOKEN);

		asyncHttpClient.get(BaseApplicationDahe.baseUrl, para,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						dismissDialog(DIALOG_SUBMIT);
						System.out.println(response);
						int status;
						try {
							status = response.getInt("status");

							String result = "";
							if (isFaveBoolean) {

								if (status == 1) {
									result = "取消收藏";
									isFaveBoolean = false;
								} else if (status == 0) {
									result = "取消收藏失败";
								}

							} else {

								if (status == 1) {
									result = "收藏成功";

									isFaveBoolean = true;
								} else if (status == 0) {
									result = "收藏失败";
								}

							}
							// A status other than 0 or 1 leaves `result` empty, so no toast
							// appears and the flag is kept.
							if (result.length() > 0) {
								Toast.makeText(NewsDetailAty.this, result,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dismissDialog(DIALOG_SUBMIT);
						Toast.makeText(NewsDetailAty.this, "网络错误",
								Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * Posts the text to "t/add_t" once a stored openid exists. Without one, `initQqloginAccount`
	 * starts a login instead and nothing is sent, so the user must share again afterwards.
	 */
	private void shareQq(String data) {
		if (initQqloginAccount() == true) {
			showDialog(DIALOG_SUBMIT);

			Bundle params = new Bundle();
			params.putString("content", data);
			mTencent.requestAsync("t/add_t", params, "POST",
					new IRequestListener() {

						@Override
						public void onUnknowException(Exception arg0,
								Object arg1) {

						}

						@Override
						public void onSocketTimeoutException(
								SocketTimeoutException arg0, Object arg1) {

						}

						@Override
						public void onNetworkUnavailableException(
								NetworkUnavailableException arg0, Object arg1) {

						}

						@Override
						public void onMalformedURLException(
								MalformedURLException arg0, Object arg1) {

						}

						@Override
						public void onJSONException(JSONException arg0,
								Object arg1) {

						}

						@Override
						public void onIOException(IOException arg0, Object arg1) {

						}

						@Override
						public void onHttpStatusException(
								HttpStatusException arg0, Object arg1) {

						}

						@Override
						public void onConnectTimeoutException(
								ConnectTimeoutException arg0, Object arg1) {

						}

						@Override
						public void onComplete(JSONObject response, Object state) {
							Log.i("LL", "share Complete--" + response.toString());
							// `ret` starts at -1, so a missing or unreadable "ret" falls into the
							// failure branch, which posts arg1 2.
							int ret = -1;
							try {
								ret = response.getInt("ret");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A ret of 0 posts the success text as an arg1 1 message, which also
							// hides the share panel, and then reports the share to the server.
							if (ret == 0) {
								Message message = handler.obtainMessage();
								message.obj = "微博发送成功";
								message.arg1 = 1;
								message.sendToTarget();
								addPointSuccess();
							} else {
								Message message = handler.obtainMessage();

								message.arg1 = 2;
								message.sendToTarget();
							}
						}
					}, null);
		}
	}

	/**
	 * Reports a completed share to the server through share_weibo with the user's token. It is
	 * skipped for guests.
	 */
	private void addPointSuccess() {
		if (ConstantDahe.TOKEN != null) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "share_weibo");
			params.put("token", ConstantDahe.TOKEN);
		
			client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject newJsOn = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	/**
	 * Posts the text as a status update once a stored token is usable. Both the success text and
	 * the error text go out as arg1 1 messages, so either result closes the share panel.
	 */
	private void shareSina(String data) {

		if (initWeiboAccount() == true) {
			showDialog(DIALOG_SUBMIT);
			final StatusesAPI sa = new StatusesAPI(accessToken);
			sa.update(data, null, null, new RequestListener() {
				@Override
				public void onIOException(IOException arg0) {

				}

				@Override
				public void onError(WeiboException error) {
					// The error message is parsed as JSON, and its "error" field becomes the toast
					// text, or "" when the field is missing.
					String str = error.getMessage();
					try {
						JSONObject json = new JSONObject(str);
						String errorString = json.optString("error", "");
						Message message = handler.obtainMessage();
						message.obj = errorString;
						message.arg1 = 1;
						message.sendToTarget();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onComplete(String arg0) {
					Message message = handler.obtainMessage();
					message.obj = "微博发送成功";
					message.arg1 = 1;
					message.sendToTarget();
					addPointSuccess();
				}
			});

		}
	}

	private boolean initWeiboAccount() {

		// Authorization starts only when the stored token has an expiry time of 0 and is not
		// session-valid. The method then returns false, so the current share is not sent.
		if (AccessTokenKeeper.readAccessToken(BaseApplicationDahe.getContext())
				.getExpiresTime() == 0
				&& AccessTokenKeeper.readAccessToken(
						BaseApplicationDahe.getContext()).isSessionValid() == false) {

			mWeibo = new Weibo();
			mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",
					"http://auth.example");
			mWeibo.authorize(this, new AuthDialogListener());
			return false;
		} else {
			accessToken = AccessTokenKeeper
					.readAccessToken(BaseApplicationDahe.getContext());

			return true;
		}
	}

	private boolean initQqloginAccount() {
		// A new `Tencent` instance is created on every call. An empty stored openid starts a login
		// whose result `QQKeeper` saves, and the method returns false. Otherwise the stored token
		// and openid are applied and it returns true.
		String app_Id = getResources().getString(R.string.qq_appId);
		mTencent = Tencent.createInstance(app_Id, getApplicationContext());
		if (QQKeeper.readOpenid(this).length() == 0) {

			mTencent.login(this, "all", new BaseUiListener() {
				@Override
				public void onComplete(JSONObject response) {
					Toast.makeText(getApplicationContext(), "认证成功",
							Toast.LENGTH_SHORT).show();
					QQKeeper.keepAccessToken(NewsDetailAty.this, response);
				}
			});
			return false;
		} else {
			String openid = QQKeeper.readOpenid(this);
			String accesstoken = QQKeeper.readAccessToken(this);
			System.out.println(openid);
			mTencent.setAccessToken(accesstoken, app_Id);
			mTencent.setOpenId(openid);
			return true;
		}

	}

	/**
	 * Builds an access token from the authorization result. Only a session-valid token is saved,
	 * both to `AccessTokenKeeper` and to `BaseApplicationDahe.oauth2AccessToken`.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);

			if (accessToken.isSessionValid()) {

				Toast.makeText(NewsDetailAty.this, "认证成功", Toast.LENGTH_LONG)
						.show();
				AccessTokenKeeper
						.keepAccessToken(NewsDetailAty.this, accessToken);
				BaseApplicationDahe.oauth2AccessToken = accessToken;
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {

		}

		@Override
		public void onError(WeiboDialogError arg0) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Only logs the login outcome. `initQqloginAccount` overrides `onComplete` to save the login
	 * response.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			System.out.println("onComplete");
		}

		protected void doComplete(JSONObject values) {
			System.out.println("doComplete");
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError---" + e.errorMessage);
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}
	}

	/**
	 * Routes by arg1: 0 renders the loaded article, 1 shows `msg.obj` as a toast and slides the
	 * share panel away, and 2 shows the share-failure toast. Case 1 needs a non-null `obj`.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:

				// A count other than null or "0" is shown with padding. Null or "0" shows the
				// plain comment label and hides the icon. The article is then rendered.
				if (bean.getCommentnum() != null) {
					textCommentCount
							.setText("   " + bean.getCommentnum() + "   ");
				}

				if (bean.getCommentnum() == null) {
					textCommentCount.setText("  评论");
					commentIcon.setVisibility(View.GONE);
				} else if (bean.getCommentnum().equals("0")) {
					textCommentCount.setText("  评论");
					commentIcon.setVisibility(View.GONE);
				}
				setDetailData();

				break;
			case 1:
				dismissDialog(DIALOG_SUBMIT);
				Toast.makeText(NewsDetailAty.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
				animation.setDuration(600);
				shareView.startAnimation(animation);
				shareView.setVisibility(View.GONE);
				break;
			case 2:
				dismissDialog(DIALOG_SUBMIT);
				Toast.makeText(NewsDetailAty.this, "微博发送失败",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Created when the activity instance is built, so it is bound to the activity's thread and
	 * every message is handled there.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves fullscreen video and returns false. Otherwise it steps the WebView
		// back and pauses it through reflection. A pushed article then opens `IndexAty` and
		// returns false; any other article gets the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullscreen) {
				chromeClient.onHideCustomView();
				isFullscreen = false;

				return false;
			}
			webView.goBack();
			try {
				Class.forName("android.webkit.WebView")
						.getMethod("onPause").invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (ClassNotFoundException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

			if (pushNews == true) {
				Intent intent = new Intent(NewsDetailAty.this, IndexAty.class);
				startActivity(intent);
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The WebView's page state goes into the same bundle, and `onRestoreInstanceState` reads
		// it back from there.
		webView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		webView.restoreState(savedInstanceState);
	}

	/**
	 * Collects the value of attribute `attr` in each `tag` element, in document order. The value
	 * may be quoted or bare and stops at a quote, whitespace or '>'. For example, `<img class="x"
	 * src='a.jpg'>` gives "a.jpg" and `<img src=b.png alt=y>` gives "b.png"; matching is
	 * case-sensitive.
	 */
	public static List<String> match(String input, String tag, String attr) {

		List<String> result = new ArrayList<String>();

		String reg = "<" + tag + "[^<>]*?\\s" + attr
				+ "=['\"]?([^'\"\\s>]*)['\"]?[^>]*>";

		Matcher m = Pattern.compile(reg).matcher(input);

		while (m.find()) {

			String r = m.group(1);

			result.add(r);

		}

		return result;

	}

	/**
	 * Scans the installed packages for one fixed package name and stops at the first match.
	 */
	private boolean isFlashInstalled() {
		boolean flag = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> list = pm
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo packageInfo : list) {

			if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Fetches a URL with a 5-second connect timeout and returns the body bytes for HTTP 200, or
	 * null for any other code.
	 */
	public byte[] getImage(String url) throws Exception {
		URL imageUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream is = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(is);
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until `read` returns -1, then closes both streams and
	 * returns the collected bytes.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
