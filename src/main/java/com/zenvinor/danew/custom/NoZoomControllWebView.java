/*
 * Both constructors call init, so the zoom settings apply however the view is created.
 */
package com.zenvinor.danew.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that zooms by gesture but shows no zoom buttons.
 */
public class NoZoomControllWebView extends WebView {

	public NoZoomControllWebView(Context context) {
		super(context);
		init();
	}

	public NoZoomControllWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from Honeycomb (API 11), so older devices keep the
		// on-screen buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		}
	}
}
