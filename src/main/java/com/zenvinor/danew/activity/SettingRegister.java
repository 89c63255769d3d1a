/*
 * Registers a new account. The user enters a name and the password twice, ticks the terms check
 * box, and the form is posted to the register endpoint. onClick routes the back button, the
 * register button and the terms link, which opens SettingRulesAty. On a successful reply the
 * token, nickname and uid are kept both in static fields and in shared preferences, the user
 * record is stored as ConstantDahe.MY_USER, and the activity closes. A submit dialog covers the
 * request from start to finish.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.api.SettingApi;
import com.zenvinor.danew.bean.UserBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingRegister extends BaseActivityDahe {

	// 组件
	private Button btnBack, btnRegister;
	private EditText userName, passwd, passwd2;
	private CheckBox cb;
	private TextView text_setting_clause;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_register);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_setting_login_back);
		btnRegister = (Button) findViewById(R.id.btn_setting_register);
		userName = (EditText) findViewById(R.id.edit_setting_login_name);
		passwd = (EditText) findViewById(R.id.edit_setting_login_pwd);
		passwd2 = (EditText) findViewById(R.id.edit_setting_login_pwd2);
		text_setting_clause = (TextView) findViewById(R.id.text_setting_clause);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		text_setting_clause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_login_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.btn_setting_register:
			register();
			break;
		case R.id.text_setting_clause:
			Intent intent = new Intent(getApplicationContext(),
					SettingRulesAty.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported; for example, an empty
	 * name with mismatched passwords shows only the name error. A filled first password with an
	 * empty second one fails as a mismatch. No request is made unless every check passes.
	 */
	private void register() {
		String name = userName.getText().toString();
		String psw = passwd.getText().toString();
		String psw2 = passwd2.getText().toString();
		// The check box is looked up on each attempt rather than bound in findViewById.
		cb = (CheckBox) findViewById(R.id.checkBox1);
		if (name.equals("")) {
			userName.setError("请填写用户名！");
		} else if (psw.equals("")) {
			passwd.setError("请填写密码！");
		} else if (!psw.equals(psw2)) {
			passwd.setError("两次密码不一致！");
		} else if (!cb.isChecked()) {
			Toast.makeText(getApplicationContext(), "请选择同意条款内容", Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// Name and password are posted as form fields to the URL of SettingApi.getRegister, so
			// they stay out of the URL.
			RequestParams params = new RequestParams();
			params.put("username", name);
			params.put("password", psw);
			client.post(SettingApi.getRegister(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// Starts as the default failure text and is replaced by the server's
							// msg field when that field is present.
							String msg = "注册失败！";
							try {
								msg = response.getString("msg");
								// Keys are read in order, and any missing key jumps to the catch.
								// A reply with msg but no info therefore shows the server message
								// while the activity stays open. Fields assigned before the
								// failing key keep their new values.
								JSONObject info = response.getJSONObject("info");
								ConstantDahe.TOKEN = info.getString("token");
								ConstantDahe.USERNAME = info
										.getString("nickname");
								BaseApplicationDahe.uid = info.getString("uid");
								SharePreferenceUtil.commitSharePreference(
										"token", ConstantDahe.TOKEN);
								SharePreferenceUtil.commitSharePreference(
										"username", ConstantDahe.USERNAME);
								SharePreferenceUtil.commitSharePreference(
										"uid", BaseApplicationDahe.uid);
								Gson gson = new Gson();
								UserBean userBean = gson.fromJson(info
										.toString(), UserBean.class);
								ConstantDahe.MY_USER = userBean;
								SettingRegister.this.finish();
							} catch (JSONException e) {

							}
							// The toast is shown whether or not parsing succeeded.
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), "注册失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
							super.onStart();
							// The same dialog id DIALOG_SUBMIT must be used here and in dismissDialog below.
							SettingRegister.this.showDialog(DIALOG_SUBMIT);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							SettingRegister.this.dismissDialog(DIALOG_SUBMIT);
						}

					});
		}
	}
}
