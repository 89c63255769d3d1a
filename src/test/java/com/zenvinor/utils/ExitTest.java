/*
 * Checks that Exit's pressed state is seen by any new instance and lasts about one second of
 * main-looper time.
 */
package com.zenvinor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.zenvinor.base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExitTest {

	@Test
	public void secondPressWithinOneSecondIsSeenByAFreshInstance() {
		new Exit().doExitInOneSecond();
		assertTrue(new Exit().isExit());

		ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
		// 900 ms stays within the second; another 200 ms (1100 ms in total) passes it, so a fresh
		// Exit reports false.
		looper.idleFor(Duration.ofMillis(900));
		assertTrue(new Exit().isExit());
		looper.idleFor(Duration.ofMillis(200));
		assertFalse(new Exit().isExit());
	}
}
