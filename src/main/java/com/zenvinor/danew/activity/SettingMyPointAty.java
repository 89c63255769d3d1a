/*
 * Shows the logged-in user's name from ConstantDahe at once. It then fetches the credit count with
 * the stored token and fills it in when the answer arrives.
 */
package com.zenvinor.danew.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.api.SettingApi;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分: the logged-in user's credit.
 */
public class SettingMyPointAty extends BaseActivityDahe {

	private Button btnBack;
	private TextView textName, textCredit;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_my_point);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		textName = (TextView) findViewById(R.id.text_my_point_name);
		textCredit = (TextView) findViewById(R.id.text_my_point_credit);
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		textName.setText(ConstantDahe.USERNAME);
		getDataFromServer();
	}

	@Override
	public void getDataFromServer() {
		// Asynchronous: the credit view keeps its layout text until the reply, and a reply without
		// "credit" is only logged.
		new AsyncHttpClient().get(SettingApi.getUserInfoNum(ConstantDahe.TOKEN),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// E.g. a credit of 120 is shown as "积分：120".
							textCredit.setText("积分：" + response.getString("credit"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
