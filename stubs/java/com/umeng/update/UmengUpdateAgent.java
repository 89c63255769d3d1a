/*
 * Stand-in for the Umeng update SDK: there is no update service here, so the check finds no
 * update and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** Checks for a newer version of the app; none is ever found. */
	public static void update(Context context) {
	}
}
