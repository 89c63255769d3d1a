/*
 * Tells whether exit was already requested within the last second: doExitInOneSecond sets a flag
 * shared by all instances, and a task posted to the main looper clears it after 1000 ms.
 */
package com.zenvinor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Press-twice-to-exit window. The state is shared by every instance.
 */
public class Exit {

	private static boolean isExit = false;

	private static final Runnable RESET = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(RESET);
		handler.postDelayed(RESET, 1000);
	}
}
