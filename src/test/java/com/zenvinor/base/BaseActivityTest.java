/*
 * Checks three things against the app's BaseApplication. The first is the order in which
 * BaseActivity's onCreate runs its template hooks, seen through a subclass that records each call
 * in a string. The second is which screen the application's ActivityStack names as current through
 * resume, pause and destroy. The third is that the three progress dialog ids show a dialog with a
 * progress bar and can be dismissed.
 */
package com.zenvinor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

	public static class FirstScreen extends BaseActivity {
		/**
		 * Each hook appends its own mark, so the string ends up recording the order in which the
		 * hooks were called.
		 */
		String steps = "";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The mark is added only after super.onCreate returns. The expected text therefore
			// shows that every hook ran inside it. The missing "|server" shows that
			// getDataFromServer was not called.
			steps += "|created";
		}

		@Override
		public void setContentLayout() {
			// Records whether mIntent and a positive screen width were already set when the layout
			// hook ran.
			steps += "layout(" + (mIntent != null) + "," + (screenWidth > 0) + ")";
			setContentView(new LinearLayout(this));
		}

		@Override
		public void findViewById() {
			steps += "|views";
		}

		@Override
		public void init() {
			steps += "|init";
		}

		@Override
		public void getDataFromServer() {
			steps += "|server";
		}
	}

	/**
	 * A separate class, so the stack can tell the two screens apart by name.
	 */
	public static class SecondScreen extends FirstScreen {
	}

	@Test
	public void onCreateRunsTheTemplateInOrderWithoutFetching() {
		FirstScreen screen = Robolectric.buildActivity(FirstScreen.class).setup().get();
		assertEquals("layout(true,true)|views|init|created", screen.steps);
	}

	@Test
	public void activityStackNamesTheLastResumedLiveScreen() {
		ActivityController<FirstScreen> first = Robolectric.buildActivity(FirstScreen.class).setup();
		ActivityStack stack = ((BaseApplication) first.get().getApplication()).getActivityManager();
		assertEquals("FirstScreen", stack.getCurrentActivityName());

		ActivityController<SecondScreen> second = Robolectric.buildActivity(SecondScreen.class).setup();
		assertEquals("SecondScreen", stack.getCurrentActivityName());

		// Resuming the first screen again makes it current. Destroying it hands back to the
		// second, and popping it afterwards changes nothing. Once both are destroyed the name is
		// an empty string.
		first.pause().resume();
		assertEquals("FirstScreen", stack.getCurrentActivityName());

		first.pause().stop().destroy();
		assertEquals("SecondScreen", stack.getCurrentActivityName());
		stack.popActivity(first.get());
		assertEquals("SecondScreen", stack.getCurrentActivityName());

		second.pause().stop().destroy();
		assertEquals("", stack.getCurrentActivityName());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void progressDialogsShowAndDismiss() {
		FirstScreen screen = Robolectric.buildActivity(FirstScreen.class).setup().get();
		// For each id: it shows, the newest dialog holds the progressBar view, and dismissing it
		// with the same id hides it.
		for (int id : new int[] { BaseActivity.DIALOG_LOADING, BaseActivity.DIALOG_SUBMIT, BaseActivity.DIALOG_PICTURE }) {
			screen.showDialog(id);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertNotNull(dialog);
			assertTrue(dialog.isShowing());
			assertNotNull(dialog.findViewById(cn.dahe.news.R.id.progressBar));
			screen.dismissDialog(id);
			assertFalse(dialog.isShowing());
		}
	}
}
