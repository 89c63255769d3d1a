package com.zenvinor.base;

import android.app.Application;

/**
 * Application that owns the stack of live screens.
 */
public class BaseApplication extends Application {

	public static String mAppName = "DaHeNews";

	private final ActivityStack activityStack = new ActivityStack();

	public ActivityStack getActivityManager() {
		return activityStack;
	}
}
