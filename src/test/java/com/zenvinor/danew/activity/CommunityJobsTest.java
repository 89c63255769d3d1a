/*
 * Drives the community screens against the stub content server: forum, bang and complaint lists,
 * the thread and activity detail screens, and the publish and sign-up forms. Helpers open a screen
 * with string extras, follow the activity the app started last, and wait for texts by walking the
 * view tree, including HTML loaded into web views. They also tap by text, type into fields and
 * send drag gestures. failOnce and openFailing add routes that fail or stall one request so the
 * error paths can be reached. Store tables hold the stub's data and are edited before a screen
 * opens.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dahe.news.Launch;
import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.stubserver.ContentServer;
import com.zenvinor.stubserver.Reply;
import com.zenvinor.stubserver.Request;
import com.zenvinor.stubserver.Route;
import com.zenvinor.stubserver.Store;

/** Community tab (tab 2): forum, bang and people's-voice jobs against the replacement server. */
public class CommunityJobsTest extends ServerTest {

	@Before
	public void loggedOut() {
		// The login token and the two detail screens' picked reply are static, so they outlive a
		// screen. They are reset here so each test starts logged out with no reply picked.
		ConstantDahe.TOKEN = null;
		CommunityDetailAty.pid = null;
		CommunityBangDetailAty.pid = null;
	}

	private static void logIn() {
		// Logging in only sets the static token, taken from the stub's first user.
		ConstantDahe.TOKEN = Store.table("users").get(0).getAsJsonObject().get("token").getAsString();
	}

	/**
	 * Extras come in key, value pairs, so an odd count indexes past the end. setup runs create,
	 * start and resume before the screen is returned.
	 */
	private static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the app asked for last, started. */
	private static Activity next() throws Exception {
		// getNextStartedActivity takes the newest started intent off the queue. Its class is
		// loaded by name and built with that same intent, so the extras reach the new screen. If
		// nothing was started the intent is null and this throws.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	/** Waits until the text shows, then taps it (a list row goes to its list). */
	private static void tap(final Activity screen, final String text) throws Exception {
		// waitFor idles the main looper on each round, so the text can come from an answer that
		// arrives later.
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return Launch.findText(screen.getWindow().getDecorView(), text) != null;
			}
		});
		Launch.click(Launch.findText(screen.getWindow().getDecorView(), text));
	}

	private static void type(Activity screen, int id, String text) {
		// The field is focused both on the view and as the shadow activity's current focus, so
		// getCurrentFocus returns it as it would after a real tap.
		screen.findViewById(id).requestFocus();
		shadowOf(screen).setCurrentFocus(screen.findViewById(id));
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Every shown text and every page loaded into a web view, in screen order. */
	private static String shown(View view) {
		StringBuilder all = new StringBuilder();
		// A web view adds its last loaded HTML and a shown TextView adds its text. Hidden
		// TextViews are skipped, because isShown is false when any ancestor is hidden. Each entry
		// ends with a newline, so a whole text can be matched as "\ntext\n".
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			all.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
		} else if (view instanceof TextView && view.isShown()) {
			all.append(((TextView) view).getText()).append('\n');
		}
		// Children are visited for every ViewGroup, web views included, so the result follows
		// screen order depth-first.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(shown(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	private static void waitShown(final Activity screen, final String... texts) throws Exception {
		// The last text serves as the label for a timeout. Each round moves the clock on by 20 ms
		// so delayed posts run. The check passes only when every text is shown at the same time.
		waitFor(texts[texts.length - 1], new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				String all = shown(screen.getWindow().getDecorView());
				for (String text : texts) {
					if (!all.contains(text)) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Writes a post with the gallery's photos and sends it; the form closes on success. */
	private static void publish(final CommunityPublishAty form, String title, int photos) throws Exception {
		// For each photo the flow is: tap upload, tap the gallery button, then answer the gallery
		// intent with pickPhoto. The attachment row count must then equal the number of photos.
		type(form, R.id.editTitle, title);
		type(form, R.id.editContent, "下午五点拍的，大家注意安全。");
		for (int i = 0; i < photos; i++) {
			form.findViewById(R.id.imgUpload).performClick();
			form.btnGallery.performClick();
			Launch.pickPhoto(form, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		assertEquals(photos, form.linUpload.getChildCount());
		form.findViewById(R.id.btnSubmit).performClick();
		// The form finishes itself after the success toast.
		waitToast("发表成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void hotThreadsShowTitleBoardCountsAndPicture() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		waitShown(main, "郑州东区的夜景有多美？", "大河茶馆", "3/980");
		// Climbs from the title text to its row, then looks up the picture view beside it, which
		// must be visible.
		View row = (View) Launch.findText(main.getWindow().getDecorView(), "郑州东区的夜景有多美？").getParent();
		assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.img_aty_pic).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as on a device
	public void titleShowsTheChosenPart() throws Exception {
		Spinner title = (Spinner) open(CommunityMainAty.class).findViewById(R.id.spinner);
		String[] parts = { "论坛", "帮帮", "民声" };
		for (int i = 0; i < parts.length; i++) {
			// Selecting without animation and then idling lets the spinner lay out its selected
			// view. NATIVE graphics make the text measured, so showsWholeText can find ellipsizing
			// or clipping.
			title.setSelection(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(parts[i], ((TextView) title.getSelectedView()).getText().toString());
			assertTrue(showsWholeText((TextView) title.getSelectedView()));
		}
	}

	@Test
	public void boardsShowCountsAndOpenTheirThreads() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		waitShown(main, "郑州生活", "老郑");
		tap(main, "郑州生活");
		Activity board = next();
		waitShown(board, "郑州生活", "地铁5号线早高峰体验", "通勤族", "二七广场新开了一家书店");
	}

	@Test
	public void revealPageListsSnapshotsAndOffersPublish() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		// The reveal tab sets the static board id to 36 and shows the publish button.
		main.findViewById(R.id.textForumReveal).performClick();
		waitShown(main, "路口积水，请绕行", "公园里的早锻炼");
		assertEquals(View.VISIBLE, CommunityMainAty.btnPublish.getVisibility());
		assertEquals("36", CommunityMainAty.fid);
	}

	@Test
	public void threadShowsHeaderAndRepliesWithPictures() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		main.findViewById(R.id.textForumReveal).performClick();
		tap(main, "金水路的银杏黄了");
		Activity thread = next();
		// Each reply's web view holds its text followed by an img tag under Store.PICS.
		waitShown(thread, "拍客阿明", "随手一拍。<img src='" + Store.PICS + "orange.png' />", "夜行者",
				"秋天的郑州最美。<img src='" + Store.PICS + "blue.png' />");
	}

	@Test
	public void replyToAReplyWithASmileyThenToTheThread() throws Exception {
		logIn();
		// Tapping a reply's author picks that reply. The smiley image loads asynchronously, so it
		// is clicked only once its drawable is set.
		final CommunityDetailAty thread = open(CommunityDetailAty.class, "fid", "2", "tid", "1002");
		tap(thread, "通勤族");
		waitFor("smileys", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) thread.findViewById(R.id.imgFace2)).getDrawable() != null;
			}
		});
		type(thread, R.id.edit_commu_detail_comment, "同意");
		thread.findViewById(R.id.imgFace2).performClick();
		tap(thread, "发送");
		waitToast("回复成功");
		// A reply to a picked reply is sent with a blockquote naming the author. The second reply
		// must match a whole text between newlines, which shows that the pick was cleared after
		// the first send.
		waitShown(thread, "<blockquote>回复 通勤族 (2026-11-22 09:00:00)</blockquote>同意<img src='"
				+ Store.PICS + "green.png' />");
		type(thread, R.id.edit_commu_detail_comment, "再顶一下");
		tap(thread, "发送");
		waitShown(thread, "\n再顶一下\n");
	}

	@Test
	public void aPickedReplyIsNotCarriedToTheNextThread() throws Exception {
		// Opening a second thread on either detail screen must clear the static pid set by a tap
		// in the first.
		tap(open(CommunityDetailAty.class, "fid", "2", "tid", "1002"), "通勤族");
		assertTrue(CommunityDetailAty.pid != null);
		open(CommunityDetailAty.class, "fid", "2", "tid", "1001");
		assertNull(CommunityDetailAty.pid);
		tap(open(CommunityBangDetailAty.class, "tid", "2001", "type", "bang"), "宝妈小李");
		assertTrue(CommunityBangDetailAty.pid != null);
		open(CommunityBangDetailAty.class, "tid", "2002", "type", "bang");
		assertNull(CommunityBangDetailAty.pid);
	}

	/** A thread, a bang thread and a complaint, each with its replies shown. */
	private static Activity[] threads() throws Exception {
		// One of each detail screen type, each waited for until one of its replies is shown, so a
		// later drag or send acts on a loaded list.
		Activity[] threads = { open(CommunityDetailAty.class, "fid", "2", "tid", "1002"),
				open(CommunityBangDetailAty.class, "tid", "2001", "type", "bang"),
				open(TousuDetailAty.class, "fid", "48", "tid", "3002", "overprint", "调查中") };
		waitShown(threads[0], "通勤族");
		waitShown(threads[1], "宝妈小李");
		waitShown(threads[2], "已转交公交集团核实。");
		return threads;
	}

	private static void waitRefreshEnds(final PullToRefreshListView list) throws Exception {
		waitFor("the refresh to end", new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return !list.isRefreshing();
			}
		});
	}

	@Test
	public void aReplyThatCannotBeSentStaysInTheBox() throws Exception {
		logIn();
		Activity[] threads = threads();
		// The server is stopped after loading. For each screen the toast count is taken before
		// sending, a new toast is waited for, and the typed text must still be in the box.
		ContentServer.stop();
		for (Activity thread : threads) {
			final int toasts = ShadowToast.shownToastCount();
			type(thread, R.id.edit_commu_detail_comment, "同意楼上");
			tap(thread, "发送");
			waitFor("the failure", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts;
				}
			});
			assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
			assertEquals("同意楼上", text(thread, R.id.edit_commu_detail_comment));
			// The failed send also triggers a list refresh. It must end before the next screen is
			// tried.
			waitRefreshEnds((PullToRefreshListView) thread.findViewById(R.id.listDetail));
		}
	}

	@Test
	public void aThreadWithoutRepliesStaysShownAfterARefresh() throws Exception {
		CommunityDetailAty thread = open(CommunityDetailAty.class, "fid", "5", "tid", "1004");
		waitShown(thread, "地铁5号线早高峰体验");
		// A drag from near the top to near the bottom pulls the list down and starts a refresh.
		// The header text must still be shown once it ends.
		drag(thread.listDetail, 10, thread.listDetail.getHeight() - 10);
		assertTrue(thread.listDetail.isRefreshing());
		waitRefreshEnds(thread.listDetail);
		waitShown(thread, "地铁5号线早高峰体验");
	}

	/** A finger drags over the view from one height in it to another. */
	private static void drag(View view, int from, int to) {
		// Events go 10 px and 10 ms apart: DOWN first, UP last, MOVE in between. For from 10 and
		// to 790 that makes 78 steps, so 79 events with the UP at y 790. A span under 10 px gives
		// a single DOWN and no UP.
		long time = SystemClock.uptimeMillis();
		int moves = Math.abs(to - from) / 10;
		for (int i = 0; i <= moves; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < moves ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, view.getWidth() / 2,
					from + (to > from ? i : -i) * 10, 0));
		}
	}

	@Test
	public void pullingUpWithTheServerDownEndsTheRefresh() throws Exception {
		// Dragging from bottom to top pulls the list up. With the server down, that refresh must
		// still end.
		Activity[] threads = threads();
		ContentServer.stop();
		for (Activity thread : threads) {
			PullToRefreshListView list = (PullToRefreshListView) thread.findViewById(R.id.listDetail);
			drag(list, list.getHeight() - 10, 10);
			assertTrue(list.isRefreshing());
			waitRefreshEnds(list);
		}
	}

	@Test
	public void aLinkThatNoAppOpensLeavesTheThreadOpen() throws Exception {
		CommunityDetailAty thread = (CommunityDetailAty) threads()[0];
		// Climbs from the author text to the view that is a direct child of the ListView, so the
		// reply's web view can be found in it.
		View row = Launch.findText(thread.getWindow().getDecorView(), "通勤族");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		// checkActivities(true) makes a start with no matching activity throw. Both the header web
		// view and the reply web view must claim the relative link, and the thread must stay open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (WebView web : new WebView[] { thread.webView, (WebView) row.findViewById(R.id.text_reply_content1) }) {
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pics/map.html"));
		}
		assertFalse(thread.isFinishing());
	}

	@Test
	public void publishAPostWithTwoPhotosFromABoard() throws Exception {
		logIn();
		CommunitySortDetailAty board = open(CommunitySortDetailAty.class, "fid", "5", "title", "郑州生活");
		waitShown(board, "地铁5号线早高峰体验");
		board.findViewById(R.id.btnPublish).performClick();
		// The intent is only peeked, so next() can still take it and open the form. receiveResult
		// then returns code 100 to the board, which makes it reload and list the new post.
		Intent asked = shadowOf(board).peekNextStartedActivityForResult().intent;
		CommunityPublishAty form = (CommunityPublishAty) next();
		publish(form, "中原路积水严重", 2);
		shadowOf(board).receiveResult(asked, 100, null);
		tap(board, "中原路积水严重");
		Activity thread = next();
		waitShown(thread, "下午五点拍的，大家注意安全。<img src='" + Store.PICS);
		// Two attached photos give two ".jpg' />" endings, so the split yields three pieces when
		// text follows the last image.
		assertEquals(3, shown(thread.getWindow().getDecorView()).split("\\.jpg' />").length);
	}

	@Test
	public void deletingTheFirstPhotoKeepsTheSecondShown() throws Exception {
		CommunityPublishAty form = open(CommunityPublishAty.class, "fid", "5");
		type(form, R.id.editTitle, "中原路积水严重");
		for (int i = 0; i < 2; i++) {
			form.findViewById(R.id.imgUpload).performClick();
			form.btnGallery.performClick();
			Launch.pickPhoto(form, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// The second attachment's view is kept. Deleting the first must leave one row, and the
		// second's bitmap must not be recycled.
		ImageView second = (ImageView) form.linUpload.getChildAt(1).findViewById(R.id.imgAttach);
		form.linUpload.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(1, form.linUpload.getChildCount());
		assertFalse(((BitmapDrawable) second.getDrawable()).getBitmap().isRecycled());
	}

	/** Opens the board; the server answers its first request without the threads, later ones as before. */
	private static <T extends Activity> T openFailing(String host, String mode, Class<T> type, String... extras)
			throws Exception {
		// The array lets the anonymous route reach the route returned by ContentServer.route,
		// which answers every request after the first. The first request gets an empty JSON object
		// in place of the thread list.
		final boolean[] failed = { false };
		final Route[] list = new Route[1];
		list[0] = ContentServer.route(host, "/phone_api.php", "mode=" + mode + "&method=get_thread_list", new Route() {
			public Object answer(Request req) throws Exception {
				if (failed[0]) {
					return list[0].answer(req);
				}
				failed[0] = true;
				return new JsonObject();
			}
		});
		T board = open(type, extras);
		// Returns only once the failing answer was given, so the caller starts from the failed
		// state.
		waitFor("the failed first load", new Callable<Boolean>() {
			public Boolean call() {
				return failed[0];
			}
		});
		return board;
	}

	@Test
	public void aBoardWhoseFirstLoadFailedFillsOnAReturn() throws Exception {
		logIn();
		// After the empty first load, coming back from the publish form with result 100 must load
		// the board again.
		CommunitySortDetailAty board = openFailing("bbs.portal.example", "DaheForum", CommunitySortDetailAty.class, "fid", "5");
		board.findViewById(R.id.btnPublish).performClick();
		shadowOf(board).receiveResult(shadowOf(board).peekNextStartedActivityForResult().intent, 100, null);
		waitShown(board, "地铁5号线早高峰体验");
	}

	@Test
	public void boardRefreshWithTheServerDownEnds() throws Exception {
		CommunitySortDetailAty board = open(CommunitySortDetailAty.class, "fid", "5", "title", "郑州生活");
		// A forum board and a bang board are loaded. Then, with the server down, each refresh must
		// end.
		CommunityBangSortDetailAty bang = open(CommunityBangSortDetailAty.class, "fid", "61", "title", "爱心帮扶");
		waitShown(board, "地铁5号线早高峰体验");
		waitShown(bang, "为山区孩子捐冬衣");
		ContentServer.stop();
		for (PullToRefreshListView list : new PullToRefreshListView[] { board.listForum, bang.listForum }) {
			drag(list, 10, list.getHeight() - 10);
			assertTrue(list.isRefreshing());
			waitRefreshEnds(list);
		}
	}

	@Test
	public void tappingABoardsLastRowOpensNothing() throws Exception {
		// Finds the loading-more footer row on each board and taps its centre with DOWN and UP 50
		// ms apart. It then idles 500 ms. No screen may start.
		Activity[] boards = { open(CommunitySortDetailAty.class, "fid", "5", "title", "郑州生活"),
				open(CommunityBangSortDetailAty.class, "fid", "61", "title", "爱心帮扶") };
		waitShown(boards[0], "地铁5号线早高峰体验");
		waitShown(boards[1], "为山区孩子捐冬衣");
		for (Activity board : boards) {
			View footer = Launch.findText(board.getWindow().getDecorView(), "正在加载更多…");
			while (!(footer.getParent() instanceof ListView)) {
				footer = (View) footer.getParent();
			}
			ListView list = (ListView) footer.getParent();
			long time = SystemClock.uptimeMillis();
			int y = footer.getTop() + footer.getHeight() / 2;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, list.getWidth() / 2, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, list.getWidth() / 2, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bangHotItemsShowActivityState() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		// Hot bang items show their state text beside the title.
		waitShown(main, "为山区孩子捐冬衣", "进行中", "敬老院陪老人过冬至", "未开始");
	}

	@Test
	public void activityDetailsAndCallingItsContact() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		tap(main, "为山区孩子捐冬衣");
		Activity aty = next();
		waitShown(aty, "金水区文化路80号", "进行中", "王女士", "免费");
		// The phone field starts a dial intent with the contact's number as a tel URI.
		aty.findViewById(R.id.text_aty_detail_phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0371-61000001", dial.getDataString());
	}

	@Test
	public void anActivityWithoutItsStateShowsItsDetails() throws Exception {
		// The stub's row for 2005 loses its start_time. The detail screen must still show its
		// title.
		Store.find("bang_threads", "tid", "2005").remove("start_time");
		waitShown(open(CommunityAtyDetailAty.class, "tid", "2005", "type", "bang"), "登嵩山看日出");
	}

	@Test
	public void signUpForAnActivity() throws Exception {
		logIn();
		// msg is set once the sign-up check has answered. Tapping attend before that would act
		// without it.
		final CommunityAtyDetailAty aty = open(CommunityAtyDetailAty.class, "tid", "2003", "type", "bang");
		waitShown(aty, "如意湖东岸");
		waitFor("sign-up check", new Callable<Boolean>() {
			public Boolean call() {
				return aty.msg != null;
			}
		});
		aty.findViewById(R.id.btnAttend).performClick();
		// The form's own result code is passed back to the detail screen, which then shows the
		// signed-up status. Opening the activity again and tapping attend gives the
		// already-signed-up toast.
		Intent asked = shadowOf(aty).peekNextStartedActivityForResult().intent;
		Activity form = next();
		waitShown(form, "免费", "5公里", "10公里");
		tap(form, "10公里");
		type(form, R.id.editName, "王小河");
		type(form, R.id.editTel, "13800000001");
		form.findViewById(R.id.btn_attend_submit).performClick();
		waitToast("报名成功");
		shadowOf(aty).receiveResult(asked, shadowOf(form).getResultCode(), null);
		assertEquals("（已参加）", ((TextView) aty.findViewById(R.id.text_my_status)).getText().toString());
		final CommunityAtyDetailAty again = open(CommunityAtyDetailAty.class, "tid", "2003", "type", "bang");
		waitFor("sign-up check", new Callable<Boolean>() {
			public Boolean call() {
				return again.msg != null;
			}
		});
		again.findViewById(R.id.btnAttend).performClick();
		assertEquals("您已报名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bangBoardsOpenTheirThreads() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		// The bang board tab lists boards. Tapping one opens its thread list.
		main.findViewById(R.id.textBangSort).performClick();
		tap(main, "同城活动");
		Activity board = next();
		waitShown(board, "同城活动", "CBD夜跑团招募", "手工皂体验课");
	}

	@Test
	public void bangThreadWithRepliesAndAReplyToOne() throws Exception {
		logIn();
		CommunityBangSortDetailAty board = open(CommunityBangSortDetailAty.class, "fid", "61", "title", "爱心帮扶");
		tap(board, "为山区孩子捐冬衣");
		Activity thread = next();
		waitShown(thread, "旧衣物请洗净叠好。", "家里有几件孩子穿小的羽绒服，周末送过去。");
		// Tapping the author picks that reply, so the sent reply is quoted with the author's name.
		tap(thread, "宝妈小李");
		type(thread, R.id.edit_commu_detail_comment, "我也有几件");
		tap(thread, "发送");
		waitToast("回复成功");
		waitShown(thread, "<blockquote>回复 宝妈小李 (2026-12-01 12:00:00)</blockquote>我也有几件");
	}

	@Test
	public void complaintsListed() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		waitShown(main, "小区供暖不热，室温只有15度", "李先生", "快递柜收费不合理");
	}

	@Test
	public void complaintShowsBadgeAndRepliesAndTakesAReply() throws Exception {
		logIn();
		CommunityMainAty main = open(CommunityMainAty.class);
		tap(main, "小区供暖不热，室温只有15度");
		Activity complaint = next();
		waitShown(complaint, "金水区某小区，物业一直推脱。", "已联系热力公司，承诺三日内排查管网。");
		ImageView badge = (ImageView) complaint.findViewById(R.id.img_tag);
		// The badge's drawable must come from the focus_huifu resource, which is checked through
		// the resource id the shadow recorded.
		assertEquals(R.drawable.focus_huifu, shadowOf(badge.getDrawable()).getCreatedFromResId());
		type(complaint, R.id.edit_commu_detail_comment, "问题解决了吗？");
		tap(complaint, "发送");
		waitToast("回复成功");
		waitShown(complaint, "今天暖气热了，谢谢！", "问题解决了吗？");
	}

	@Test
	public void fileAComplaintWithAPhoto() throws Exception {
		logIn();
		CommunityMainAty main = open(CommunityMainAty.class);
		main.findViewById(R.id.textForumReveal).performClick();
		waitShown(main, "快递柜收费不合理");
		((Spinner) main.findViewById(R.id.spinner)).setSelection(2, false);
		waitFor("publish button", new Callable<Boolean>() {
			public Boolean call() {
				return CommunityMainAty.btnPublish.getVisibility() == View.VISIBLE;
			}
		});
		CommunityMainAty.btnPublish.performClick();
		CommunityPublishAty form = (CommunityPublishAty) next();
		assertEquals("tousu", form.type);
		publish(form, "小区门口路灯坏了一个月", 1);
		// A new main screen lists the complaint, so it was stored by the stub.
		waitShown(open(CommunityMainAty.class), "小区门口路灯坏了一个月");
	}

	@Test
	public void reporterArticleOpens() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		// The reporter tab opens an article whose title, author line and HTML body are shown.
		main.findViewById(R.id.text_jizhe).performClick();
		tap(main, "记者调查：共享单车乱停放");
		Activity article = next();
		waitShown(article, "记者调查：共享单车乱停放", "本报记者 周然", "<p>地铁口的单车堆成了山……</p>");
	}

	@Test
	public void hotListPagesToItsEndAndRefreshStartsOver() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		waitShown(main, "郑州东区的夜景有多美？");
		View title = Launch.findText(main.getWindow().getDecorView(), "郑州东区的夜景有多美？");
		while (!(title instanceof PullToRefreshListView)) {
			title = (View) title.getParent();
		}
		final PullToRefreshListView hot = (PullToRefreshListView) title;
		final ListView list = hot.getRefreshableView();
		// the list's own footer, before the one pull-to-refresh adds at setAdapter
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
		// threads counts data rows only, so the first page holds 10.
		assertEquals(10, threads(list));
		// Round one scrolls to the end and reports the scroll as idle. Page 2 loads, reaching 13
		// rows, and the footer stays visible. Round two finds no further page: the count stays 13
		// and the footer is hidden.
		for (final int shows : new int[] { View.VISIBLE, View.GONE }) {
			for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
				list.scrollListBy(list.getHeight() / 2);
			}
			hot.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor("page 2, then the end", new Callable<Boolean>() {
				public Boolean call() {
					return threads(list) == 13 && footer.getVisibility() == shows;
				}
			});
		}
		// Back at the top, a drag from y 10 to 360 in 50 px steps pulls the list down. The refresh
		// must leave the first 10 rows and show the footer again.
		for (int i = 0; i < 10 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		long time = SystemClock.uptimeMillis();
		for (int y = 10; y < 400; y += 50) {
			hot.dispatchTouchEvent(MotionEvent.obtain(time, time + y, y == 10 ? MotionEvent.ACTION_DOWN
					: y < 360 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
		}
		waitFor("first page again", new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return threads(list) == 10 && footer.getVisibility() == View.VISIBLE;
			}
		});
	}

	private static int threads(ListView list) {
		// Reads the adapter wrapped inside the header and footer wrapper, so header and footer
		// rows are left out of the count.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The pull-to-refresh list on page i of the pager. */
	private static PullToRefreshListView page(Activity screen, int pager, int i) throws Exception {
		// The pager's adapter keeps its lists in a public field, mListViews, which is read here
		// through reflection.
		Object pages = ((ViewPager) screen.findViewById(pager)).getAdapter();
		return (PullToRefreshListView) ((List<?>) pages.getClass().getField("mListViews").get(pages)).get(i);
	}

	/** Scrolls the shown list to its last row and lets it rest there (the next page loads). */
	private static void toEnd(PullToRefreshListView refreshable) {
		ListView list = refreshable.getRefreshableView();
		// At most 10 half-height scrolls. The idle scroll state then lets the list check whether
		// it reached its end.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		refreshable.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Pulls the list down from its middle and lets go, as a finger does (the list refreshes). */
	private static void pull(PullToRefreshListView refreshable) {
		// Idles first so earlier layout settles, then scrolls to the top. The drag runs from the
		// middle: DOWN at the middle, MOVE up to 300 px lower, UP at 350 px. The list must then be
		// refreshing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ListView list = refreshable.getRefreshableView();
		for (int i = 0; i < 10 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		long time = SystemClock.uptimeMillis();
		int x = refreshable.getWidth() / 2, top = refreshable.getHeight() / 2;
		for (int y = 0; y < 400; y += 50) {
			refreshable.dispatchTouchEvent(MotionEvent.obtain(time, time + y, y == 0 ? MotionEvent.ACTION_DOWN
					: y < 350 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, top + y, 0));
		}
		assertTrue(refreshable.isRefreshing());
	}

	/** The server answers the next request for this list with an error, the later ones as before. */
	private static AtomicInteger failOnce(String host, String mode, String method) {
		// A latch with count 0 makes the await return at once, so the error comes without delay.
		return failOnce(new CountDownLatch(0), host, mode, method);
	}

	/** As failOnce, with the error held back until the latch opens (the server waits meanwhile). */
	private static AtomicInteger failOnce(final CountDownLatch held, String host, String mode, String method) {
		// asked counts the requests seen. Only the first gets the 500 reply, after the latch opens
		// or 10 seconds pass. The rest go to the route ContentServer.route returned. The counter
		// is returned so a test can see a retry.
		final AtomicInteger asked = new AtomicInteger();
		final Route[] list = new Route[1];
		list[0] = ContentServer.route(host, "/phone_api.php", "mode=" + mode + "&method=" + method, new Route() {
			public Object answer(Request req) throws Exception {
				if (asked.getAndIncrement() > 0) {
					return list[0].answer(req);
				}
				held.await(10, TimeUnit.SECONDS);
				return new Reply(500, "服务器错误");
			}
		});
		return asked;
	}

	@Test
	public void hotListLoadsMoreAndRefreshesAfterAFailedRequest() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		final PullToRefreshListView hot = page(main, R.id.vPager, 0);
		final ListView list = hot.getRefreshableView();
		waitShown(main, "郑州东区的夜景有多美？");
		// Installed before page 2 is asked for. The loop keeps scrolling to the end until the
		// retry after the failure brings the list to 13 rows.
		failOnce("bbs.portal.example", "news.HotThread", "get_hot_list");
		waitFor("page 2 after a failed try", new Callable<Boolean>() {
			public Boolean call() {
				if (threads(list) < 13) {
					toEnd(hot);
				}
				return threads(list) == 13;
			}
		});
		// The second failOnce wraps the first, so only the next request fails again. That makes
		// the pull's refresh fail, and it must still end.
		failOnce("bbs.portal.example", "news.HotThread", "get_hot_list");
		pull(hot);
		waitRefreshEnds(hot);
	}

	@Test
	public void forumAnswersAfterTheScreenClosedAreDropped() throws Exception {
		// The hot list request is held until the screen is destroyed. The bar is made visible
		// after destroy, so only the handling of the held answer can hide it again.
		CountDownLatch closed = new CountDownLatch(1);
		failOnce(closed, "bbs.portal.example", "news.HotThread", "get_hot_list");
		ActivityController<CommunityMainAty> screen = Robolectric.buildActivity(CommunityMainAty.class).setup();
		final View bar = screen.get().getSupportFragmentManager().findFragmentById(R.id.frag_dahe_forum)
				.getView().findViewById(R.id.progressBar1);
		screen.pause().stop().destroy();
		bar.setVisibility(View.VISIBLE);
		closed.countDown();
		waitFor("the hot list's answer", new Callable<Boolean>() {
			public Boolean call() {
				return bar.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void bangRankingShowsARefreshMadeWhileItsFirstLoadFails() throws Exception {
		// Both bang list requests are held. The ranking is pulled while its first load is still on
		// its way, and only then are the failing answers released. The refresh must end with the
		// ranking's 3 rows shown.
		CountDownLatch pulled = new CountDownLatch(1);
		failOnce(pulled, "bang.portal.example", "news.BangbangHotThread", "get_list");
		failOnce(pulled, "bang.portal.example", "news.BangbangForum", "get_list");
		CommunityMainAty main = open(CommunityMainAty.class);
		((Spinner) main.findViewById(R.id.spinner)).setSelection(1, false);
		final PullToRefreshListView ranking = page(main, R.id.bangPager, 1);
		// pulled on the progress bar while the first loads are on their way (they fail)
		pull(ranking);
		pulled.countDown();
		waitFor("the refreshed ranking", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = ranking.getRefreshableView();
				return !ranking.isRefreshing() && list.getAdapter() != null && threads(list) == 3;
			}
		});
	}

	@Test
	public void bangListsEndFailedRefreshesAndLoadMoreAfterAFailedPage() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		((Spinner) main.findViewById(R.id.spinner)).setSelection(1, false);
		final PullToRefreshListView hot = page(main, R.id.bangPager, 0);
		final PullToRefreshListView ranking = page(main, R.id.bangPager, 1);
		waitShown(main, "为山区孩子捐冬衣", "爱心帮扶");
		// Each list's next request fails, so both pulls fail and must end.
		failOnce("bang.portal.example", "news.BangbangHotThread", "get_list");
		failOnce("bang.portal.example", "news.BangbangForum", "get_list");
		pull(hot);
		pull(ranking);
		waitFor("the failed refreshes end", new Callable<Boolean>() {
			public Boolean call() {
				return !hot.isRefreshing() && !ranking.isRefreshing();
			}
		});
		// A fresh counter for the hot list. Scrolling to the end until it reaches 2 shows that the
		// failed page request is asked again.
		final AtomicInteger asked = failOnce("bang.portal.example", "news.BangbangHotThread", "get_list");
		waitFor("page 2 asked again after a failed try", new Callable<Boolean>() {
			public Boolean call() {
				if (asked.get() < 2) {
					toEnd(hot);
				}
				return asked.get() == 2;
			}
		});
	}

	@Test
	public void complaintsLoadMoreAndRefreshAfterFailuresAndAgainFromPage2() throws Exception {
		// Ten copies of the first complaint, with new tid and subject, give the list a second
		// page.
		JsonArray complaints = Store.table("tousu_threads");
		for (int i = 0; i < 10; i++) {
			JsonObject copy = complaints.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("tid", "390" + i);
			copy.addProperty("subject", "投诉" + i);
			complaints.add(copy);
		}
		CommunityMainAty main = open(CommunityMainAty.class);
		((Spinner) main.findViewById(R.id.spinner)).setSelection(2, false);
		final PullToRefreshListView tousu = page(main, R.id.pager_people, 0);
		final ListView list = tousu.getRefreshableView();
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && threads(list) == 10;
			}
		});
		// The first page request fails, then the retry fills page 2 to 15 rows. A failed refresh
		// must end. A successful one resets the list to 10 rows, and paging from there reaches 15
		// again.
		failOnce("jdms.portal.example", "news.JDMSForum", "get_thread_list");
		waitFor("page 2 after a failed try", new Callable<Boolean>() {
			public Boolean call() {
				if (threads(list) < 15) {
					toEnd(tousu);
				}
				return threads(list) == 15;
			}
		});
		failOnce("jdms.portal.example", "news.JDMSForum", "get_thread_list");
		pull(tousu);
		waitRefreshEnds(tousu);
		pull(tousu);
		waitFor("the first page again", new Callable<Boolean>() {
			public Boolean call() {
				return !tousu.isRefreshing() && threads(list) == 10;
			}
		});
		waitFor("page 2 again", new Callable<Boolean>() {
			public Boolean call() {
				if (threads(list) < 15) {
					toEnd(tousu);
				}
				return threads(list) == 15;
			}
		});
	}

	@Test
	public void complaintsFooterRowOpensNothing() throws Exception {
		CommunityMainAty main = open(CommunityMainAty.class);
		((Spinner) main.findViewById(R.id.spinner)).setSelection(2, false);
		final PullToRefreshListView tousu = page(main, R.id.pager_people, 0);
		final ListView list = tousu.getRefreshableView();
		waitShown(main, "快递柜收费不合理");
		// The footer view is taken from the adapter, then scrolled to until it is attached to the
		// list. It is tapped at its centre, and no screen may start.
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
		waitFor("the footer row", new Callable<Boolean>() {
			public Boolean call() {
				toEnd(tousu);
				return footer.getParent() == list;
			}
		});
		long time = SystemClock.uptimeMillis();
		int y = (footer.getTop() + footer.getBottom()) / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void hotAndRevealListsComeFromTheDiskCacheOffline() throws Exception {
		waitShown(open(CommunityMainAty.class), "郑州东区的夜景有多美？", "公园里的早锻炼");
		ContentServer.stop();
		// The server is stopped and no active network is reported. A new main screen must show the
		// cached-data toast and the lists saved on disk by the first one.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		CommunityMainAty main = open(CommunityMainAty.class);
		assertTrue(ShadowToast.showedToast("当前未联网，显示的是缓存数据"));
		waitShown(main, "郑州东区的夜景有多美？", "公园里的早锻炼");
	}

	@Test
	public void repliesAttendingAndPublishingAskForALogin() throws Exception {
		// Logged out: replying, publishing and attending each open SettingLogin. A complaint reply
		// shows the login toast instead.
		CommunityDetailAty thread = open(CommunityDetailAty.class, "fid", "2", "tid", "1002");
		type(thread, R.id.edit_commu_detail_comment, "路过");
		tap(thread, "发送");
		assertEquals(SettingLogin.class, next().getClass());
		open(CommunitySortDetailAty.class, "fid", "5").findViewById(R.id.btnPublish).performClick();
		assertEquals(SettingLogin.class, next().getClass());
		CommunityAtyDetailAty aty = open(CommunityAtyDetailAty.class, "tid", "2003", "type", "bang");
		waitShown(aty, "如意湖东岸");
		aty.findViewById(R.id.btnAttend).performClick();
		assertEquals(SettingLogin.class, next().getClass());
		Activity complaint = open(TousuDetailAty.class, "fid", "48", "tid", "3002", "overprint", "调查中");
		waitShown(complaint, "已转交公交集团核实。");
		type(complaint, R.id.edit_commu_detail_comment, "路过");
		tap(complaint, "发送");
		waitToast("请先登录");
	}

	@Test
	public void publishErrorsKeepTheFormOpen() throws Exception {
		// A token the stub's user table does not hold.
		ConstantDahe.TOKEN = "expired-token";
		CommunityPublishAty form = open(CommunityPublishAty.class, "fid", "5");
		type(form, R.id.editTitle, "积水");
		type(form, R.id.editContent, "中原路积水");
		// The first submit, with a two-character title, is refused on the form before any request.
		// The longer title is sent, and the answer's login toast leaves the form open.
		form.findViewById(R.id.btnSubmit).performClick();
		assertEquals("标题或内容太短，请您重新编辑", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editTitle, "中原路积水严重");
		form.findViewById(R.id.btnSubmit).performClick();
		waitToast("请先登录");
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPublishThatCannotBeSentClosesItsProgress() throws Exception {
		logIn();
		CommunityPublishAty form = open(CommunityPublishAty.class, "fid", "5");
		type(form, R.id.editTitle, "中原路积水严重");
		type(form, R.id.editContent, "下午五点拍的。");
		// With the server down the send fails. The progress dialog shown at submit must close, and
		// the form must stay open.
		ContentServer.stop();
		form.findViewById(R.id.btnSubmit).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor("the progress to close", new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertFalse(form.isFinishing());
	}

	@Test
	public void signUpRefusalShowsTheServersReason() throws Exception {
		logIn();
		// The sign-up check for 2002 gives a refusal. Tapping attend shows the server's message as
		// a toast and opens no form.
		final CommunityAtyDetailAty aty = open(CommunityAtyDetailAty.class, "tid", "2002", "type", "bang");
		waitFor("sign-up check", new Callable<Boolean>() {
			public Boolean call() {
				return aty.msg != null;
			}
		});
		aty.findViewById(R.id.btnAttend).performClick();
		assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
