/*
 * Drives the settings tab and each screen it opens through Robolectric, against a stub content
 * server whose routes a test can replace or wrap. Every test starts from a fully set-up
 * SettingAty. Helpers tap a view, take the Intent the app recorded and build that Activity from
 * the same Intent, so a test follows navigation one screen at a time. Signing in writes the token
 * and user name straight into ConstantDahe's static fields, which the screens read. Background
 * loads are awaited by polling, and dialogs are answered by clicking their buttons and then idling
 * the main looper.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.stubserver.ContentServer;
import com.zenvinor.stubserver.Reply;
import com.zenvinor.stubserver.Request;
import com.zenvinor.stubserver.Route;
import com.zenvinor.stubserver.Store;

/** Settings tab (tab 5): account, profile, messages, favourites, lottery and reading settings. */
public class SettingJobsTest extends ServerTest {

	/** The seed's test user (stubs/data/users.json). */
	private static final String TOKEN = "5d0f4c2b9a7e4e31b8c6a1f2d3e4b5c6";

	/**
	 * Shared by the helpers: they read started Intents, send broadcasts, open preferences and look
	 * up system services through this Application.
	 */
	private Application app;
	/**
	 * Kept as a controller rather than an Activity so a test can call pause().resume() and make
	 * the tab re-read the login state in its resume path.
	 */
	private ActivityController<SettingAty> tab;

	@Before
	public void openSettingsTab() {
		app = RuntimeEnvironment.getApplication();
		// setup() runs the whole create, start and resume sequence, so the tab's views and labels
		// already exist when each test body begins.
		tab = Robolectric.buildActivity(SettingAty.class).setup();
	}

	/**
	 * Performs no server call; it only sets the static fields the screens read. It must run before
	 * the screen that reads them is built, which is why account() calls it before tapping.
	 */
	private static void signIn() {
		ConstantDahe.TOKEN = TOKEN;
		ConstantDahe.USERNAME = "reader";
	}

	/** Taps the view and starts the screen that the tap asked for. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T tap(Activity screen, int id) throws Exception {
		// The cast to T is unchecked, so tapping the wrong view surfaces as a ClassCastException
		// where the caller assigns the result, not here.
		screen.findViewById(id).performClick();
		return (T) started();
	}

	/**
	 * Each call consumes one recorded Intent. If nothing was started, next is null and the call
	 * fails with a NullPointerException. The new Activity receives the same Intent, so extras such
	 * as an item id reach its onCreate.
	 */
	private Activity started() throws Exception {
		Intent next = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	/**
	 * With a token set, the personal-centre row opens the logged-in account screen, which the
	 * return type expects.
	 */
	private SettingPersonalLoggedAty account() throws Exception {
		signIn();
		return tap(tab.get(), R.id.relativelayout_setting_personalcenter);
	}

	/**
	 * Sets the text directly, so no key events or IME actions are fired.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * If waitFor gives up with an AssertionError, the assertEquals repeats the check so the
	 * failure reports both the expected and the actual text.
	 */
	private static void waitText(final Activity screen, final int id, final String expected) throws Exception {
		try {
			waitFor(expected, new Callable<Boolean>() {
				public Boolean call() {
					return text(screen, id).equals(expected);
				}
			});
		} catch (AssertionError timedOut) {
			assertEquals(expected, text(screen, id));
		}
	}

	/**
	 * Waits for an exact count: with rows = 2, a list that shows 1 or 3 keeps the wait going. The
	 * view is looked up again on return because the screen may have replaced its adapter while
	 * loading.
	 */
	private static ListView waitRows(final Activity screen, final int id, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(id);
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return (ListView) screen.findViewById(id);
	}

	private static String rowText(ListView list, int position, int id) {
		// Passing null as the convertView builds a fresh row, so the text is what the adapter
		// binds for that position, whether or not the row is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Precondition: a dialog must already have been shown, because getLatestDialog returns null
	 * when none was, and the check would then throw instead of waiting.
	 */
	private static void waitDialogClosed() throws Exception {
		waitFor("the progress dialog closed", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the work that the click handler posted to the main thread, so preference
		// writes and toasts are visible to the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences dahe() {
		// The app's settings file. Tests read it to confirm that a choice was persisted, not only
		// shown.
		return app.getSharedPreferences("Dahe", Context.MODE_PRIVATE);
	}

	private void network(int type, boolean available) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Subtype 0 with the given type and availability, always in the CONNECTED state.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, available,
				NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
		// The wifi slot is filled only for a wifi network and cleared otherwise, so code that
		// queries wifi directly sees nothing while on mobile data.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info : null);
	}

	@Test
	public void offlineDownloadOnWifi() throws Exception {
		// The first tap on the offline row turns offline download on and stores it under
		// "outline".
		tab.get().findViewById(R.id.setting_offLine).performClick();
		assertTrue(dahe().getBoolean("outline", false));
		network(ConnectivityManager.TYPE_WIFI, true);
		// The broadcast reaches the connectivity receiver only after the looper is idled on the
		// next line.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大河新闻：您已连接wifi，正在离线下载数据", ShadowToast.getTextOfLatestToast());
		final File cache = new File(app.getCacheDir(), "pageCache");
		// Both pages are written asynchronously under the cache's pageCache folder, so the test
		// polls for the two files instead of checking once.
		waitFor("the articles cached", new Callable<Boolean>() {
			public Boolean call() {
				return new File(cache, "NewsAtynewsTop").isFile() && new File(cache, "newsDetail101").isFile();
			}
		});
	}

	@Test
	public void logIn() throws Exception {
		SettingPersonalCenter center = tap(tab.get(), R.id.relativelayout_setting_personalcenter);
		SettingLogin login = tap(center, R.id.btn_setting_personal_login);
		type(login, R.id.edittext_setting_login_name, "reader");
		type(login, R.id.edittext_setting_login_pwd, "reader123");
		login.findViewById(R.id.btn_setting_login_login).performClick();
		waitToast("登录成功！");
		// The token must also be persisted, not only held in the static field.
		assertEquals(TOKEN, SharePreferenceUtil.obtainSharePreference("token"));
		// After a successful login the app starts the account screen by itself, so it is taken
		// from the recorded Intents rather than tapped.
		SettingPersonalLoggedAty account = (SettingPersonalLoggedAty) started();
		waitText(account, R.id.text_setting_personal_creditCount, "(120)");
		// Cycling the tab through pause and resume makes it refresh the name label from the new
		// login state.
		tab.pause().resume();
		assertEquals("reader", text(tab.get(), R.id.text_setting_personal_name));
	}

	@Test
	public void logInWithQQ() throws Exception {
		SettingPersonalCenter center = tap(tab.get(), R.id.relativelayout_setting_personalcenter);
		center.findViewById(R.id.img_setting_personal_qq).performClick();
		waitToast("登录成功！");
		assertEquals("QQ读者", ConstantDahe.USERNAME);
		waitText(started(), R.id.text_setting_personal_creditCount, "(0)");
	}

	@Test
	public void logInWithSina() throws Exception {
		SettingPersonalCenter center = tap(tab.get(), R.id.relativelayout_setting_personalcenter);
		center.findViewById(R.id.img_setting_personal_sina).performClick();
		waitToast("登录成功！");
		assertEquals("本机测试用户", ConstantDahe.USERNAME);
		waitText(started(), R.id.text_setting_personal_creditCount, "(0)");
	}

	@Test
	public void thirdPartyLogInWithoutNickname() throws Exception {
		// A successful return code with no profile fields: the login must still be reported as
		// failed.
		ContentServer.route("graph.qq.com", "/user/get_simple_userinfo", "", new Route() {
			public Object answer(Request req) {
				return Collections.singletonMap("ret", 0);
			}
		});
		SettingPersonalCenter center = tap(tab.get(), R.id.relativelayout_setting_personalcenter);
		center.findViewById(R.id.img_setting_personal_qq).performClick();
		waitToast("登录失败！");
		waitDialogClosed();
		ContentServer.route("api.weibo.com", "/2/users/show.json", "", new Route() {
			public Object answer(Request req) {
				return new Reply(500, "error");
			}
		});
		// Clears the earlier failure toast, so the second waitToast can only pass on a toast from
		// the second provider.
		ShadowToast.reset();
		center.findViewById(R.id.img_setting_personal_sina).performClick();
		waitToast("登录失败！");
		waitDialogClosed();
		assertNull(ConstantDahe.TOKEN);
	}

	@Test
	public void register() throws Exception {
		SettingPersonalCenter center = tap(tab.get(), R.id.relativelayout_setting_personalcenter);
		SettingRegister form = tap(center, R.id.btn_setting_personal_register);
		// The clause link opens the rules screen and leaves the form in place, so the test can go
		// on filling it.
		assertTrue(tap(form, R.id.text_setting_clause) instanceof SettingRulesAty);
		type(form, R.id.edit_setting_login_name, "new reader");
		type(form, R.id.edit_setting_login_pwd, "se&cret1");
		type(form, R.id.edit_setting_login_pwd2, "se&cret1");
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		// the password travels in the form body, not in the URL
		final String[] method = new String[1];
		// One-element arrays let the anonymous Route write and read values from the enclosing
		// method.
		final Route[] register = new Route[1];
		register[0] = ContentServer.route("app.portal.example", "/", "json=register", new Route() {
			public Object answer(Request req) throws Exception {
				method[0] = req.method;
				// Forwards to the Route that ContentServer.route handed back, so registration
				// still reaches the stored answer while the HTTP method is recorded.
				return register[0].answer(req);
			}
		});
		form.findViewById(R.id.btn_setting_register).performClick();
		waitToast("注册成功");
		assertEquals("POST", method[0]);
		assertTrue(form.isFinishing());
		assertEquals("new reader", ConstantDahe.USERNAME);
		// The stored password must equal the typed one character for character, including the
		// ampersand, which would break if the value were not encoded for the form body.
		assertEquals("se&cret1", Store.find("users", "username", "new reader").get("password").getAsString());
		// A new account starts with zero points, read from a freshly built points screen.
		waitText(Robolectric.buildActivity(SettingMyPointAty.class).setup().get(), R.id.text_my_point_credit, "积分：0");
	}

	@Test
	public void accountSummaryAndPoints() throws Exception {
		SettingPersonalLoggedAty account = account();
		assertEquals("reader", text(account, R.id.text_setting_personal_name));
		waitText(account, R.id.text_setting_personal_creditCount, "(120)");
		waitText(tap(account, R.id.rel_setting_personal_credit), R.id.text_my_point_credit, "积分：120");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // laid out as on a device
	public void viewAndEditProfile() throws Exception {
		// Opens the profile screen from the account screen; the location line loads
		// asynchronously.
		final SettingPersonalInfoAty info = tap(account(), R.id.rel_setting_personal_info);
		waitText(info, R.id.text_location, "河南省 郑州市 金水区");
		assertEquals("河边读报人", text(info, R.id.edit_nickname));
		// The same button first switches the screen into edit mode and later saves, on the second
		// click.
		info.findViewById(R.id.btn_setting_personal_edit).performClick();
		waitFor("the counties of 郑州市", new Callable<Boolean>() {
			public Boolean call() {
				Spinner counties = (Spinner) info.findViewById(R.id.spinner3);
				// Counties are the last of the three cascading lists to load, so a first county at
				// position 0 shows that the chain has finished.
				return counties.getAdapter() != null && "金水区".equals(counties.getAdapter().getItem(0));
			}
		});
		for (int region : new int[] { R.id.spinner1, R.id.spinner2, R.id.spinner3 }) {
			// In native graphics mode, text measurement is real, so each selected label must fit
			// without being cut.
			assertTrue(showsWholeText((TextView) ((Spinner) info.findViewById(region)).getSelectedView()));
		}
		// a pick as a touch makes it: Robolectric's setSelection(int) also calls the listener itself
		((Spinner) info.findViewById(R.id.spinner1)).setSelection(1, false);
		waitFor("the cities of 北京市", new Callable<Boolean>() {
			public Boolean call() {
				Spinner counties = (Spinner) info.findViewById(R.id.spinner3);
				return counties.getAdapter() != null && "东城区".equals(counties.getAdapter().getItem(0));
			}
		});
		((Spinner) info.findViewById(R.id.spinner3)).setSelection(1, false);
		// Lets the county selection's listener run before the nickname is typed and saved.
		shadowOf(Looper.getMainLooper()).idle();
		type(info, R.id.edit_nickname, "京城读者");
		info.findViewById(R.id.btn_setting_personal_edit).performClick();
		waitToast("信息成功提交");
		// After the save, the location line shows the province, city and county that were picked.
		waitText(info, R.id.text_location, "北京市 北京市 西城区");
		// A new profile screen loads the saved nickname from the stub, which proves the change was
		// stored.
		waitText(Robolectric.buildActivity(SettingPersonalInfoAty.class).setup().get(), R.id.edit_nickname, "京城读者");
	}

	@Test
	public void profileSaveKeepsTheStoredArea() throws Exception {
		// Gives the test user a county in the store that differs from the first one listed.
		Store.find("users", "token", TOKEN).addProperty("county_id", "410103");
		final SettingPersonalInfoAty info = tap(account(), R.id.rel_setting_personal_info);
		waitText(info, R.id.text_location, "河南省 郑州市 二七区");
		info.findViewById(R.id.btn_setting_personal_edit).performClick();
		waitFor("the counties of 郑州市", new Callable<Boolean>() {
			public Boolean call() {
				Spinner counties = (Spinner) info.findViewById(R.id.spinner3);
				// In edit mode the county list shows its first entry as selected, not the stored
				// county.
				return counties.getAdapter() != null && "金水区".equals(counties.getSelectedItem());
			}
		});
		info.findViewById(R.id.btn_setting_personal_edit).performClick(); // saved without picking an area
		waitToast("信息成功提交");
		// Saving without touching the lists must keep the stored county id, not replace it with
		// the selected first entry.
		assertEquals("410103", Store.find("users", "token", TOKEN).get("county_id").getAsString());
		// Enters edit mode again, so the next click saves against the failing route.
		info.findViewById(R.id.btn_setting_personal_edit).performClick();
		ContentServer.route("app.portal.example", "/", "json=update_user_meta", new Route() {
			public Object answer(Request req) {
				return new Reply(500, "error");
			}
		});
		info.findViewById(R.id.btn_setting_personal_edit).performClick();
		waitToast("信息提交失败");
		// On a failed save, the progress dialog must still be dismissed.
		waitDialogClosed();
	}

	@Test
	public void readMyMessages() throws Exception {
		SettingMyMessage messages = tap(account(), R.id.rel_setting_personal_msg);
		ListView list = waitRows(messages, R.id.my_message_list, 2);
		assertEquals("您的积分已到账", rowText(list, 0, R.id.mymessage_item_title));
		// Tapping the first message opens its detail screen, which loads the body separately.
		shadowOf(list).performItemClick(0);
		SettingMyMessageDetailAty detail = (SettingMyMessageDetailAty) started();
		waitText(detail, R.id.detail_content, "您分享新闻到微博获得了20积分，当前积分可在我的积分中查看。");
		assertEquals("您的积分已到账", text(detail, R.id.detail_title));
	}

	@Test
	public void manageMyFavourites() throws Exception {
		SettingMyFavorite favourites = tap(account(), R.id.rel_setting_personal_favorite);
		ListView list = waitRows(favourites, R.id.setting_myfavorite_lv, 2);
		assertEquals("郑州地铁新线今日开通运营", rowText(list, 0, R.id.text_store_title));
		shadowOf(list).performItemClick(0);
		// The favourite's row opens its article with the article id as an int extra; the Intent is
		// only inspected, not built.
		assertEquals(101, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));

		// This button toggles edit mode, which gives each row a delete button.
		favourites.findViewById(R.id.btn_bianji).performClick();
		// Uses a freshly built row for position 0, whose delete button acts on that position.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_store_delete).performClick();
		waitToast("取消收藏");
		// The adapter drops the row as soon as the removal is confirmed, before any reload.
		assertEquals(1, list.getAdapter().getCount());
		favourites.findViewById(R.id.btn_bianji).performClick();
		// Leaving edit mode reloads the list, which must now hold only the remaining favourite.
		list = waitRows(favourites, R.id.setting_myfavorite_lv, 1);
		assertEquals("全国铁路冬季运行图调整", rowText(list, 0, R.id.text_store_title));
		shadowOf(list).performItemClick(0);
		assertEquals(201, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void myForumThreadsAndReplies() throws Exception {
		SettingAboutMyAty mine = tap(account(), R.id.rel_setting_personal_about);
		ListView list = waitRows(mine, R.id.list, 1);
		assertEquals("冬天到了，大家都怎么取暖", rowText(list, 0, R.id.text_my_fa_title));
		// Switches from the default threads tab to the replies tab, which fills the same list.
		mine.findViewById(R.id.text_setting_aboutmy_huitie).performClick();
		list = waitRows(mine, R.id.list, 1);
		assertEquals("郑州东区的夜景有多美？", rowText(list, 0, R.id.text_my_fa_title));
		assertEquals("下周也去看看。", rowText(list, 0, R.id.text_my_fa_content));
	}

	@Test
	public void myForumShowsTheChosenTabOnly() throws Exception {
		// the threads' page is answered only after the switch to the replies
		final CountDownLatch switched = new CountDownLatch(1);
		final Route[] threads = new Route[1];
		threads[0] = ContentServer.route("bbs.portal.example", "/phone_api.php", "mode=news.MyThread&method=get_list",
				new Route() {
					public Object answer(Request req) throws Exception {
						// The threads answer is held until the switch. await's result is ignored,
						// so after 10 seconds the answer goes out regardless.
						switched.await(10, TimeUnit.SECONDS);
						return threads[0].answer(req);
					}
				});
		signIn();
		SettingAboutMyAty mine = Robolectric.buildActivity(SettingAboutMyAty.class).setup().get();
		mine.findViewById(R.id.text_setting_aboutmy_huitie).performClick();
		switched.countDown();
		waitFor("both pages", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until two log lines exist under the LL tag, which this test reads as both
				// pages having been handled.
				return ShadowLog.getLogsForTag("LL").size() == 2;
			}
		});
		ListView list = waitRows(mine, R.id.list, 1);
		assertEquals("郑州东区的夜景有多美？", rowText(list, 0, R.id.text_my_fa_title));
		// With the server stopped, switching back to the threads tab must report the failed
		// request.
		ContentServer.stop();
		mine.findViewById(R.id.text_setting_aboutmy_fatie).performClick();
		waitToast("请求失败");
	}

	@Test
	public void enterALottery() throws Exception {
		SettingLotteryAty lotteries = tap(account(), R.id.rel_setting_personal_lottery);
		ListView list = waitRows(lotteries, R.id.list_setting_lottery, 2);
		// The first event's title carries its status suffix.
		assertEquals("五一读新闻赢大奖(进行中)", rowText(list, 0, R.id.item_title));
		shadowOf(list).performItemClick(0);
		SettingLotteryDetailAty detail = (SettingLotteryDetailAty) started();
		waitText(detail, R.id.text_setting_lottery_prize_1, "一等奖  平板电脑  (数量：1)");
		detail.findViewById(R.id.btn_setting_lottery_join).performClick();
		waitToast("参加抽奖成功，抽奖结果将在近期发布");
		list = waitRows(Robolectric.buildActivity(SettingLotteryAty.class).setup().get(), R.id.list_setting_lottery, 2);
		// The reloaded list's first row reflects the entry in its participant count.
		assertEquals("36人参与", rowText(list, 0, R.id.item_date));
	}

	@Test
	public void joinALotteryOnlyOnceLoaded() throws Exception {
		signIn();
		// The event id is passed as a String extra.
		Intent event = new Intent().putExtra("id", "1");
		// Builds the detail screen while its data cannot load.
		ContentServer.stop(); // the event does not arrive
		SettingLotteryDetailAty detail = Robolectric.buildActivity(SettingLotteryDetailAty.class, event).setup().get();
		detail.findViewById(R.id.btn_setting_lottery_join).performClick();
		// Before the event has loaded, joining does nothing, not even opening a progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
		ContentServer.start();
		detail = Robolectric.buildActivity(SettingLotteryDetailAty.class, event).setup().get();
		waitText(detail, R.id.text_setting_lottery_prize_1, "一等奖  平板电脑  (数量：1)");
		ContentServer.stop();
		// Once loaded, joining with the server down shows a dialog that must close after the
		// failure.
		detail.findViewById(R.id.btn_setting_lottery_join).performClick();
		waitDialogClosed();
	}

	@Test
	public void logOut() throws Exception {
		SettingPersonalLoggedAty account = account();
		account.findViewById(R.id.btn_setting_logout).performClick();
		assertTrue(account.isFinishing());
		assertNull(ConstantDahe.TOKEN);
		// Logging out leaves an empty string in the stored token, not a missing entry.
		assertEquals("", SharePreferenceUtil.obtainSharePreference("token"));
		tab.pause().resume();
		assertEquals("未登录", text(tab.get(), R.id.text_setting_personal_name));
	}

	/** Opens a reading setting, taps a choice, goes back and hands the result to the tab. */
	private void choose(int row, int choice, int back) throws Exception {
		tab.get().findViewById(row).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(tab.get()).getNextStartedActivityForResult();
		Activity screen = Robolectric.buildActivity(Class.forName(opened.intent.getComponent().getClassName())
				.asSubclass(Activity.class), opened.intent).setup().get();
		screen.findViewById(choice).performClick();
		screen.findViewById(back).performClick();
		assertTrue(screen.isFinishing());
		// The result carries no data, so the tab's label can only change by reading the saved
		// preference.
		shadowOf(tab.get()).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void textSize() throws Exception {
		choose(R.id.setting_textSize, R.id.rel_text_large, R.id.btn_setting_textsize_back);
		assertEquals("大", text(tab.get(), R.id.text_setting_size));
		// The large choice is stored as "large" and shown on the tab with its own label.
		assertEquals("large", dahe().getString("textSize", null));
	}

	@Test
	public void readingMode() throws Exception {
		choose(R.id.setting_readMode, R.id.rel_mode_nopic, R.id.btn_setting_readmode_back);
		assertEquals("无图", text(tab.get(), R.id.text_setting_readMode));
		// The no-picture mode is stored as false under "readMode".
		assertFalse(dahe().getBoolean("readMode", true));
	}

	@Test
	public void pushOnAndOff() throws Exception {
		View push = tab.get().findViewById(R.id.setting_newsPush);
		push.performClick();
		// The negative answer leaves push on in all three places.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dahe().getBoolean("newsPush", false) && BaseApplicationDahe.newsPush && tab.get().isNewsPush);
		push.performClick();
		// The positive answer switches push off in all three places.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dahe().getBoolean("newsPush", true) || BaseApplicationDahe.newsPush || tab.get().isNewsPush);
	}

	@Test
	public void clearTheCache() throws Exception {
		tab.get().findViewById(R.id.setting_wipeCash).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("清理缓存成功！", ShadowToast.getTextOfLatestToast());
		// Long.parseLong throws if the entry is empty or not a number.
		long lastStart = Long.parseLong(SharePreferenceUtil.obtainSharePreference("lastStartTime"));
		// Clearing the cache moves the stored start time back by at least 1,000,000,000 ms, about
		// 11.6 days, since 1,000,000,000 / 86,400,000 ≈ 11.57.
		assertTrue(System.currentTimeMillis() - lastStart >= 1000000000L);
	}

	@Test
	public void versionAndAbout() throws Exception {
		// The version screen shows the app name followed by its version name.
		assertEquals("大河新闻 1.0", text(tap(tab.get(), R.id.setting_version), R.id.text_version_name));
		Activity about = tap(tab.get(), R.id.setting_about);
		assertTrue(about instanceof SettingAboutAty);
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void recommendedApps() throws Exception {
		SettingRecommend apps = tap(tab.get(), R.id.setting_recommend);
		ListView list = waitRows(apps, R.id.setting_recommend_listview, 2);
		assertEquals("大河报", rowText(list, 0, R.id.text_recommend_name));
		// a device without the stock browser opens the link in the browser it has
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://app.portal.example:90/apps/dahebao.apk")), browser);
		// With activity checking on, starting an Intent that nothing resolves throws, so the click
		// must send the action and data registered above.
		shadowOf(app).checkActivities(true);
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://app.portal.example:90/apps/dahebao.apk", open.getDataString());
	}

	@Test
	public void loginErrors() throws Exception {
		SettingLogin login = Robolectric.buildActivity(SettingLogin.class).setup().get();
		// An empty name is rejected on the field itself, before any request is sent.
		login.findViewById(R.id.btn_setting_login_login).performClick();
		assertEquals("请填写用户名！", ((EditText) login.findViewById(R.id.edittext_setting_login_name)).getError());
		type(login, R.id.edittext_setting_login_name, "reader");
		type(login, R.id.edittext_setting_login_pwd, "wrong");
		login.findViewById(R.id.btn_setting_login_login).performClick();
		waitToast("用户名或密码错误");
		// A wrong password keeps the user signed out and the login screen open.
		assertNull(ConstantDahe.TOKEN);
		assertFalse(login.isFinishing());
		ContentServer.stop();
		login.findViewById(R.id.btn_setting_login_login).performClick();
		// A network failure gets its own toast, and its progress dialog still closes.
		waitToast("登录失败！");
		waitDialogClosed();
	}

	@Test
	public void registerErrors() throws Exception {
		SettingRegister form = Robolectric.buildActivity(SettingRegister.class).setup().get();
		type(form, R.id.edit_setting_login_name, "reader");
		type(form, R.id.edit_setting_login_pwd, "secret1");
		type(form, R.id.edit_setting_login_pwd2, "secret2");
		form.findViewById(R.id.btn_setting_register).performClick();
		// The mismatch error is set on the first password field, not on the confirmation field.
		assertEquals("两次密码不一致！", ((EditText) form.findViewById(R.id.edit_setting_login_pwd)).getError());
		type(form, R.id.edit_setting_login_pwd2, "secret1");
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		form.findViewById(R.id.btn_setting_register).performClick();
		// With matching passwords and the box ticked, an existing name is refused by the server.
		waitToast("用户名已存在");
		assertNull(ConstantDahe.TOKEN);
		assertFalse(form.isFinishing());
	}

	@Test
	public void loggedOutGuards() throws Exception {
		assertEquals("未登录", text(tab.get(), R.id.text_setting_personal_name));
		// While signed out, the personal-centre row opens the screen with login and register
		// choices.
		assertTrue(tap(tab.get(), R.id.relativelayout_setting_personalcenter) instanceof SettingPersonalCenter);
		// A token the stub never issued makes the forum screen show a parse error and an empty
		// list with an adapter.
		ConstantDahe.TOKEN = "not-handed-out";
		SettingAboutMyAty mine = Robolectric.buildActivity(SettingAboutMyAty.class).setup().get();
		waitToast("解析出错！");
		assertEquals(0, ((ListView) mine.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void preferenceDefaults() throws Exception {
		// An empty preference file exercises every default at once.
		dahe().edit().clear().commit();
		// Reloads the static settings from the now empty file before a fresh tab is built.
		ConstantDahe.getSetting(app);
		SettingAty fresh = Robolectric.buildActivity(SettingAty.class).setup().get();
		// Defaults: push on, offline off, medium text size, pictures shown.
		assertTrue(fresh.isNewsPush);
		assertFalse(fresh.isOutline);
		assertEquals("中", text(fresh, R.id.text_setting_size));
		assertEquals("图片", text(fresh, R.id.text_setting_readMode));
	}

	@Test
	public void offlineOnMobileDataAsksFirst() throws Exception {
		// Mobile data, not wifi, so turning on offline download asks first.
		network(ConnectivityManager.TYPE_MOBILE, true);
		View offline = tab.get().findViewById(R.id.setting_offLine);
		offline.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// The positive answer stores the setting and sets the application's flag.
		assertTrue(dahe().getBoolean("outline", false) && BaseApplicationDahe.outline);
		offline.performClick();
		offline.performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// After the next tap, the following tap asks again, and a negative answer leaves the
		// preference, the application flag and the tab field all off.
		assertFalse(dahe().getBoolean("outline", true) || BaseApplicationDahe.outline || tab.get().isOutline);
	}

	@Test
	public void offlineReceiverWaitsForWifi() throws Exception {
		// Offline download is on, but the only network is mobile data.
		BaseApplicationDahe.outline = true;
		network(ConnectivityManager.TYPE_MOBILE, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// On mobile data the receiver shows no toast, so no offline download begins.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
