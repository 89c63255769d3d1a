package com.zenvinor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live screens, the one the user sees last.
 */
public class ActivityStack {

	private final List<Activity> activities = new ArrayList<Activity>();

	public void pushActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Simple class name of the top screen, "" when there is none. */
	public String getCurrentActivityName() {
		if (activities.isEmpty()) {
			return "";
		}
		return activities.get(activities.size() - 1).getClass().getSimpleName();
	}
}
