/*
 * Shows the full details of one hospital. init takes the HospitalBean passed under "hospital_bean"
 * and uses only its id to request the post with json=get_post. On success the response's "result"
 * object replaces the bean, and its title, HTML content and picture URL fill the views bound in
 * findViewById, so those views must exist before the response arrives. The back button only
 * finishes. The linear_back area also returns to IndexAty through the application's activity
 * manager.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.bean.HospitalBean;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HospitalDetailAty extends BaseActivityDahe{
	
	
	private TextView textViewHospitalTitle;
	private SmartImageView imageViewPic;
	private TextView textViewContent;
	/**
	 * Holds the bean from the intent until a response arrives, then the server's parsed copy. Only
	 * the id field of the first bean is used.
	 */
	private HospitalBean mHospitalBean;
	private Button btnBack;
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_hospital_detail);
	}

	@Override
	public void findViewById() {
		textViewHospitalTitle = (TextView) findViewById(R.id.textView_title);
		imageViewPic = (SmartImageView) findViewById(R.id.imageView_hospitall_pic);
		textViewContent = (TextView) findViewById(R.id.textView_content);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout backReal= (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes with a slide, then pops this activity from the manager unless
				// isTopActivity accepts the current name. It then brings IndexAty forward.
				// SINGLE_TOP reuses an IndexAty that is already on top instead of creating
				// another.
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager().getCurrentActivityName();
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(HospitalDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(), IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getDataFromServer() {
		// With no network only a toast is shown. Nothing is requested and nothing retries.
		if (NetworkUtils.getNetworkState(getApplicationContext())==NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams("json", "get_post");
			// The id is turned into text. mHospitalBean must already be set, so init has to assign
			// it before calling this method.
			params.put("id", mHospitalBean.id+"");
			httpClient.get(getString(R.string.live_service_url), params,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					System.out.println(content);
					try {
						//解析result
						String json = new JSONObject(content).getString("result");
						Gson gson = new Gson();
						mHospitalBean = gson.fromJson(json, HospitalBean.class);
						textViewHospitalTitle.setText(mHospitalBean.title);
						// Each closing list tag becomes a line break, so list items appear on
						// separate lines once Html.fromHtml renders the text.
						String strDetail = mHospitalBean.content.replace("</li>", "<br>");
						textViewContent.setText(Html.fromHtml(strDetail));
						imageViewPic.setImageUrl(mHospitalBean.title_pic);
					} catch (Exception e) {
						// Any JSON, Gson or null-field error goes to onFailure, and the views keep
						// whatever they showed before.
						onFailure(e);
					}
				}
			});
		}
	}

	@Override
	public void init() {
		// If the extra is missing, mHospitalBean is null and building the id parameter throws.
		mHospitalBean = (HospitalBean) mIntent.getSerializableExtra("hospital_bean");
		getDataFromServer();
	}

}
