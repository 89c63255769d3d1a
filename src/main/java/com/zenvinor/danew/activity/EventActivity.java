/*
 * Loads one event by the integer "id" extra and fills a scrolling detail page with its title, HTML
 * body, times, address and member count. init sends a get_event request, and BangDetailJsonHandler
 * takes the first object of the response's "info" array, maps it with Gson, fills the views, sets
 * status to 1 and swaps the progress bar for the content. Once status is 1, the attend views open
 * the sign-up screen with request code 100, and onActivityResult marks the user as joined when it
 * returns RESULT_OK. Before that, a tap gives a login prompt or the msg toast.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.EventDetailBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.ForumUtil;
import com.zenvinor.image.WebImage;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邦事
 * 
 */

public class EventActivity extends BaseActivityDahe {
	TextView subject, pastdate, start_time, end_time, join_start_time,
			join_end_time, address, num, contact, phone, paymethod, actmodel,
			fees, hd_status, my_status, btnAttend, textAttend, text1, text2,
			text3, text4, text5, text6, text7, text8, text9;

	Button btnBack;
	WebView webView;
	ScrollView scroll;
	ProgressBar bar;
	// interface
	CommunityApi api;
	// 其他
	String tid, msg;
	int status;
	String[] signupTypes;
	TextView[] texts;
	TextView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each attend view gets its own listener instance; both act the same, since the listener
		// reads only activity fields.
		btnAttend.setOnClickListener(new AttendOnClickListener());
		textAttend.setOnClickListener(new AttendOnClickListener());
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 报名页面返回时检查requestCode和resultCode
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果requestCode和resultCode都没有问题，则标记为已参加
		if (requestCode == 100 && resultCode == RESULT_OK) {
			my_status.setText("（已参加）");
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_aty_detail);
	}

	@Override
	public void findViewById() {
		btnAttend = (TextView) this.findViewById(R.id.btnAttend);
		textAttend = (TextView) this.findViewById(R.id.text_aty_detail_attend);
		subject = (TextView) this.findViewById(R.id.text_aty_detail_title);
		pastdate = (TextView) this.findViewById(R.id.text_aty_detail_time);
		content = (TextView) this.findViewById(R.id.text_aty_detail_content);
		start_time = (TextView) this
				.findViewById(R.id.text_aty_detail_start_time);
		end_time = (TextView) this.findViewById(R.id.text_aty_detail_end_time);
		join_start_time = (TextView) this
				.findViewById(R.id.text_aty_detail_join_start_time);
		join_end_time = (TextView) this
				.findViewById(R.id.text_aty_detail_join_end_time);
		address = (TextView) this.findViewById(R.id.text_aty_detail_address);
		num = (TextView) this.findViewById(R.id.text_aty_detail_people_count);
		contact = (TextView) this.findViewById(R.id.text_aty_detail_contact);
		phone = (TextView) this.findViewById(R.id.text_aty_detail_phone);
		paymethod = (TextView) this
				.findViewById(R.id.text_aty_detail_pay_method);
		actmodel = (TextView) this.findViewById(R.id.text_aty_detail_type);
		fees = (TextView) this.findViewById(R.id.text_aty_detail_fees);
		hd_status = (TextView) this.findViewById(R.id.text_hd_status);
		my_status = (TextView) this.findViewById(R.id.text_my_status);
		btnBack = (Button) this.findViewById(R.id.btn_aty_detail_back);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.web_content);
		scroll = (ScrollView) findViewById(R.id.scrollView1);
		text1 = (TextView) this.findViewById(R.id.text1);
		text2 = (TextView) this.findViewById(R.id.text2);
		text3 = (TextView) this.findViewById(R.id.text3);
		text4 = (TextView) this.findViewById(R.id.text4);
		text5 = (TextView) this.findViewById(R.id.text5);
		text6 = (TextView) this.findViewById(R.id.text6);
		text7 = (TextView) this.findViewById(R.id.text7);
		text8 = (TextView) this.findViewById(R.id.text8);
		text9 = (TextView) this.findViewById(R.id.text9);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void init() {
		api = new CommunityApi(getApplicationContext());
		// A missing "id" extra yields "0", which is still sent as the event id.
		tid = String.valueOf(getIntent().getIntExtra("id", 0));
		System.out.println("LL--tid:" + tid);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_event");
		params.put("id", tid);
		// The query carries json=get_event and the id, e.g. id 42 sends json=get_event&id=42 to
		// baseUrl.
		client.get(BaseApplicationDahe.baseUrl, params, new BangDetailJsonHandler());
	}

	// 内部类下载活动详情
	private class BangDetailJsonHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(String content) {
			try {
				System.out.println("LL--resp:" + content);
				// The raw body is parsed by hand. Invalid JSON, a missing "info" key or an empty
				// array throws JSONException, and the progress bar stays in place.
				JSONObject response = new JSONObject(content);
				JSONArray info = response.getJSONArray("info");
				JSONObject event = info.getJSONObject(0);
				// 解析JSON
				Gson gson = new Gson();
				// toString(2) only adds indentation, which Gson ignores when it maps fields onto
				// EventDetailBean.
				EventDetailBean bean = gson.fromJson(event.toString(2),
						EventDetailBean.class);
				subject.setText(bean.getTitle());
				new ForumUtil();
				// With a null base URL the page loads as about:blank, so relative URLs in the body
				// resolve against that.
				webView.loadDataWithBaseURL(null,bean.getContent(), "text/html", "UTF-8", null);
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent it = new Intent(Intent.ACTION_VIEW);
					    it.setData(Uri.parse(url));
					    startActivity(it);
					    return true;
					} 
				});

				// status is set before the times are parsed. If a time field later fails to parse,
				// attendance still opens sign-up while the content stays hidden.
				status = 1;

				// Times arrive as strings of seconds; multiplying by 1000 gives the milliseconds
				// DateFormat expects, e.g. "90" becomes 90000. kk is the hour counted 1–24.
				start_time.setText(DateFormat.format("MM月dd kk:mm",
						Long.parseLong(bean.getStart_time()) * 1000));
				end_time.setText(DateFormat.format("MM月dd kk:mm",
						Long.parseLong(bean.getEnd_time()) * 1000));
				join_start_time.setText(DateFormat.format("MM月dd kk:mm",
						Long.parseLong(bean.getJoin_start_time()) * 1000));
				join_end_time.setText(DateFormat.format("MM月dd kk:mm",
						Long.parseLong(bean.getJoin_end_time()) * 1000));
				address.setText(bean.getAddress());
				num.setText(bean.getMember_num());
				// The content is revealed only when every step above has succeeded.
				bar.setVisibility(View.GONE);
				scroll.setVisibility(View.VISIBLE);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private class AttendOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// status stays 0 until a detail response has been parsed, so early taps take the else
			// branch.
			if (status == 1) {
				Intent intent = new Intent(getApplicationContext(),
						NewsAtyAttendAty.class);
				// fees is passed on as whatever text the fees view shows at the time.
				intent.putExtra("fees", fees.getText());
				intent.putExtra("tid", tid);
				// 打开报名页面，并希望获取返回数据
				startActivityForResult(intent, 100);
			} else {

				// Only a null TOKEN counts as logged out here; an empty one falls through to the
				// msg toast.
				if (ConstantDahe.TOKEN == null) {
					// 用户未登录
					Toast.makeText(getApplicationContext(), "您还未登录。",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(),
							SettingLogin.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 接口 | 获取webView远程图片
	private class MyImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			WebImage wi = new WebImage(source);
			Bitmap bit = wi.getBitmap(getApplicationContext());
			Drawable drawable = new BitmapDrawable(bit);
			// Html.fromHtml calls getDrawable for each img source, and a Drawable draws nothing
			// until its bounds are set, so the bounds take the bitmap's own size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	}
}
