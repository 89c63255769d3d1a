/*
 * Shows one community activity's details and lets the user sign up for it. init starts two
 * asynchronous GET requests, with endpoints chosen by the "type" extra. BangDetailJsonHandler
 * fills the text views and WebView, then swaps the progress bar for the scroll view.
 * AtySignUpJsonHandler stores the sign-up types, message and status in fields that
 * AttendOnClickListener reads when either attend view is clicked. A successful return from the
 * attend screen under request code 100 relabels the user's status as joined.
 */
package com.zenvinor.danew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.BangAtyDetailBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.ForumUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class CommunityAtyDetailAty extends BaseActivityDahe{

	/**
	 * Bound in findViewById; every view here except subject, hd_status and my_status is also
	 * collected into texts by init for uniform text sizing.
	 */
	TextView pastdate, subject, fees, start_time, end_time, join_start_time, join_end_time, address, num, contact, phone, paymethod, actmodel, hd_status, my_status;
	TextView[] texts;
	/**
	 * Both come from intent extras in init; tid identifies the activity in every request, and type
	 * picks the endpoint family and is forwarded to the attend screen.
	 */
	String tid,type;
	Button btnBack;
	ProgressBar bar;
	/**
	 * signupTypes, signupStatus and msg are written only by AtySignUpJsonHandler and read only by
	 * AttendOnClickListener.
	 */
	String[] signupTypes;
	int signupStatus;
	String msg;
	ScrollView scroll;
	TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, btnAttend ,textAttend;
	CommunityApi api;
	WebView content;


	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_aty_detail);
	}

	@Override
	public void findViewById(){
		btnAttend = (TextView)this.findViewById(R.id.btnAttend);//参加活动
		textAttend = (TextView)this.findViewById(R.id.text_aty_detail_attend);
		subject = (TextView) this.findViewById(R.id.text_aty_detail_title);
		pastdate = (TextView) this.findViewById(R.id.text_aty_detail_time);
		content = (WebView) this.findViewById(R.id.web_content);
		start_time = (TextView) this.findViewById(R.id.text_aty_detail_start_time);
		end_time = (TextView) this.findViewById(R.id.text_aty_detail_end_time);
		join_start_time = (TextView) this.findViewById(R.id.text_aty_detail_join_start_time);
		join_end_time = (TextView) this.findViewById(R.id.text_aty_detail_join_end_time);
		address = (TextView) this.findViewById(R.id.text_aty_detail_address);
		num = (TextView) this.findViewById(R.id.text_aty_detail_people_count);
		contact = (TextView) this.findViewById(R.id.text_aty_detail_contact);
		phone = (TextView) this.findViewById(R.id.text_aty_detail_phone);
		paymethod = (TextView) this.findViewById(R.id.text_aty_detail_pay_method);
		actmodel = (TextView) this.findViewById(R.id.text_aty_detail_type);
		fees = (TextView) this.findViewById(R.id.text_aty_detail_fees);
		hd_status = (TextView)this.findViewById(R.id.text_hd_status);
		my_status = (TextView)this.findViewById(R.id.text_my_status);
		btnBack = (Button) this.findViewById(R.id.btn_aty_detail_back);
		bar = (ProgressBar)this.findViewById(R.id.progressBar1);
		scroll = (ScrollView)this.findViewById(R.id.scrollView1);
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
		// Built here rather than at field declaration because the views are only non-null after
		// findViewById has bound them.
		texts = new TextView[]{pastdate, fees, start_time, end_time, join_start_time, join_end_time, address, num, contact, phone, paymethod, actmodel,text1, text2, text3, text4, text5, text6, text7, text8, text9};
		float tSize = ConstantDahe.getTitleSize(getApplicationContext());
		float cSize = ConstantDahe.getContentSize(getApplicationContext());
		// The subject gets the title size; hd_status and my_status are left out of texts and keep
		// their layout size.
		subject.setTextSize(tSize);
		for(int i = 0; i< texts.length; i++) {
			texts[i].setTextSize(cSize);
		}
		api = new CommunityApi(getApplicationContext());
		Intent intent = this.getIntent();
		tid = intent.getStringExtra("tid");
		System.out.println("tid:" + tid);
		// The type extra must be present: a null type makes the equals call below throw.
		type = intent.getStringExtra("type");
		AsyncHttpClient client = new AsyncHttpClient();
		// Any value other than "bang", not just a specific one, selects the DaHe endpoints. The
		// two requests run concurrently, so either handler may finish first and neither depends on
		// the other.
		if(!type.equals("bang")) {
			client.get(api.getDaHeDetail(tid), new BangDetailJsonHandler());
			client.get(api.getDaheSignupType(tid), new AtySignUpJsonHandler());
		} else {
			client.get(api.getBangDetail(tid), new BangDetailJsonHandler());//请求活动详情的JSON
			client.get(api.getBangSignupType(tid), new AtySignUpJsonHandler());
		}
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads whatever the phone view shows at click time; before the detail response
				// arrives this is the layout's text, so the dialer gets that.
				String tel=phone.getText().toString();
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One listener class serves both attend views, so both behave the same and share the
		// sign-up state.
		btnAttend.setOnClickListener(new AttendOnClickListener());
		textAttend.setOnClickListener(new AttendOnClickListener());
		LinearLayout backReal = (LinearLayout)findViewById(R.id.linear_back);
		// Finishes with a slide-out animation, removes this screen from the application's activity
		// manager unless it is the current top activity, then brings up IndexAty; SINGLE_TOP
		// reuses that screen if it is already on top.
		backReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityAtyDetailAty.this.finish();		
				CommunityAtyDetailAty.this.overridePendingTransition(
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication baseApplication=(BaseApplication)getApplication();
				String actName = baseApplication.getActivityManager().getCurrentActivityName();
				boolean isExitFlag = CommunityAtyDetailAty.this.isTopActivity(actName);
				if(isExitFlag){
				}else{
					baseApplication.getActivityManager().popActivity(CommunityAtyDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),  IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		// Unlike the linear_back view, this button only finishes, with no custom animation and no
		// return to IndexAty.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityAtyDetailAty.this.finish();
			}});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the startActivityForResult call in AttendOnClickListener; cancelled or
		// failed sign-ups leave the label as is.
		if(requestCode == 100 && resultCode == RESULT_OK) {

			System.out.println("============================");

			my_status.setText("（已参加）");
		}
	}
	/**
	 * 活动详情信息的处理
	 */
	private class BangDetailJsonHandler  extends JsonHttpResponseHandler{

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);		
			JSONObject bangDetail;
			try {
				System.out.println("resp:" + response);
				// A response without thread_info throws JSONException, so the progress bar stays
				// visible and the content never appears.
				bangDetail = response.getJSONObject("thread_info");
				Gson gson = new Gson();
				// The object is turned back into a JSON string so Gson can map it onto
				// BangAtyDetailBean.
				BangAtyDetailBean bd = gson.fromJson("" + bangDetail, BangAtyDetailBean.class);
				subject.setText(bd.getSubject());
				pastdate.setText(bd.getPastdate());
				content.setBackgroundColor(getResources()  
						.getColor(R.color.background));    
				content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
				// Every link tapped in the content is handed to an external viewer. Returning true
				// keeps the WebView itself from navigating, and a link no app can handle is only
				// logged.
				content.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(Uri.parse(url));
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
				});
				System.out.println("nnnnnnnnnnnnnnnnn" + bd.getContent());
				ForumUtil fUtil = new ForumUtil();
				// Only an attachment_list that is a JSON object is merged into the HTML by
				// ForumUtil; any other type, such as an array, shows the raw content. A missing
				// key throws, which skips the rest of this method.
				if(bangDetail.get("attachment_list").getClass().equals(JSONObject.class)) {
					JSONObject attachments = bangDetail.getJSONObject("attachment_list");
					String html = fUtil.setContent(bd.getContent(), attachments);
					// A null base URL means relative links in the content have no base to resolve
					// against.
					content.loadDataWithBaseURL(null, html,"text/html", "UTF-8",null); 
				} else {
					System.out.println("no!!!!!!!!!!!!!!!!!");
					content.loadDataWithBaseURL(null, bd.getContent(),"text/html", "UTF-8",null); 
				}
				start_time.setText(bd.getStart_time());
				end_time.setText(bd.getEnd_time());
				join_start_time.setText(bd.getJoin_start_time());
				join_end_time.setText(bd.getJoin_end_time());
				address.setText(bd.getAddress());
				num.setText(bd.getNum());
				contact.setText(bd.getContact());
				phone.setText(bd.getPhone());
				paymethod.setText(bd.getPaymethod());
				actmodel.setText(bd.getActmodel());
				fees.setText(bd.getFees());
				String hds = bd.getHd_status();
				String mys = bd.getMy_status();
				// A missing my_status is treated as "0", not joined. Values other than "0" or "1"
				// leave the label unchanged, as do a missing hd_status and values outside "0" to "2".
				if(mys == null) {
					mys = "0";
				}
				if("0".equals(hds)) {
					hd_status.setText("未开始");
				} else if("1".equals(hds)){
					hd_status.setText("进行中");
				} else if("2".equals(hds)){
					hd_status.setText("结束");
				}
				if(mys.equals("0")){
					my_status.setText("（未参加）");
				} else if(mys.equals("1")) {
					my_status.setText("（已参加）");
				}
				System.out.println("bengle" + bar);
				// Reached only if every step above succeeded, so the details are revealed only
				// when fully populated.
				bar.setVisibility(ProgressBar.GONE);
				scroll.setVisibility(ScrollView.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * 查看是否可以参加的处理
	 */
	private class AtySignUpJsonHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			JSONArray typeArray;
			try {
				System.out.println("response:" + response);
				// signup_type is read first, so if it is missing, msg and signupStatus keep their
				// earlier values.
				typeArray = response.getJSONArray("signup_type");
				// msg and status are required as well; if either is missing, the clickability
				// calls below are skipped.
				msg = response.getString("msg");
				signupStatus = response.getInt("status");
				// The array is reallocated on each response, for example ["a","b"] gives a
				// two-element array.
				signupTypes = new String[typeArray.length()];
				for(int i = 0; i < typeArray.length(); i++) {
					signupTypes[i] = typeArray.getString(i);
				}
				// Re-enables both attend views now that the sign-up state is available.
				btnAttend.setClickable(true);
				textAttend.setClickable(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private class AttendOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// signupStatus stays 0 until the sign-up response has been parsed, so an earlier click falls
			// to the login or message branch. signupStatus is set to 1 only after signup_type was read,
			// so signupTypes is already allocated when this branch runs.
			if(signupStatus == 1) {
				// The displayed fees text is passed as a CharSequence, and the sign-up types as a
				// String array.
				Intent intent = new Intent(getApplicationContext(), CommunityAtyAttendAty.class);
				intent.putExtra("fees",fees.getText());
				intent.putExtra("tid", tid);
				intent.putExtra("type", type);
				intent.putExtra("signupType", signupTypes);
				startActivityForResult(intent,100);
			} else if(ConstantDahe.TOKEN == null) {
				Toast.makeText(getApplicationContext(), "您还未登录。", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(getApplicationContext(), SettingLogin.class);
				startActivity(i);
			} else{
				// Shows the server's explanation of why sign-up is not allowed; this is null if no
				// sign-up response has been parsed yet.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}

	}



}
