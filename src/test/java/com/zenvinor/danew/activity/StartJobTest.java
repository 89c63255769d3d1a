/*
 * Drives the splash screen LoadingAty under Robolectric and checks where it leads and what it
 * leaves in static state. The @Before hook grants the phone-state permission and fixes the device
 * id, which the first-start test later looks up in the stub server's "stat" records.
 * nextScreenAfterSplash builds the splash activity and polls, through the inherited waitFor, until
 * a next activity has been started and the splash is finishing. The other tests commit shared
 * preferences first, then build LoadingAty or rerun the application's onCreate, and read the
 * values copied into static fields.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.stubserver.Store;

/** The start: LoadingAty, then the guide on first use or the main screen after. */
public class StartJobTest extends ServerTest {

	private Application app;

	@Before
	public void grantPhoneState() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The same device id is later searched for in the "stat" table, so the first-start report
		// can be matched to this device.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
	}

	private Intent nextScreenAfterSplash() throws Exception {
		final LoadingAty loading = Robolectric.buildActivity(LoadingAty.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor("the splash timer", new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					// The started intent is kept once seen, because getNextStartedActivity takes
					// it off Robolectric's queue; later polls only wait for the splash to finish.
					next[0] = shadowOf(app).getNextStartedActivity();
				}
				return next[0] != null && loading.isFinishing();
			}
		});
		return next[0];
	}

	@Test
	public void firstStartShowsTheGuideAndReportsTheDevice() throws Exception {
		assertEquals(NavigationAty.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
		waitFor("the stat call", new Callable<Boolean>() {
			public Boolean call() {
				return Store.find("stat", "imei", "864000000000001") != null;
			}
		});
	}

	@Test
	public void laterStartOpensTheMainScreenWithTheSavedReadingSettings() throws Exception {
		app.getSharedPreferences("Dahe", Context.MODE_PRIVATE).edit().putString("textSize", "large")
				.putBoolean("readMode", false).commit();
		// Running the application's onCreate again makes it load the preferences just committed,
		// which the static fields checked below reflect.
		app.onCreate();

		assertEquals(IndexAty.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
		assertEquals("large", BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL);
		assertFalse(BaseApplicationDahe.SHOW_PIC);
		// With textSize "large", the title size must equal the title_large dimension exactly
		// (delta 0).
		assertEquals(app.getResources().getDimension(R.dimen.title_large), ConstantDahe.getTitleSize(app), 0f);
	}

	@Test
	public void savedTokenIsRestoredAndAnEmptyOneLogsOut() throws Exception {
		SharePreferenceUtil.commitSharePreference("token", "t-123");
		SharePreferenceUtil.commitSharePreference("username", "reader");
		Robolectric.buildActivity(LoadingAty.class).setup();
		assertEquals("t-123", ConstantDahe.TOKEN);
		assertEquals("reader", ConstantDahe.USERNAME);

		// An empty token counts as signed out: the next splash run sets both TOKEN and USERNAME to
		// null, although a username is still stored.
		SharePreferenceUtil.commitSharePreference("token", "");
		Robolectric.buildActivity(LoadingAty.class).setup();
		assertNull(ConstantDahe.TOKEN);
		assertNull(ConstantDahe.USERNAME);
	}
}
