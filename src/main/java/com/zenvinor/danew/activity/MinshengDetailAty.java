/*
 * Shows one community article whose id arrives in the "article_id" intent extra. init creates the
 * CommunityApi, reads the id and applies text sizes from ConstantDahe. After super.onCreate,
 * onCreate wires the back button and fetches api.getMinShengDetail(article_id) as JSON. On
 * success, article_info supplies the subject, postdate and username for the text views and the
 * HTML content for the WebView. Links tapped in the WebView are handed to an external viewer.
 * setContent with getImageHtml replaces [attachment=id] markers with img tags.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MinshengDetailAty extends BaseActivityDahe {

	TextView textDetailTitle;
	TextView textDetailTime;
	TextView textDetailAuthor;
	WebView webContent;
	TextView textDetailContract;
	TextView textDetailContractMethod;
	Button btnBack;
	CommunityApi api;

	/**
	 * Null when the intent has no "article_id" extra.
	 */
	String article_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// btnBack and api are used right after super.onCreate, so findViewById and init must both
		// have run inside it.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println(api.getMinShengDetail(article_id));
		client.get(api.getMinShengDetail(article_id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// All four keys, content included, are read before any view is set, so one
						// missing key leaves the whole screen blank and only prints a stack trace.
						JSONObject article_info = null;
						try {
							article_info = response
									.getJSONObject("article_info");
							String title = article_info.getString("subject");
							String post_date = article_info
									.getString("postdate");
							System.out
									.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk"
											+ post_date);
							String author = article_info.getString("username");
							System.out.println(article_info
									.getString("content"));

							textDetailTitle.setText(title);
							textDetailTime.setText(post_date);
							textDetailAuthor.setText(author);

							String html = article_info.getString("content");
							webContent.setBackgroundColor(getResources()
									.getColor(R.color.background));
							webContent
									.getSettings()
									.setLayoutAlgorithm(
											WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							// Returning true after starting ACTION_VIEW stops the WebView from
							// loading the link itself; the URL opens in whatever app handles it.
							webContent.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									// 在默认浏览器或Google浏览器中打开网页
									Intent it = new Intent(Intent.ACTION_VIEW);
									it.setData(Uri.parse(url));
									startActivity(it);
									return true;
								}
							});
							// Because the base URL is null, relative image or link paths in the
							// content have no site to resolve against.
							webContent.loadDataWithBaseURL(null, html,
									"text/html", "UTF-8", null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.minsheng_detail);

	}

	@Override
	public void findViewById() {
		textDetailTitle = (TextView) findViewById(R.id.text_detail_title);
		textDetailTime = (TextView) findViewById(R.id.text_detail_time);
		textDetailAuthor = (TextView) findViewById(R.id.text_detail_author);
		webContent = (WebView) findViewById(R.id.web_content);
		textDetailContract = (TextView) findViewById(R.id.text_detail_contract);
		textDetailContractMethod = (TextView) findViewById(R.id.text_detail_contract_method);
		btnBack = (Button) findViewById(R.id.btn_back);

	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		api = new CommunityApi(getApplicationContext());
		article_id = this.getIntent().getStringExtra("article_id");
		// Needs the views from findViewById, since it sets their text sizes.
		initTextSize();
	}

	private void initTextSize() {
		// The floats go to setTextSize, which reads them as sp units; the title gets its own size
		// and every other text view shares the content size.
		float title_size = ConstantDahe.getTitleSize(getApplicationContext());
		float content_size = ConstantDahe
				.getContentSize(getApplicationContext());
		System.out.println("title:" + title_size);
		System.out.println("content:" + content_size);
		textDetailTitle.setTextSize(title_size);
		textDetailTime.setTextSize(content_size);
		textDetailAuthor.setTextSize(content_size);
		textDetailContract.setTextSize(content_size);
		textDetailContractMethod.setTextSize(content_size);
	}

	/**
	 * Walks the keys of jsonObj as attachment ids paired with image URLs in two parallel arrays,
	 * then replaces each "[attachment=<id>]" in content. For example, {"12":"a.jpg"} turns
	 * "x[attachment=12]y" into "x<img src='a.jpg' />y".
	 */
	private String setContent(String content, JSONObject jsonObj) {
		String imgIds[] = new String[jsonObj.length()];
		String imgUrls[] = new String[imgIds.length];
		Iterator<String> i = jsonObj.keys();
		int sum = 0;
		while (i.hasNext()) {
			imgIds[sum] = i.next();
			try {
				imgUrls[sum] = jsonObj.getString(imgIds[sum]);
				System.out.println(imgUrls[sum]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sum++;
		}
		for (int j = 0; j < imgIds.length; j++) {
			content = content.replace("[attachment=" + imgIds[j] + "]",
					getImageHtml(imgUrls[j]));
		}
		System.out.println(content);
		return content;
	}

	/**
	 * The URL is placed inside single quotes in the src attribute exactly as given.
	 */
	private String getImageHtml(String imgUrl) {
		return "<img src='" + imgUrl + "' />";
	}
}
