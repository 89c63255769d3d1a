/*
 * Login screen: it checks that user name and password are filled, posts them to the login
 * endpoint, and on status 1 stores the returned token, uid and user name in ConstantDahe,
 * BaseApplicationDahe and shared preferences before opening the logged-in account screen. Replies
 * arrive through the JsonHttpResponseHandler callbacks, which show a toast and dismiss the
 * progress dialog. The linear_back area closes this screen and brings IndexAty forward, while
 * btn_setting_login_back only closes it.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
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

public class SettingLogin extends BaseActivityDahe
{
	private Button btnBack;
	private Button btnLogIn;
	private EditText userName;
	private EditText passwd;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.setting_login);
	}

	@Override
	public void findViewById()
	{
		btnBack = (Button) findViewById(R.id.btn_setting_login_back);
		btnLogIn = (Button) findViewById(R.id.btn_setting_login_login);
		userName = (EditText) findViewById(R.id.edittext_setting_login_name);
		passwd = (EditText) findViewById(R.id.edittext_setting_login_pwd);
		LinearLayout backReal = (LinearLayout)findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				// After finish, this activity is also removed from the application's activity
				// manager unless isTopActivity is true for the current activity name; IndexAty is
				// then started with FLAG_ACTIVITY_SINGLE_TOP, so an IndexAty already on top is
				// reused rather than created again.
				BaseApplication application=(BaseApplication) getApplication();
				String activityName =application.getActivityManager().getCurrentActivityName();
				boolean isExitFlag =isTopActivity(activityName);
				if(!isExitFlag)
				{
					application.getActivityManager().popActivity(SettingLogin.this);
				}
				Intent intent=new Intent(getApplicationContext(),IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				SettingLogin.this.startActivity(intent);
			}
		});
	}

	@Override
	public void getDataFromServer()
	{

	}

	@Override
	public void init()
	{
		btnBack.setOnClickListener(this);
		btnLogIn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// super.onClick is not called here, so only the two ids below react.
		switch (v.getId())
		{
		case R.id.btn_setting_login_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.btn_setting_login_login:
			logIn();
			break;
		}
	}

	private void logIn()
	{
		final String name = userName.getText().toString();
		final String psw = passwd.getText().toString();
		// The name is checked first, so at most one field error is set per tap; an empty password
		// is flagged only once the name is filled.
		if (name.equals(""))
		{
			userName.setError("请填写用户名！");
		}
		else if (psw.equals(""))
		{
			passwd.setError("请填写密码！");
		}
		else
		{
			// DIALOG_SUBMIT must match the dismissDialog calls in onSuccess and onFailure.
			showDialog(DIALOG_SUBMIT);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("username", name);
			params.put("password", psw);
			client.post(SettingApi.getLogIn(), params,
					new JsonHttpResponseHandler()
					{
						@Override
						public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							String msg = "登录失败！";
							try
							{
								// Status 1 means success and status 0 shows the server's msg; any
								// other status, or a JSONException, keeps the default failure
								// text.
								if (response.getString("status").equals("1"))
								{
									JSONObject result = response
											.getJSONObject("info");
									ConstantDahe.TOKEN = result
											.getString("token");
									// The user name comes from the input field, not from the
									// response.
									ConstantDahe.USERNAME = userName.getText()
											.toString();
									BaseApplicationDahe.uid = result
											.getString("uid");
									SharePreferenceUtil.commitSharePreference(
											"token", ConstantDahe.TOKEN);
									SharePreferenceUtil
											.commitSharePreference("username",
													ConstantDahe.USERNAME);
									SharePreferenceUtil.commitSharePreference(
											"uid", BaseApplicationDahe.uid);
									msg = "登录成功！";
									// The whole info object is also parsed by Gson into the
									// UserBean kept as ConstantDahe.MY_USER.
									Gson gson = new Gson();
									UserBean myUserBean = gson.fromJson(result.toString(),
											UserBean.class);
									System.out.println(myUserBean);
									ConstantDahe.MY_USER = myUserBean;
									
									 Intent intent=new Intent(getApplicationContext(),SettingPersonalLoggedAty.class);
									 
									 
									 // This screen finishes before the logged-in screen starts, so
									 // going back from there does not return to the login form.
									 SettingLogin.this.finish();
					            	 SettingLogin.this.startActivity(intent);
								}
								else if (response.getString("status").equals(
										"0"))
								{
									msg = response.getString("msg");
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// Reached on every onSuccess path, since the catch does not return, so
							// the toast and the dismiss always run.
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
							dismissDialog(DIALOG_SUBMIT);
						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							super.onFailure(error, content);
							// A network or HTTP failure gives the fixed failure toast.
							Toast.makeText(getApplicationContext(), "登录失败！",
									Toast.LENGTH_SHORT).show();
							dismissDialog(DIALOG_SUBMIT);
						}
					});
		}
	}
}
