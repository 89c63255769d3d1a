/*
 * Plays one fixed embedded video by loading an iframe snippet into a web view that has no zoom
 * controls. No data is fetched; init configures the view and loads the markup.
 */
package com.zenvinor.danew.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import cn.dahe.news.R;

import com.zenvinor.danew.custom.NoZoomControllWebView;

public class VideoDetailAty extends BaseActivityDahe {
	private NoZoomControllWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.video_detail);
	}

	@Override
	public void findViewById() {
		webView = (NoZoomControllWebView) findViewById(R.id.webview_video_detail);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void init() {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript and plugins are switched on because the embedded iframe player needs them to
		// run.
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		String video = "<iframe height=498 width=510 src=\"http://player.youku.com/embed/XNTY3MDU0MjU2\" frameborder=0 allowfullscreen></iframe>";
		// loadData renders the string as an HTML document with the given MIME type and encoding,
		// without a base URL.
		webView.loadData(video, "text/html", "utf-8");
		
	}

	

}
