/*
 * Robolectric tests that drive the app's news screens against the replacement content server from
 * com.zenvinor.stubserver. Each test may first change the data in Store or swap a route in
 * ContentServer, then build the real activity and wait for the result it shows. Helpers read the
 * screens' private fields through ReflectionHelpers and wait with waitFor on conditions such as
 * row counts, text, toasts or a count of failed requests. Static settings shared with the app (the
 * login token, text size and picture mode) are set before every test, and toasts are cleared after
 * it, so no test depends on the one before it.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvinor.danew.adapter.ListTitleAdp;
import com.zenvinor.danew.adapter.PictureGalleryListAdp;
import com.zenvinor.danew.adapter.PictureGalleryListAdpNew;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.danew.bean.PictureListBean;
import com.zenvinor.danew.handler.NewsOtherListHandler;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.push.MessageService;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.stubserver.ContentServer;
import com.zenvinor.stubserver.NewsRoutes;
import com.zenvinor.stubserver.Reply;
import com.zenvinor.stubserver.Request;
import com.zenvinor.stubserver.Route;
import com.zenvinor.stubserver.Store;

/** The News tab's jobs (tab 1 and the screens it opens) against the replacement server. */
public class NewsJobsTest extends ServerTest {

	/**
	 * The Robolectric application, set before each test; next() and pushed() read started
	 * activities and system services from it.
	 */
	private Application app;

	/**
	 * The fields set below are static, so a value left by one test, such as the token set by
	 * login() or the large text in largeTextAndNoPictureMode..., would otherwise stay in place for
	 * the next test.
	 */
	@Before
	public void guest() {
		app = RuntimeEnvironment.getApplication();
		// A null token means a guest; login() replaces it with the "tok-" token the store knows.
		ConstantDahe.TOKEN = null;
		BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = "medium";
		BaseApplicationDahe.SHOW_PIC = true;
	}

	@After
	public void clearToasts() {
		// Later checks read only the latest toast, so a toast left over from this test must not be
		// taken for one shown by the next.
		ShadowToast.reset();
	}

	// ---- helpers: the app's own screens, started as the app starts them

	/** The column list as the app loads it, then the News tab. */
	private NewsAty news() throws Exception {
		// The column list must be saved before NewsAty is built, so the tabs it creates come from
		// that list.
		columns();
		NewsAty news = Robolectric.buildActivity(NewsAty.class).setup().get();
		// Page 0 is the headline list; one row is enough to show that the first answer has
		// arrived.
		waitRows("the headlines", list(news, 0), 1);
		return news;
	}

	private static void columns() throws Exception {
		// Only starts the load; the wait below treats a non-empty "newslist4" as the sign that the
		// whole list has been saved, because addedColumnBecomesATab uses keys newslist0 to
		// newslist4.
		BaseApplicationDahe.getCategoryList();
		waitFor("the columns", new Callable<Boolean>() {
			public Boolean call() {
				return SharePreferenceUtil.obtainSharePreference("newslist4").length() > 0;
			}
		});
	}

	private static ViewPager banner(NewsAty news, int page) throws Exception {
		// mViewPager_banner holds one banner pager per column page, indexed like mListViews.
		final ViewPager banner = ((ViewPager[]) ReflectionHelpers.getField(news, "mViewPager_banner"))[page];
		// An adapter is set only once the banner answer has been handled, so callers can count
		// pages or click right after this returns.
		waitFor("the banner", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null;
			}
		});
		return banner;
	}

	private static ListView list(NewsAty news, int page) {
		// The inner ListView still carries the header and footer views; use rows() for the app's
		// own data rows.
		return ((PullToRefreshListView[]) ReflectionHelpers.getField(news, "mListViews"))[page].getRefreshableView();
	}

	private static PullToRefreshListView pull(NewsAty news, int page) {
		// The wrapper itself, needed for refresh state and for the listeners the library keeps in
		// private fields.
		return ((PullToRefreshListView[]) ReflectionHelpers.getField(news, "mListViews"))[page];
	}

	/** What the list does when its last row comes into view. */
	private static void more(NewsAty news, int page) {
		((OnLastItemVisibleListener) ReflectionHelpers.getField(pull(news, page), "mOnLastItemVisibleListener")).onLastItemVisible();
	}

	/** The list's own footer, before the one that the pull-to-refresh list adds last. */
	private static View footer(ListView list) {
		// On a list whose last two entries are the app's footer and then the library's own footer,
		// index count - 2 is the app's footer. With 50 rows and those two footers after any
		// headers, that is the next-to-last view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
	}

	/**
	 * Waits for any change, up or down, because a reload can shrink a list, as
	 * pictureColumnShownAgain... does when it goes from 18 rows back to a first page.
	 */
	private static void waitRowsChanged(String what, final ListView list, final int from) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() != from;
			}
		});
	}

	/**
	 * Appends the parsed item `times` times to the named array of the store's "news" object, so it
	 * must run before the screen asks the server; for example add("headline", ..., 80) adds 80
	 * copies of the same headline.
	 */
	private static void add(String list, String item, int times) {
		for (int i = 0; i < times; i++) {
			Store.object("news").getAsJsonArray(list).add(JsonParser.parseString(item));
		}
	}

	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Removes the HeaderViewListAdapter wrapper so that counts and positions refer only to
		// data rows, without the banner, header or footer views.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void waitRows(String what, final ListView list, final int count) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first answer is shown, so it is checked first; the
				// count is a minimum, not an exact match.
				return list.getAdapter() != null && rows(list).getCount() >= count;
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Matches on contains rather than equality, so a part of the text, such as "/" in pictures(),
	 * is enough.
	 */
	private static void waitText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(id)).getText().toString().contains(text);
			}
		});
	}

	private static void waitToastStarting(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into "null" instead of failing; startsWith
				// allows toasts with extra text after them, such as the save toast that ends with
				// a directory.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text);
			}
		});
	}

	private Intent next(Class<?> screen) {
		// Each call takes one intent off the application's queue of started activities, so two
		// calls in a row check two starts. If nothing was started, the intent is null and
		// getComponent() throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The intent as another screen gets it: its extras copied, not shared. */
	private static Intent parcelled(Intent intent) {
		// Writes the intent and reads it back from the same Parcel: setDataPosition(0) rewinds to
		// the start before reading, and recycle() happens only after the copy exists.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start and resume, so the screen has already started its first load
		// when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private NewsDetailAty article(int id) throws Exception {
		// The id goes in as an int extra, while comments() passes it as a String; each screen is
		// given the type it reads.
		final NewsDetailAty detail = open(NewsDetailAty.class, new Intent().putExtra("id", id));
		waitFor("the article", new Callable<Boolean>() {
			public Boolean call() {
				// The page counts as loaded only once the WebView has received HTML through
				// loadDataWithBaseURL.
				return html(detail) != null;
			}
		});
		return detail;
	}

	private static String html(Activity detail) {
		// Null until the screen first calls loadDataWithBaseURL; after that, the HTML string of
		// the last such call.
		return shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf((WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadDataWithBaseURL().data;
	}

	private NewsCommentAty comments(String id) throws Exception {
		// Opens the comment screen directly with a String id, without going through an article.
		return comments(new Intent().putExtra("id", id));
	}

	private NewsCommentAty comments(Intent intent) throws Exception {
		// Can take the intent that the article screen itself started, as
		// commentsShowCountNamesLikesAndText does.
		NewsCommentAty screen = open(NewsCommentAty.class, intent);
		waitRows("the comments", (ListView) ((PullToRefreshListView) screen.findViewById(R.id.listview_news_comment))
				.getRefreshableView(), 1);
		return screen;
	}

	private static View commentRow(NewsCommentAty screen, int position) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_news_comment)).getRefreshableView();
		// Builds a fresh view from the unwrapped adapter with no view to reuse, so each call
		// reflects the data as it is now.
		return rows(list).getView(position, null, list);
	}

	/**
	 * Incremented inside the failing routes and read inside waitFor, so volatile makes each
	 * increment visible to the waiting check; it counts hits on every route made by failing() in
	 * the test.
	 */
	private volatile int failures;

	/** From now on the server answers this news action with an error status; returns its route. */
	private Route failing(String action) {
		// Matches path "/" with query json=<action>. The value returned is what failedPullEnds...
		// later routes back in to bring back the normal answers.
		return ContentServer.route(NewsRoutes.APP, "/", "json=" + action, new Route() {
			public Object answer(Request req) {
				failures++;
				return new Reply(503, "busy");
			}
		});
	}

	/** A pull let go: the list refreshes and tells its listener, as the library does on release. */
	private static void pull(PullToRefreshListView list) {
		// Passing false puts the list into the refreshing state without the scroll animation; the
		// listener is then called directly, with no touch gesture.
		list.setRefreshing(false);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>> getField(list, "mOnRefreshListener").onRefresh(list);
	}

	/**
	 * Looks only at the most recent dialog, so a click must have shown a dialog before this is
	 * called.
	 */
	private static void waitDialogClosed() throws Exception {
		waitFor("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** A user of the settings helper's table "users", logged in as the app stores it. */
	private void login(String username) {
		// The row lets the server match the token, and the saved username lets the app tell the
		// user's own comments from others, as ownCommentCannotBeRepliedToOrLiked does with 小河.
		JsonObject user = new JsonObject();
		user.addProperty("username", username);
		user.addProperty("password", "secret");
		user.addProperty("token", "tok-" + username);
		Store.table("users").add(user);
		ConstantDahe.TOKEN = "tok-" + username;
		SharePreferenceUtil.commitSharePreference("username", username);
	}

	private Intent pushed() throws Exception {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TimeZone zone = TimeZone.getDefault();
		// the service asks only between 07 and 23 h: a zone where it is noon now
		long hour = System.currentTimeMillis() / 3600000 % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
		try {
			// Flags 0 and start id 1; the service is then left to ask the server and post its
			// notification.
			Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
			waitFor("the notification", new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(manager).getAllNotifications().size() > 0;
				}
			});
		} finally {
			// Runs even if the wait fails, so later tests see the real default zone again.
			TimeZone.setDefault(zone);
		}
		// Takes the first notification's PendingIntent and gets back the Intent it would start, so
		// the test can check the target without tapping it.
		return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	// ---- one test per job

	@Test
	public void headlineListShowsHeadlinesAndCarouselAndOpensByType() throws Exception {
		// Uses the store's six headlines; row 1 is a topic, so its date field shows 专题 in place of
		// a heat count.
		NewsAty news = news();
		ListView list = list(news, 0);
		assertEquals(6, rows(list).getCount());
		assertEquals("郑州地铁新线今日开通运营", text(rows(list).getView(0, null, list), R.id.item_title));
		assertEquals("320热度", text(rows(list).getView(0, null, list), R.id.item_date));
		assertEquals("专题", text(rows(list).getView(1, null, list), R.id.item_date));
		waitText(news, R.id.text_view_banner_title, "全国铁路冬季运行图调整");
		ViewPager carousel = banner(news, 0);
		// Lets the posted layout and pager work run before picture positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		View[] pictures = ReflectionHelpers.getField(news, "imageViews");
		// the carousel starts at page 300, where its first picture is laid out
		assertEquals(300 * carousel.getWidth(), pictures[0].getLeft());

		// Position 3 is data row 1, the topic row shown as 专题 above, so data rows sit two
		// positions after list position 0 and the banner row is at position 1.
		list.performItemClick(null, 3, 0);
		assertEquals("1", next(TopicOfNewsDetial.class).getStringExtra("id"));
		// Position 5 is data row 3, a picture set, which opens the gallery with a String "pid"
		// extra.
		list.performItemClick(null, 5, 0);
		assertEquals("1", next(PictureDetailAty.class).getStringExtra("pid"));
	}

	@Test
	public void columnShowsItsArticlesAndBanner() throws Exception {
		// Page 2 of the content pager is a column, not the headlines; the column loads when it is
		// shown.
		NewsAty news = news();
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(2);
		ListView list = list(news, 2);
		waitRows("the column", list, 3);
		assertEquals("多地发布寒潮蓝色预警", text(rows(list).getView(1, null, list), R.id.item_title));
		banner(news, 2);
		// The banner title is shown with four leading spaces in front of it.
		assertEquals("    全国铁路冬季运行图调整", ((TextView[]) ReflectionHelpers.getField(news, "textViewBannerTitle"))[2].getText());

		list.performItemClick(null, 3, 0);
		// Position 3 is data row 1 here too, an article, which opens with an int id.
		assertEquals(202, next(NewsDetailAty.class).getIntExtra("id", 0));
	}

	@Test
	public void bannerTapOpensTheShownItem() throws Exception {
		// A click on the pager itself opens the item on the current page.
		banner(news(), 0).performClick();
		assertEquals(201, next(NewsDetailAty.class).getIntExtra("id", 0));
	}

	@Test
	public void carouselOfFivePicturesTurnsToTheFifth() throws Exception {
		// One more banner entry; the test name counts five pictures with it.
		add("banner", "{type:'1',id:101}", 1);
		NewsAty news = news();
		// Page 304 is four pages past the starting page 300, so it shows picture index 4, the
		// entry added above, whose id 101 is the article with this title.
		banner(news, 0).setCurrentItem(304);
		assertEquals("    郑州地铁新线今日开通运营", ((TextView[]) ReflectionHelpers.getField(news, "textViewBannerTitle"))[0].getText());
	}

	@Test
	public void bannersWithoutAListShowNoPicturesAndOpenNothing() throws Exception {
		// Replaces the banner answer with an object that has no list, for every column.
		ContentServer.route(NewsRoutes.APP, "/wp-admin/dh_banner.php", "", new Route() {
			public Object answer(Request req) {
				return new JsonObject();
			}
		});
		NewsAty news = news();
		// With no list, the headline banner's adapter has no pages.
		assertEquals(0, banner(news, 0).getAdapter().getCount());
		ViewPager column = banner(news, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The column banner's first child view is clicked, and nothing must be started.
		column.getChildAt(0).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tapsOnTheBannerRowsOpenNothing() throws Exception {
		NewsAty news = news();
		// Position 1 is the banner row on the headline list and on the column list alike.
		list(news, 0).performItemClick(null, 1, 0);
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(2);
		waitRows("the column", list(news, 2), 3);
		list(news, 2).performItemClick(null, 1, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void headlinesLoadTwentyMoreRowsWithTheirOwnFooter() throws Exception {
		// Eighty extra headlines, so more than one page exists.
		add("headline", "{type:'1',id:101}", 80);
		NewsAty news = news();
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewpager_content);
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		ListView list = list(news, 0);
		// After the pager leaves page 0 and comes back, the list holds the first page of at least
		// 50 rows.
		waitRows("the headlines", list, 50);
		more(news, 0);
		// While the next page loads, only the list that asked shows its footer; page 1's footer
		// stays hidden.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		assertEquals(View.GONE, footer(list(news, 1)).getVisibility());
		waitRowsChanged("more headlines", list, 50);
		// 50 rows plus a page of 20 gives 70.
		assertEquals(70, rows(list).getCount());
	}

	@Test
	public void lastColumnLoadsTwentyMoreRows() throws Exception {
		// 45 extra videos; the first page shows 20, and one more page brings the list to 40.
		add("posts", "{id:701,cid:7,time:1765951200,hits:1,pic:'',from:'',title:'更多视频',content:''}", 45);
		NewsAty news = news();
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(5);
		ListView list = list(news, 5);
		waitRows("the videos", list, 20);
		more(news, 5);
		waitRowsChanged("more videos", list, 20);
		assertEquals(40, rows(list).getCount());
	}

	@Test
	public void pictureColumnShownAgainLoadsItsSecondPageNext() throws Exception {
		// Fifteen more sets in column 3, enough for the first page of 10 and a second page that
		// fills the list to 18.
		add("picSets", "{pid:9,sid:3,name:'更多图集',pics:[['red.png','图']]}", 15);
		NewsAty news = news();
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewpager_content);
		final ListView list = list(news, 4);
		waitRows("the picture sets", list, 10);
		// Kept by identity: showing the page again sets a new adapter object, so the check below
		// waits for exactly that.
		final Adapter loaded = rows(list);
		pager.setCurrentItem(4); // loads the first page once more
		waitFor("the picture sets again", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != loaded;
			}
		});
		more(news, 4);
		// Waits until the second page has been added to the ten rows.
		waitRows("the second page", list, 18);
		pager.setCurrentItem(1);
		pager.setCurrentItem(4);
		// Moving away and back reloads the first page, so the count drops from 18.
		waitRowsChanged("the first page again", list, 18);
		more(news, 4);
		// If the page counter were not reset by that reload, this second "more" would ask for a
		// later page instead of the second one.
		waitRows("the second page again", list, 18);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void failedColumnRefreshEndsTheSpinner() throws Exception {
		NewsAty news = news();
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(2);
		waitRows("the column", list(news, 2), 3);
		// Stopped after the column has loaded, so only the refresh below fails.
		ContentServer.stop();
		final PullToRefreshListView column = pull(news, 2);
		// what the list does when the pull is let go
		column.setRefreshing(false);
		((OnRefreshListener<ListView>) ReflectionHelpers.getField(column, "mOnRefreshListener")).onRefresh(column);
		// The spinner must stop on its own even though no data arrives.
		waitFor("the refresh to end", new Callable<Boolean>() {
			public Boolean call() {
				return !column.isRefreshing();
			}
		});
	}

	@Test
	public void articleShowsTitleSourceBodyAndCommentCount() throws Exception {
		NewsDetailAty detail = article(101);
		String html = html(detail);
		// The title is wrapped in an h1 element.
		assertTrue(html.contains("<h1>郑州地铁新线今日开通运营</h1>"));
		assertTrue(html.contains("大河网    "));
		// Scale 1.1 goes with the "medium" text size set in guest(); large text gives 1.6 in
		// largeTextAndNoPictureMode....
		assertTrue(html.contains("initial-scale=1.1"));
		assertTrue(html.contains("onImgClick(this.src)' style='border: 0; width: 100%;padding:0px; margin:0px' src=\"http://app.portal.example:90/pics/red.png\""));
		// The comment count label may have spaces around it, so it is trimmed.
		assertEquals("2", text(detail, R.id.text_news_detail_comment_icon_text).trim());
	}

	@Test
	public void articleScriptReachesOnlyThePictureTap() throws Exception {
		WebView page = (WebView) article(101).findViewById(R.id.news_detail_webview);
		// File access is turned off in the page's WebView settings.
		assertFalse(page.getSettings().getAllowFileAccess());
		// The object exposed to the page under "onImgClick" is not the activity itself, and its
		// only checked method carries @JavascriptInterface.
		Object bridge = shadowOf(page).getJavascriptInterface("onImgClick");
		assertFalse(bridge instanceof Activity);
		Method tap = bridge.getClass().getMethod("onImgClick", String.class);
		assertTrue(tap.isAnnotationPresent(JavascriptInterface.class));
		// Calls the bridge as the page's script would, with the tapped picture's address.
		tap.invoke(bridge, "http://app.portal.example:90/pics/red.png");
		assertEquals("http://app.portal.example:90/pics/red.png", next(ImageDetailAty.class).getStringExtra("src"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as on a device: the screen's first focus
	public void commentsShowCountNamesLikesAndText() throws Exception {
		// With the box empty, this click opens the comment list; with text in the box, the same
		// click posts a comment, as in the next test.
		article(101).findViewById(R.id.relative_news_detail_comment).performClick();
		NewsCommentAty screen = comments(next(NewsCommentAty.class));
		assertEquals("郑州地铁新线今日开通运营", text(screen, R.id.text_comment_title));
		assertEquals("网友评论2条", text(screen, R.id.text_comment_count));
		// Row 0 is 小河's comment, so the second row belongs to 老郑州.
		View row = commentRow(screen, 1);
		assertEquals("老郑州", text(row, R.id.text_news_comment_list_item_name));
		assertEquals("共3赞", text(row, R.id.text_news_comment_list_item_zan_count));
		assertEquals("终于开通了，上班方便多了！", text(row, R.id.text_news_comment_list_item_content));
	}

	@Test
	public void guestCommentIsPostedCountedAndListed() throws Exception {
		NewsDetailAty detail = article(101);
		EditText box = (EditText) detail.findViewById(R.id.edittext_news_detail);
		// The activity's current focus is also set to the box, as a tap on it would do on a
		// device.
		box.requestFocus();
		shadowOf(detail).setCurrentFocus(box);
		box.setText("车站很干净");
		detail.findViewById(R.id.relative_news_detail_comment).performClick();
		waitToastStarting("以游客身份发表评论成功");
		// Counted on the article screen right away: 2 before, 3 after.
		assertEquals("3", text(detail, R.id.text_news_detail_comment_icon_text).trim());

		// A new comment lists first, under the guest name 网友.
		View row = commentRow(comments("101"), 0);
		assertEquals("网友", text(row, R.id.text_news_comment_list_item_name));
		assertEquals("车站很干净", text(row, R.id.text_news_comment_list_item_content));
	}

	@Test
	public void articleWithoutCommentCountTakesAComment() throws Exception {
		// Passing null gives back the route that currently answers get_post; the wrapper below
		// calls it and then removes commentnum from the result.
		final Route post = ContentServer.route(NewsRoutes.APP, "/", "json=get_post", null);
		ContentServer.route(NewsRoutes.APP, "/", "json=get_post", new Route() {
			public Object answer(Request req) throws Exception {
				JsonObject answer = (JsonObject) post.answer(req);
				answer.getAsJsonObject("result").remove("commentnum");
				return answer;
			}
		});
		NewsDetailAty detail = article(101);
		EditText box = (EditText) detail.findViewById(R.id.edittext_news_detail);
		box.requestFocus();
		shadowOf(detail).setCurrentFocus(box);
		box.setText("车站很干净");
		detail.findViewById(R.id.relative_news_detail_comment).performClick();
		waitToastStarting("以游客身份发表评论成功");
		// With the box no longer focused, the label shows its default text, since the answer
		// carried no count.
		box.clearFocus();
		assertEquals("评论", text(detail, R.id.text_news_detail_comment_icon_text).trim());
	}

	@Test
	public void failedCommentAndFavouriteCloseTheDialogAndSaySo() throws Exception {
		// Logged in, so that the favourite request is actually sent.
		login("newsfan");
		NewsDetailAty detail = article(101);
		// Both actions are made to fail before either button is pressed.
		failing("add_favorate");
		failing("respond/submit_comment");
		detail.findViewById(R.id.btn_news_detail_favorite).performClick();
		waitToast("网络错误");
		// The progress dialog must not be left open after the error.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cleared so the second wait sees the comment's own toast, not the favourite's.
		ShadowToast.reset();
		EditText box = (EditText) detail.findViewById(R.id.edittext_news_detail);
		box.requestFocus();
		shadowOf(detail).setCurrentFocus(box);
		box.setText("车站很干净");
		detail.findViewById(R.id.relative_news_detail_comment).performClick();
		waitToast("网络错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void replyQuotesTheCommentAndIsListedAfterSending() throws Exception {
		final NewsCommentAty screen = comments("101");
		// Row 0's reply button puts a quote of that comment into the box.
		commentRow(screen, 0).findViewById(R.id.img_news_comment_list_item_comment).performClick();
		EditText box = (EditText) screen.findViewById(R.id.edittext_news_detail);
		// (?s) lets the dot match line breaks; the box ends with "||", the author 小河, a colon, and
		// the quoted text, with any spacing around it.
		assertTrue(box.getText().toString().matches("(?s).*\\|\\|小河:\\s*首班车六点，赞。\\s*"));
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box);
		// On this screen the count label also sends the box's text.
		screen.findViewById(R.id.text_news_detail_comment_icon_text).performClick();
		waitToastStarting("以游客身份发表评论成功");
		// Two comments plus the reply make 3 rows, and the header count follows.
		assertEquals(3, rows(((PullToRefreshListView) screen.findViewById(R.id.listview_news_comment)).getRefreshableView()).getCount());
		assertEquals("网友评论3条", text(screen, R.id.text_comment_count));
		assertTrue(text(commentRow(screen, 0), R.id.text_news_comment_list_item_content).contains("||小河:"));
	}

	@Test
	public void refusedOrFailedCommentClosesTheDialog() throws Exception {
		NewsCommentAty screen = comments("101");
		EditText box = (EditText) screen.findViewById(R.id.edittext_news_detail);
		box.setText("  "); // blank: the server refuses it with status 0
		screen.findViewById(R.id.text_news_detail_comment_icon_text).performClick();
		// The dialog closes after the refusal as well, not only after a network error.
		waitDialogClosed();
		failing("respond/submit_comment");
		box.setText("车站很干净");
		screen.findViewById(R.id.text_news_detail_comment_icon_text).performClick();
		waitDialogClosed();
	}

	@Test
	public void failedPullEndsAndAPullAfterAFailedLoadBringsTheComments() throws Exception {
		// The comments fail from the first request on; the returned route is kept to restore them.
		Route comments = failing("get_comments");
		NewsCommentAty screen = open(NewsCommentAty.class, new Intent().putExtra("id", "101"));
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview_news_comment);
		// Exactly one failure means the load started by opening the screen has failed.
		waitFor("the failed load", new Callable<Boolean>() {
			public Boolean call() {
				return failures == 1;
			}
		});
		pull(list);
		waitFor("the failed pull to end", new Callable<Boolean>() {
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
		// Restores the normal get_comments answer.
		ContentServer.route(NewsRoutes.APP, "/", "json=get_comments", comments);
		pull(list);
		// The pull after the failed load must bring the two comments and end its spinner.
		waitRows("the comments", list.getRefreshableView(), 2);
		assertFalse(list.isRefreshing());
	}

	@Test
	public void likeCountsOncePerUser() throws Exception {
		login("newsfan");
		NewsCommentAty screen = comments("101");
		View row = commentRow(screen, 1);
		row.findViewById(R.id.img_news_comment_list_item_good).performClick();
		waitToastStarting("赞成功");
		// 3 likes become 4 after the first like.
		assertEquals("共4赞", text(row, R.id.text_news_comment_list_item_zan_count));
		row.findViewById(R.id.img_news_comment_list_item_good).performClick();
		// The second like is refused, and reopening the screen shows the stored count is still 4.
		waitToastStarting("您已经赞过了");
		assertEquals("共4赞", text(commentRow(comments("101"), 1), R.id.text_news_comment_list_item_zan_count));
	}

	@Test
	public void copyPutsTheCommentTextOnTheClipboard() throws Exception {
		commentRow(comments("101"), 0).findViewById(R.id.img_news_comment_list_item_copy).performClick();
		// Row 0's text is put on the clipboard, followed by a toast.
		assertEquals("首班车六点，赞。", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("已经成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsStoredAndRemovedOnTheNextVisit() throws Exception {
		login("newsfan");
		// The first visit stores the favourite; the second visit to the same article finds it
		// stored, and the same button removes it.
		article(201).findViewById(R.id.btn_news_detail_favorite).performClick();
		waitToastStarting("收藏成功");
		ShadowToast.reset();
		article(201).findViewById(R.id.btn_news_detail_favorite).performClick();
		waitToastStarting("取消收藏");
		// Equality, not only a prefix, so the toast carries nothing after 取消收藏.
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTitleAndLink() throws Exception {
		article(101).findViewById(R.id.btn_news_detail_share).performClick();
		// Sharing goes through a chooser that wraps the send intent.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text is the title, four spaces, then the article link with p=<id>.
		assertTrue(text.startsWith("郑州地铁新线今日开通运营    http://app.portal.example:90/?p=101"));
	}

	@Test
	public void shareBeforeTheArticleLoadedDoesNothing() throws Exception {
		// The article never loads, so there is no title or link to share.
		failing("get_post");
		open(NewsDetailAty.class, new Intent().putExtra("id", 101)).findViewById(R.id.btn_news_detail_share).performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pictureColumnListsSetsWithThumbnailsAndCount() throws Exception {
		NewsAty news = news();
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(4);
		// Page 4 of the content pager is the picture column.
		ListView list = list(news, 4);
		waitRows("the picture sets", list, 3);
		View row = rows(list).getView(1, null, list);
		assertEquals("非遗展演现场", text(row, R.id.text_picture_gallery_list_item_title));
		// The count field shows the number of pictures in the set, followed by 图.
		assertEquals("4图", text(row, R.id.text_picture_gallery_list_item_pic_count));

		// Position 2 is data row 1 here, the set with pid 2, which
		// pictureSetPagesThroughPictures... opens as 非遗展演现场.
		list.performItemClick(null, 2, 0);
		assertEquals("2", next(PictureDetailAty.class).getStringExtra("pid"));
	}

	@Test
	public void galleryFooterIsNoSetAndAPullStartsThePagesAgainOrEndsOnFailure() throws Exception {
		// Twelve sets in column 9, pids 11 to 22: a first page of 10, then a second page of 2.
		JsonArray sets = Store.object("news").getAsJsonArray("picSets");
		for (int pid = 11; pid <= 22; pid++) {
			sets.add(JsonParser.parseString("{pid:" + pid + ",sid:9,name:'图集" + pid + "',pics:[['red.png','红']]}"));
		}
		PictureGalleryListAty screen = open(PictureGalleryListAty.class, new Intent().putExtra("sid", "9"));
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview_picture_pullfresh);
		final ListView rows = list.getRefreshableView();
		waitRows("the first page", rows, 10);
		rows.performItemClick(null, 11, 0); // the loading footer below the ten rows
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// Taken once and called twice, as the library would call it each time the last row shows.
		PullToRefreshBase.OnLastItemVisibleListener end = ReflectionHelpers.getField(list, "mOnLastItemVisibleListener");
		end.onLastItemVisible();
		waitRows("the second page", rows, 12);
		// A pull starts again from the first page, so the count must come back to exactly 10.
		pull(list);
		waitFor("the first page again", new Callable<Boolean>() {
			public Boolean call() {
				return rows(rows).getCount() == 10;
			}
		});
		// After the reset, the next page asked for is the second again, so the count reaches 12.
		end.onLastItemVisible();
		waitRows("the second page again", rows, 12);
		// From here on, the set list fails, and the failed pull must still stop its spinner.
		failing("get_pic_list");
		pull(list);
		waitFor("the failed pull to end", new Callable<Boolean>() {
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
	}

	@Test
	public void reusedAlbumRowShowsOnlyItsOwnPictures() throws Exception {
		// Two albums: the first has three pictures, the second only one.
		PictureListBean bean = new Gson().fromJson("{result:[{pid:1,name:a,num:'3',pic_list:[{path:'" + Store.PICS
				+ "red.png'},{path:'" + Store.PICS + "blue.png'},{path:'" + Store.PICS + "green.png'}]},{pid:2,name:b,num:'1',"
				+ "pic_list:[{path:'" + Store.PICS + "orange.png'}]}]}", PictureListBean.class);
		// A plain activity is enough as the adapters' context.
		Activity screen = Robolectric.setupActivity(Activity.class);
		// Both gallery adapters must pass the same check.
		for (BaseAdapter adapter : new BaseAdapter[] { new PictureGalleryListAdp(screen, bean, null),
				new PictureGalleryListAdpNew(screen, bean, null) }) {
			final View row = adapter.getView(0, null, null);
			// Waits until all three pictures of the first album are shown in the row.
			waitFor("the third picture", new Callable<Boolean>() {
				public Boolean call() {
					return ((ImageView) row.findViewById(R.id.img_picture_gallery_list_item_img3)).getDrawable() != null;
				}
			});
			// The second album is drawn into the same row, which the adapter returns for reuse.
			assertTrue(adapter.getView(1, row, null) == row);
			// The second album has one picture, so the reused row must show none in slots 2 and 3.
			assertEquals(null, ((ImageView) row.findViewById(R.id.img_picture_gallery_list_item_img2)).getDrawable());
			assertEquals(null, ((ImageView) row.findViewById(R.id.img_picture_gallery_list_item_img3)).getDrawable());
		}
	}

	private PictureDetailAty pictures(String pid) throws Exception {
		PictureDetailAty screen = open(PictureDetailAty.class, new Intent().putExtra("pid", pid));
		// The title gains "(n/total)" once the set has loaded, so a "/" marks that point.
		waitText(screen, R.id.gallery_title, "/");
		return screen;
	}

	@Test
	public void videoColumnRowOpensTheVideo() throws Exception {
		NewsAty news = news();
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(5);
		waitRows("the videos", list(news, 5), 2);
		// Position 2 is a video row, which opens the video screen.
		list(news, 5).performItemClick(null, 2, 0);
		next(VideoDetailAty.class);
	}

	@Test
	public void pictureSetPagesThroughPicturesWithCaptions() throws Exception {
		PictureDetailAty screen = pictures("2");
		// Page one of four, with that picture's caption below.
		assertEquals("非遗展演现场 (1/4)", text(screen, R.id.gallery_title));
		assertEquals("传统舞狮", text(screen, R.id.gallery_digest));
		((ViewPager) screen.findViewById(R.id.viewpager_picture_detail)).setCurrentItem(1);
		// Turning to page 1 updates both the counter and the caption.
		assertEquals("非遗展演现场 (2/4)", text(screen, R.id.gallery_title));
		assertEquals("剪纸艺人", text(screen, R.id.gallery_digest));
	}

	@Test
	public void savedPictureIsWrittenToTheAlbum() throws Exception {
		PictureDetailAty screen = pictures("1");
		screen.findViewById(R.id.btn_picture_detail_save).performClick();
		waitToastStarting("图片保存成功");
		// The toast ends with the directory, taken from after the fixed prefix.
		String dir = ShadowToast.getTextOfLatestToast().substring("图片保存成功，目录：".length());
		// The first picture of set 1 is written as 1_1.jpg in that directory, with some data in
		// it.
		assertTrue(new File(dir, "1_1.jpg").length() > 0);
	}

	@Test
	public void failedPictureSaveSaysSo() throws Exception {
		PictureDetailAty screen = pictures("1");
		// Every host's pictures now answer with nothing, so the download fails.
		ContentServer.route("*", "/pics/*", "", new Route() {
			public Object answer(Request req) {
				return null; // 404
			}
		});
		screen.findViewById(R.id.btn_picture_detail_save).performClick();
		waitToast("图片保存失败！");
		ShadowToast.reset();
		// The save must also fail with the same toast when the server is gone.
		ContentServer.stop();
		screen.findViewById(R.id.btn_picture_detail_save).performClick();
		waitToast("图片保存失败！");
	}

	@Test
	public void topicShowsHeaderAndSectionsAndOpensArticles() throws Exception {
		TopicOfNewsDetial topic = open(TopicOfNewsDetial.class, new Intent().putExtra("id", "1"));
		final ViewGroup page = (ViewGroup) topic.findViewById(R.id.topic_news_linearlayout);
		// The page is complete once its three sections are present.
		waitFor("the topic", new Callable<Boolean>() {
			public Boolean call() {
				return page.getChildCount() == 3;
			}
		});
		// Child 0 is the header with the description, child 1 the article list, child 2 the
		// related-news title.
		assertEquals("地铁新线开通，带你了解新线路的方方面面。", text(page.getChildAt(0), R.id.descrip_tv));
		assertEquals("相关新闻", text(page.getChildAt(2), R.id.topic_news_single_title));
		ListView list = (ListView) page.getChildAt(1).findViewById(R.id.home_list_view);
		assertEquals("二七广场周末举办非遗展演", text(list.getAdapter().getView(1, null, list), R.id.text_topic_detail_title));
		// Position 1 of the topic's list opens article 103.
		list.performItemClick(null, 1, 0);
		assertEquals(103, next(NewsDetailAty.class).getIntExtra("id", 0));
	}

	@Test
	public void eventSignUpIsStoredAndShown() throws Exception {
		EventActivity event = open(EventActivity.class, new Intent().putExtra("id", 1));
		waitText(event, R.id.text_aty_detail_title, "地铁新线开通志愿者招募");
		assertEquals("郑州市二七广场地铁站", text(event, R.id.text_aty_detail_address));
		// No one has signed up yet.
		assertEquals("0", text(event, R.id.text_aty_detail_people_count));
		event.findViewById(R.id.btnAttend).performClick();
		// The form is opened with the same intent the event screen started, so the result can go
		// back to that request.
		Intent request = next(NewsAtyAttendAty.class);
		NewsAtyAttendAty form = open(NewsAtyAttendAty.class, request);
		((EditText) form.findViewById(R.id.editName)).setText("张三");
		((EditText) form.findViewById(R.id.editTel)).setText("13800000000");
		form.findViewById(R.id.btnAttended).performClick();
		waitToastStarting("报名成功");
		// A successful sign-up closes the form.
		assertTrue(form.isFinishing());
		// Hands the form's result back to the event screen as the system would.
		shadowOf(event).receiveResult(request, shadowOf(form).getResultCode(), null);
		assertEquals("（已参加）", text(event, R.id.text_my_status));

		// A fresh event screen reads a count of 1, so the sign-up was stored on the server.
		waitText(open(EventActivity.class, new Intent().putExtra("id", 1)), R.id.text_aty_detail_people_count, "1");
	}

	@Test
	public void eventWithoutASignUpEndStillOpens() throws Exception {
		// An empty sign-up end must not stop the event from opening.
		Store.object("news").getAsJsonArray("events").get(0).getAsJsonObject().addProperty("joinEnd", "");
		EventActivity event = open(EventActivity.class, new Intent().putExtra("id", 1));
		waitText(event, R.id.text_aty_detail_title, "地铁新线开通志愿者招募");
	}

	private SearchAty search(String words) {
		SearchAty search = open(SearchAty.class, new Intent());
		EditText box = (EditText) search.findViewById(R.id.edittext_search);
		box.setText(words);
		// Enter in the search box starts the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return search;
	}

	@Test
	public void searchListsMatchingArticles() throws Exception {
		ListView list = (ListView) search("地铁").findViewById(R.id.list_search);
		waitRows("the results", list, 1);
		// Only one article matches 地铁, and the search list has no header row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("郑州地铁新线今日开通运营", text(list.getAdapter().getView(0, null, list), R.id.item_title));
		list.performItemClick(null, 0, 0);
		assertEquals(101, next(NewsDetailAty.class).getIntExtra("id", 0));
	}

	@Test
	public void addedColumnBecomesATabAndIsSaved() throws Exception {
		columns();
		// Four kept columns and an empty fifth slot, written to newslist0 to newslist4.
		String[] shown = { "郑州", "国内", "图片", "视频", "" };
		for (int i = 0; i < shown.length; i++) {
			SharePreferenceUtil.commitSharePreference("newslist" + i, shown[i]);
		}
		// 国际 waits in the list of columns not shown.
		SharePreferenceUtil.commitSharePreference("newslistOut0", "国际");
		NewsAty news = Robolectric.buildActivity(NewsAty.class).setup().get();
		news.findViewById(R.id.btn_edit_list).performClick();
		Intent request = next(NewsListEditAty.class);
		// The editor gets a parcelled copy of the request, as the system would deliver it.
		NewsListEditAty editor = open(NewsListEditAty.class, parcelled(request));
		editor.findViewById(R.id.column_edition_item).performClick();
		editor.findViewById(R.id.btn_editOK).performClick();
		// The editor's result is handed back to the news screen.
		shadowOf(news).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		ViewGroup tabs = (ViewGroup) news.findViewById(R.id.scrolllayout);
		// Six tabs: the headline tab, the four kept columns and 国际 as the last.
		assertEquals(6, tabs.getChildCount());
		assertEquals("国际", ((TextView) tabs.getChildAt(5)).getText());
		// The new column fills the empty fifth slot and leaves the list of hidden columns.
		assertEquals("国际", SharePreferenceUtil.obtainSharePreference("newslist4"));
		assertEquals("", SharePreferenceUtil.obtainSharePreference("newslistOut0"));
		((ViewPager) news.findViewById(R.id.news_viewpager_content)).setCurrentItem(5);
		// Page 5 is the added column, and it loads its rows.
		waitRows("the added column", list(news, 5), 2);
	}

	@Test
	public void weatherLineShowsTheSavedWeatherAndOpensTheForecast() throws Exception {
		// Written before the screen opens, because the weather line reads these saved values.
		app.getSharedPreferences("weather", Context.MODE_PRIVATE).edit().putString("city_name", "洛阳")
				.putString("temperature", "12℃").putInt("img_index", 3).commit();
		NewsAty news = news();
		assertEquals("洛阳", text(news, R.id.textView_city));
		assertEquals("12℃", text(news, R.id.textView_temp));
		news.findViewById(R.id.layout_weather).performClick();
		next(WeatherAty.class);
	}

	@Test
	public void pushNotificationOpensTheArticle() throws Exception {
		// The push answer points at article 102.
		Intent open = pushed();
		assertEquals(NewsDetailAty.class.getName(), open.getComponent().getClassName());
		assertEquals(102, open.getIntExtra("id", 0));
		assertTrue(open.getBooleanExtra("pushNews", false));
		// The pushed id is saved.
		assertEquals("102", SharePreferenceUtil.obtainSharePreference("pushid"));
	}

	@Test
	public void backTwiceLeavesTheNewsTab() throws Exception {
		NewsAty news = news();
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the hint toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(news.isFinishing());
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press closes the screen.
		assertTrue(news.isFinishing());
	}

	// ---- the rules the jobs rest on

	@Test
	public void headlinesComeFromTheCacheWithinTheHour() throws Exception {
		// This load fills the cache.
		news();
		ContentServer.stop();
		NewsAty again = Robolectric.buildActivity(NewsAty.class).setup().get();
		// The server is stopped, yet the new screen shows all six headlines from the cache.
		waitRows("the cached headlines", list(again, 0), 6);
	}

	@Test
	public void offlineArticleComesFromTheCache() throws Exception {
		article(101);
		// No active network, so the screen warns and uses the cached copy of article 101.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NewsDetailAty offline = open(NewsDetailAty.class, new Intent().putExtra("id", 101));
		assertEquals("您当前未接入网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Runs the queued work that loads the cached page.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(html(offline).contains("<h1>郑州地铁新线今日开通运营</h1>"));
	}

	@Test
	public void largeTextAndNoPictureModeScaleTheArticleAndHoldBackImages() throws Exception {
		// Large text and no-picture mode, set before the article opens.
		BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = "large";
		BaseApplicationDahe.SHOW_PIC = false;
		String html = html(article(101));
		assertTrue(html.contains("initial-scale=1.6"));
		// Pictures are replaced by the bundled placeholder.
		assertTrue(html.contains("src=\"nopic.png\""));
		assertEquals(0x89, app.getAssets().open("nopic.png").read()); // a PNG
		// The original address moves into the tap handler, so a tap can still open it.
		assertTrue(html.contains("onImgClick(\"http://app.portal.example:90/pics/red.png\")"));
	}

	@Test
	public void pictureWhoseSourceEndsItsTagKeepsTheTextAfterIt() throws Exception {
		// The img tag ends right after its src attribute; the paragraph after it must survive the
		// replacement.
		Store.object("news").getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("content",
				"<p><img src=\"http://app.portal.example:90/pics/red.png\"></p><p>首班车 六点发出。</p>");
		BaseApplicationDahe.SHOW_PIC = false;
		assertTrue(html(article(101)).contains("src=\"nopic.png\"></p><p>首班车 六点发出。</p>"));
	}

	@Test
	public void articleWhoseStatusIsNotZeroShowsNothing() throws Exception {
		// Article 999 is answered with a status other than zero.
		NewsDetailAty detail = open(NewsDetailAty.class, new Intent().putExtra("id", 999));
		// The screen saves the answer to this file, so its existence shows the answer has arrived.
		final File answer = new File(app.getCacheDir(), "pageCache/newsDetail999");
		waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return answer.exists();
			}
		});
		assertEquals(null, html(detail));
		// No HTML is shown, and the progress bar stays visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void rowsShowAnIconOnlyForARealPictureInPictureMode() throws Exception {
		// Row 0's title_pic is not an address, while row 1's is a real picture address.
		NewsOtherListBean bean = (NewsOtherListBean) new NewsOtherListHandler().parseJSON(new JSONObject(
				"{result:[{id:1,title:a,content:'',hits:1,title_pic:ab},{id:2,title:b,content:'',hits:1,title_pic:'http://app.portal.example:90/pics/red.png'}]}"));
		ListTitleAdp adapter = new ListTitleAdp(Robolectric.setupActivity(Activity.class), bean, null);
		assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.item_icon).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, null).findViewById(R.id.item_icon).getVisibility());
		// In no-picture mode even a real picture hides the icon.
		BaseApplicationDahe.SHOW_PIC = false;
		assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.item_icon).getVisibility());
	}

	@Test
	public void guestsCannotFavouriteOrLike() throws Exception {
		// A guest's favourite is refused before any request is sent.
		article(101).findViewById(R.id.btn_news_detail_favorite).performClick();
		assertEquals("您还未登录，请先到设置-个人中心中登陆", ShadowToast.getTextOfLatestToast());
		commentRow(comments("101"), 0).findViewById(R.id.img_news_comment_list_item_good).performClick();
		// A guest's like is refused.
		waitToastStarting("赞失败,请您先登录");
	}

	@Test
	public void ownCommentCannotBeRepliedToOrLiked() throws Exception {
		// Logged in as 小河, who wrote comment row 0.
		login("小河");
		View row = commentRow(comments("101"), 0);
		row.findViewById(R.id.img_news_comment_list_item_comment).performClick();
		assertEquals("不能对自己的回复进行评论", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.img_news_comment_list_item_good).performClick();
		waitToastStarting("您不能对自己赞");
	}

	@Test
	public void secondSignUpWithTheSamePhoneKeepsTheFormOpen() throws Exception {
		// The same name and phone twice: the first sign-up succeeds, the second is refused.
		for (String expected : new String[] { "报名成功", "您已经报过名了" }) {
			NewsAtyAttendAty form = open(NewsAtyAttendAty.class, new Intent().putExtra("tid", "2"));
			((EditText) form.findViewById(R.id.editName)).setText("李四");
			((EditText) form.findViewById(R.id.editTel)).setText("13900000000");
			form.findViewById(R.id.btnAttended).performClick();
			waitToastStarting(expected);
			// The form closes only after a successful sign-up.
			assertEquals(expected.equals("报名成功"), form.isFinishing());
		}
	}

	@Test
	public void searchWithoutMatchesSaysSo() throws Exception {
		search("火星");
		// No article matches 火星, so a toast says so.
		waitToastStarting("没有搜索到相关信息！");
	}

	@Test
	public void topicPushOpensTheTopic() throws Exception {
		// Type '2' marks a topic push.
		Store.object("news").getAsJsonArray("push").add(JsonParser.parseString("{type:'2',id:1}"));
		Intent open = pushed();
		assertEquals(TopicOfNewsDetial.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
	}

	@Test
	public void destroyedPushServiceStopsItsTimer() throws Exception {
		// Runs the whole create, start and destroy sequence before the timer is checked.
		MessageService service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).destroy().get();
		try {
			((Timer) ReflectionHelpers.getField(service, "timer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			// A java.util.Timer that has been cancelled throws IllegalStateException from
			// schedule, so reaching this line means the timer was not cancelled.
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
			// Timer already cancelled
		}
	}

	@Test
	public void pictureAddressWithoutSchemeIsNotSaved() throws Exception {
		// An address with no scheme never loads, so saving is refused.
		ImageDetailAty screen = open(ImageDetailAty.class, new Intent().putExtra("src", "pics/red.png"));
		screen.findViewById(R.id.btn_image_save).performClick();
		assertEquals("图片还未加载完成", ShadowToast.getTextOfLatestToast());
	}
}
