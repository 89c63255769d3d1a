/*
 * Runs WeiboAty and WeiboDocDetailAty against the stub content server, whose Store tables
 * (weibo_tokens, weibo_users, weibo_statuses, weibo_friendships) the tests read to check effects
 * and edit to provoke errors. Each test starts signed out through the @Before hook; signedIn
 * writes the test account's token both to AccessTokenKeeper and to the shared preferences.
 * openWeibo and openPost build the activities and poll with the inherited waitFor until their
 * lists load, while row, shown and toast read views or build polling conditions.
 * ContentServer.stop and start make network calls fail and succeed again mid-test.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.zenvinor.danew.adapter.WeiboCommentListAdp;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.stubserver.ContentServer;
import com.zenvinor.stubserver.Store;

/**
 * Tab 3 (WeiboAty, WeiboDocDetailAty) against the replacement api.weibo.com: the timeline, follow,
 * posts, reposts and comments, then the character filter, the sign-in check, the two follow errors
 * and the failures that end a wait.
 */
public class WeiboJobsTest extends ServerTest {

	/**
	 * Friendship links and the token row are matched against this uid.
	 */
	private static final String TEST_UID = "1000000001";

	private Application app;

	@Before
	public void signedOut() {
		app = RuntimeEnvironment.getApplication();
		AccessTokenKeeper.clear(app);
		// Reading the cleared keeper back puts its cleared state into the application's static
		// token, so no session from an earlier test survives.
		BaseApplicationDahe.oauth2AccessToken = AccessTokenKeeper.readAccessToken(app);
		SharePreferenceUtil.commitSharePreference("weibo_uid", "");
		SharePreferenceUtil.commitSharePreference("weibo_token", "");
	}

	/** What an earlier sign-in leaves behind, with the server's token of the test account. */
	private void signedIn() {
		// The token comes from the server's own table, so requests made with it are accepted;
		// deleting that row later makes the same token fail.
		String token = Store.find("weibo_tokens", "uid", TEST_UID).get("access_token").getAsString();
		AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken(token, "2592000"));
		BaseApplicationDahe.oauth2AccessToken = AccessTokenKeeper.readAccessToken(app);
		SharePreferenceUtil.commitSharePreference("weibo_uid", TEST_UID);
		SharePreferenceUtil.commitSharePreference("weibo_token", token);
	}

	private WeiboAty openWeibo() throws Exception {
		final WeiboAty aty = Robolectric.buildActivity(WeiboAty.class).setup().get();
		waitFor("the timeline", new Callable<Boolean>() {
			public Boolean call() {
				// Positions 0 and 1 are header rows, so a count above 2 means at least one post
				// has arrived.
				return list(aty).getAdapter() != null && list(aty).getAdapter().getCount() > 2;
			}
		});
		return aty;
	}

	private static ListView list(WeiboAty aty) {
		// The pull-to-refresh view wraps the real ListView; its adapter positions include the
		// header rows.
		return ((PullToRefreshListView) aty.findViewById(R.id.list_view_weibo)).getRefreshableView();
	}

	private static String row(ListView list, int position, int id) {
		// A fresh row is built from the adapter (convertView null), so rows that are not laid out
		// on screen can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> shown(final Activity aty, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return aty.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Taps the post at row (0 = newest) and opens the detail screen that WeiboAty starts. */
	private WeiboDocDetailAty openPost(WeiboAty aty, int row) throws Exception {
		ListView list = list(aty);
		// Post rows are offset by the two header rows: row 0 is adapter position 2.
		list.performItemClick(list.getAdapter().getView(row + 2, null, list), row + 2, row + 2);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WeiboDocDetailAty.class.getName(), next.getComponent().getClassName());
		// Building the detail screen from the intent WeiboAty fired passes along its extras.
		final WeiboDocDetailAty detail = Robolectric.buildActivity(WeiboDocDetailAty.class, next).setup().get();
		waitFor("the comments", new Callable<Boolean>() {
			public Boolean call() {
				// Only waits for an adapter to be set; callers check the counts.
				return comments(detail).getAdapter() != null;
			}
		});
		return detail;
	}

	private static ListView comments(WeiboDocDetailAty detail) {
		return (ListView) detail.findViewById(R.id.listview_weibo_doc_detail_comment_list);
	}

	private static boolean follows(String targetId) {
		// True only if some link runs from TEST_UID to targetId.
		for (JsonElement link : Store.table("weibo_friendships")) {
			JsonObject l = link.getAsJsonObject();
			if (l.get("source_id").getAsString().equals(TEST_UID)
					&& l.get("target_id").getAsString().equals(targetId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachAccountShowsItsHeaderPostsAndFollowState() throws Exception {
		signedIn();
		final WeiboAty aty = openWeibo();
		assertEquals("河南手机报", text(aty, R.id.text_weibo_screen_name));
		assertEquals("25万", text(aty, R.id.text_weibo_followers_count_text));
		assertEquals("310", text(aty, R.id.text_weibo_favorite_count_text));
		assertEquals("3条微博", text(aty, R.id.text_weibo_statuses_count));
		// The wrapped adapter leaves out the headers: 3 posts, matching "3条微博".
		assertEquals(3, ((HeaderViewListAdapter) list(aty).getAdapter()).getWrappedAdapter().getCount());
		assertEquals("评论数：2", row(list(aty), 3, R.id.text_weibo_list_item_comment_count));
		// The follow state arrives by a separate request, hence its own wait; the test account
		// follows this account, so the unfollow button shows.
		waitFor("the follow state", shown(aty, R.id.btn_weibo_cancel_follow));

		// Switching accounts reloads header, posts and follow state; the wait keys on the follower
		// count changing.
		aty.findViewById(R.id.text_weibo_dahewang).performClick();
		waitFor("the other account", new Callable<Boolean>() {
			public Boolean call() {
				return text(aty, R.id.text_weibo_followers_count_text).equals("186万");
			}
		});
		assertEquals("2条微博", text(aty, R.id.text_weibo_statuses_count));
		assertEquals("转发关注地铁建设进展   郑州地铁1号线二期工程今日开工预计2016年通车。",
				row(list(aty), 2, R.id.text_weibo_list_item_content));
		waitFor("its follow state", shown(aty, R.id.btn_weibo_follow));
	}

	@Test
	public void timelineErrorEndsTheSpinnerAndThePull() throws Exception {
		// Renaming the account in the store makes the timeline request for the first account fail,
		// so loading ends with the network-error toast.
		Store.find("weibo_users", "screen_name", "河南手机报").addProperty("screen_name", "河南手机报社");
		final WeiboAty aty = Robolectric.buildActivity(WeiboAty.class).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) aty.findViewById(R.id.list_view_weibo);
		waitFor("the spinner to go", new Callable<Boolean>() {
			public Boolean call() {
				return aty.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
			}
		});
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// A synthetic pull: DOWN at y=10, MOVEs at 60 through 310, UP at 360, 350 pixels downward
		// in all.
		long time = SystemClock.uptimeMillis();
		for (int y = 10; y < 400; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time + y, y == 10 ? MotionEvent.ACTION_DOWN
					: y < 360 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
		}
		// The pull starts a refresh; the failing reload must end it again.
		assertTrue(pull.isRefreshing());
		waitFor("the pull to end", new Callable<Boolean>() {
			public Boolean call() {
				return !pull.isRefreshing();
			}
		});
	}

	@Test
	public void followWithoutTokenSignsInAndShowsTheFollowStateOfTheAccount() throws Exception {
		WeiboAty aty = openWeibo();
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_follow).getVisibility());

		aty.findViewById(R.id.btn_weibo_follow).performClick();
		assertEquals("您还未登录新浪微博，请先登录", ShadowToast.getTextOfLatestToast());
		// After the not-signed-in toast the app goes through sign-in; the wait ends on its success
		// toast, after which the uid and a valid session must be stored.
		waitFor("the sign-in", toast("认证成功"));
		assertEquals(TEST_UID, SharePreferenceUtil.obtainSharePreference("weibo_uid"));
		assertTrue(BaseApplicationDahe.oauth2AccessToken.isSessionValid());
		// Follow state is fetched again with the new token, and the test account already follows
		// this account.
		waitFor("the follow state with the new token", shown(aty, R.id.btn_weibo_cancel_follow));
	}

	@Test
	public void unfollowAndFollowAgain() throws Exception {
		signedIn();
		WeiboAty aty = openWeibo();
		waitFor("the follow state", shown(aty, R.id.btn_weibo_cancel_follow));

		aty.findViewById(R.id.btn_weibo_cancel_follow).performClick();
		waitFor("the unfollow", toast("已取消关注"));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_follow).getVisibility());
		// 2000000001 is the first account's id in the store; its link must be gone from the
		// server, not only from the screen.
		assertFalse(follows("2000000001"));

		aty.findViewById(R.id.btn_weibo_follow).performClick();
		waitFor("the follow", toast("成功关注"));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_cancel_follow).getVisibility());
		assertTrue(follows("2000000001"));
	}

	@Test
	public void postShowsItsCommentsRepostsAndPicture() throws Exception {
		signedIn();
		final WeiboDocDetailAty detail = openPost(openWeibo(), 1);
		assertEquals("评论数：2", text(detail, R.id.text_weibo_doc_detail_comment));
		// The trailing spaces are part of the label the screen shows.
		assertEquals("转发数：1   ", text(detail, R.id.text_weibo_doc_detail_repost));
		waitFor("both comments", new Callable<Boolean>() {
			public Boolean call() {
				return comments(detail).getAdapter().getCount() == 2;
			}
		});
		assertEquals("期待早日通车", row(comments(detail), 0, R.id.text_weibo_comment_list_item_content));
		assertEquals("大河网客户端", row(comments(detail), 0, R.id.text_weibo_comment_list_item_name));

		waitFor("the repost", new Callable<Boolean>() {
			public Boolean call() {
				// Clicking inside the poll retries the switch to the repost list until it shows
				// the post's single repost.
				detail.findViewById(R.id.text_weibo_doc_detail_repost).performClick();
				return comments(detail).getAdapter().getCount() == 1;
			}
		});
		assertEquals("大河网", row(comments(detail), 0, R.id.text_weibo_comment_list_item_name));
		assertEquals("转发关注：地铁建设进展", row(comments(detail), 0, R.id.text_weibo_comment_list_item_content));

		// The picture is found by its "img" tag; tapping it opens ImageDetailAty with the picture
		// URL in the "src" extra.
		detail.findViewById(R.id.linear_layout_weibo_doc_detail_doc).findViewWithTag("img").performClick();
		Intent picture = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageDetailAty.class.getName(), picture.getComponent().getClassName());
		assertEquals(Store.PICS + "blue.png", picture.getStringExtra("src"));
		final ImageView shown = (ImageView) Robolectric.buildActivity(ImageDetailAty.class, picture).setup().get()
				.findViewById(R.id.img_image_detail);
		waitFor("the picture", new Callable<Boolean>() {
			public Boolean call() {
				// A drawable is set only once the image has loaded from the stub server.
				return shown.getDrawable() != null;
			}
		});
	}

	@Test
	public void repostAndCommentShowInTheReloadedLists() throws Exception {
		signedIn();
		// Row 0 is the newest post, id 3800000000000103, which the repost of the comment must
		// point to.
		final WeiboDocDetailAty detail = openPost(openWeibo(), 0);
		detail.findViewById(R.id.linearlayout_weibo_detail_repost).performClick();
		waitFor("the repost", toast("成功转发此条微博"));
		waitFor("the reloaded reposts", new Callable<Boolean>() {
			public Boolean call() {
				detail.findViewById(R.id.text_weibo_doc_detail_repost).performClick();
				return comments(detail).getAdapter().getCount() == 1;
			}
		});
		assertEquals("本机测试用户", row(comments(detail), 0, R.id.text_weibo_comment_list_item_name));
		// The repost is listed under the test account's name, its text starting with the prefix
		// and the source account's name.
		assertTrue(row(comments(detail), 0, R.id.text_weibo_comment_list_item_content).startsWith("转发自大河网客户端    "));

		detail.findViewById(R.id.linearlayout_weibo_detail_comment).performClick();
		// The latest dialog is the comment dialog the click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edittext_comment_dialog_layout_content)).setText("支持");
		((CheckBox) dialog.findViewById(R.id.checkbox_comment_dialog_layout)).setChecked(true);
		dialog.findViewById(R.id.imgbtn_comment_dialog_layout_ok).performClick();
		waitFor("the comment", toast("成功发表评论"));
		assertFalse(dialog.isShowing());
		waitFor("the reloaded comments", new Callable<Boolean>() {
			public Boolean call() {
				// The instanceof check waits for the comment list to replace the repost list shown
				// before.
				return comments(detail).getAdapter() instanceof WeiboCommentListAdp
						&& comments(detail).getAdapter().getCount() == 1;
			}
		});
		assertEquals("支持", row(comments(detail), 0, R.id.text_weibo_comment_list_item_content));
		// "also repost" was ticked: the text went out as a repost too
		waitFor("the repost of the comment", new Callable<Boolean>() {
			public Boolean call() {
				JsonObject repost = Store.find("weibo_statuses", "text", "支持");
				return repost != null && repost.get("retweeted_id").getAsString().equals("3800000000000103");
			}
		});
	}

	@Test
	public void repostAndCommentFailuresCloseTheDialogs() throws Exception {
		signedIn();
		WeiboDocDetailAty detail = openPost(openWeibo(), 0);
		// With the server stopped both requests fail, and each failure must close its dialog.
		ContentServer.stop();
		detail.findViewById(R.id.linearlayout_weibo_detail_repost).performClick();
		// Here the latest dialog is the progress dialog the repost shows.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the repost error", toast("网络错误"));
		assertFalse(progress.isShowing());

		detail.findViewById(R.id.linearlayout_weibo_detail_comment).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edittext_comment_dialog_layout_content)).setText("支持");
		dialog.findViewById(R.id.imgbtn_comment_dialog_layout_ok).performClick();
		waitFor("the comment error", new Callable<Boolean>() {
			public Boolean call() {
				// Both the comment dialog and the earlier progress dialog must be closed.
				return !dialog.isShowing() && !progress.isShowing();
			}
		});
	}

	@Test
	public void timelineDropsEveryCharacterFrom65000UpBeforeParsing() throws Exception {
		JsonObject post = Store.find("weibo_statuses", "id", "3800000000000103");
		post.addProperty("text", "边界\uFDE7\uFDE8，！");
		WeiboAty aty = openWeibo();
		assertEquals("边界\uFDE7", row(list(aty), 2, R.id.text_weibo_list_item_content));
		// Parsing still succeeds: all 3 posts are counted.
		assertEquals("3条微博", text(aty, R.id.text_weibo_statuses_count));
	}

	@Test
	public void postOpensOnlyOnceSignedIn() throws Exception {
		WeiboAty aty = openWeibo();
		ListView list = list(aty);
		// Taps the newest post (position 2) while signed out.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("您还未登录授权，请先登录您的新浪微博", ShadowToast.getTextOfLatestToast());
		// No detail screen was started.
		assertNull(shadowOf(app).getNextStartedActivity());

		waitFor("the sign-in", toast("认证成功"));
		// Once signed in, the same tap opens the post.
		assertNotNull(openPost(aty, 0));
	}

	@Test
	public void followOfAnAlreadyFollowedAccountShowsUnfollow() throws Exception {
		signedIn();
		WeiboAty aty = openWeibo();
		aty.findViewById(R.id.text_weibo_dahewang).performClick();
		waitFor("the follow state", shown(aty, R.id.btn_weibo_follow));
		JsonObject link = new JsonObject();
		link.addProperty("source_id", TEST_UID);
		link.addProperty("target_id", "2000000002");
		// The server already has the follow while the screen still offers "follow".
		Store.table("weibo_friendships").add(link); // followed meanwhile elsewhere

		aty.findViewById(R.id.btn_weibo_follow).performClick();
		waitFor("the error", toast("您已经加过关注了"));
		// On that error the app switches to the unfollow button, matching the server.
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_cancel_follow).getVisibility());
	}

	@Test
	public void followAndUnfollowFailuresCloseTheDialog() throws Exception {
		signedIn();
		WeiboAty aty = openWeibo();
		waitFor("the follow state", shown(aty, R.id.btn_weibo_cancel_follow));
		ContentServer.stop();
		aty.findViewById(R.id.btn_weibo_cancel_follow).performClick();
		waitFor("the network error", toast("网络错误"));
		// The progress dialog is closed and the button is unchanged.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_cancel_follow).getVisibility());

		ContentServer.start();
		aty.findViewById(R.id.text_weibo_dahewang).performClick();
		waitFor("the other account's follow state", shown(aty, R.id.btn_weibo_follow));
		// Without its token row the server refuses the request instead of being unreachable, which
		// gives the different "关注失败" toast.
		Store.table("weibo_tokens").remove(Store.find("weibo_tokens", "uid", TEST_UID)); // revoked elsewhere
		aty.findViewById(R.id.btn_weibo_follow).performClick();
		waitFor("the error", toast("关注失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_follow).getVisibility());
	}

	@Test
	public void unfollowOfAnAccountNotFollowedShowsFollow() throws Exception {
		signedIn();
		WeiboAty aty = openWeibo();
		waitFor("the follow state", shown(aty, R.id.btn_weibo_cancel_follow));
		// Drops the first friendship link, the test account's follow of the shown account, so the
		// server no longer has it.
		Store.table("weibo_friendships").remove(0); // unfollowed meanwhile elsewhere

		aty.findViewById(R.id.btn_weibo_cancel_follow).performClick();
		waitFor("the error", toast("取消关注失败，您可能还未关注"));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btn_weibo_follow).getVisibility());
	}
}
