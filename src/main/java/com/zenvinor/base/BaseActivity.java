/*
 * Template for every screen. onCreate records the starting intent and display size, then calls
 * setContentLayout, findViewById and init in that order, so init can use the views and mIntent.
 * Each screen moves to the top of the application's ActivityStack when it resumes and is removed
 * when destroyed. The casts require the app's Application to be a BaseApplication.
 */
package com.zenvinor.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.zenvinor.framework.R;

/**
 * Base of every screen: onCreate runs setContentLayout, findViewById and init in that order,
 * the screen is kept on the application's activity stack while it lives, and the progress
 * dialogs 101, 103 and 105 are created here.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public static final int DIALOG_LOADING = 101;
	public static final int DIALOG_SUBMIT = 103;
	public static final int DIALOG_PICTURE = 105;

	protected Intent mIntent;
	protected SharedPreferences mSharedPreferences;
	protected int screenWidth;
	protected int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		// Pixel size of the display, taken before the layout is set.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		setContentLayout();
		findViewById();
		init();
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void init();

	/**
	 * Every screen must declare it, but nothing here calls it; subclasses call it themselves when
	 * they need data.
	 */
	public abstract void getDataFromServer();

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		// After the framework's resume, the screen is pushed; pushActivity removes it first, so
		// returning to an older screen moves it to the top instead of listing it twice.
		super.onResume();
		((BaseApplication) getApplication()).getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).getActivityManager().popActivity(this);
		// The screen leaves the stack before the framework destroys it.
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// All three ids share one untitled progress layout that back can cancel; any other id goes
		// to the framework.
		switch (id) {
		case DIALOG_LOADING:
		case DIALOG_SUBMIT:
		case DIALOG_PICTURE:
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.progress_dialog);
			dialog.setCancelable(true);
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}
}
