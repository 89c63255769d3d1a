/*
 * Personal settings hub for a signed-in user: it shows the user name and a credit count, and each
 * row opens a settings sub-screen. The credit count comes from a single request made in init,
 * which runs only while ConstantDahe.TOKEN is set. Logging out clears the in-memory session, the
 * saved preferences and both third-party authorisations, then closes the screen.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.api.SettingApi;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.QQKeeper;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPersonalLoggedAty extends BaseActivityDahe implements
		View.OnClickListener {
	Button btnLogOut;
	ImageView imgPhoto;
	TextView textName;
	TextView textMsg;
	TextView textCredit;
	Button btnBack;
	private RelativeLayout relInfo;
	private RelativeLayout relMsg;
	private RelativeLayout relFavor;
	private RelativeLayout relAbout;
	private RelativeLayout relCredit;
	private RelativeLayout relLottery;

	@Override
	public void findViewById() {
		relInfo = (RelativeLayout) findViewById(R.id.rel_setting_personal_info);
		relMsg = (RelativeLayout) findViewById(R.id.rel_setting_personal_msg);
		relFavor = (RelativeLayout) findViewById(R.id.rel_setting_personal_favorite);
		relAbout = (RelativeLayout) findViewById(R.id.rel_setting_personal_about);
		relCredit=(RelativeLayout) findViewById(R.id.rel_setting_personal_credit);
		relLottery=(RelativeLayout) findViewById(R.id.rel_setting_personal_lottery);
		textCredit=(TextView) findViewById(R.id.text_setting_personal_creditCount);
		textMsg=(TextView) findViewById(R.id.text_setting_personal_msgCount);
		textName=(TextView) findViewById(R.id.text_setting_personal_name);
		btnBack=(Button)findViewById(R.id.btn_setting_personal_back);
		btnLogOut=(Button) findViewById(R.id.btn_setting_logout);
	}

	@Override
	public void init() {
		/*
		 * 判断是否登陆，设置内容
		 */
		if (ConstantDahe.TOKEN != null) {
			//获取用户名
			textName.setText(ConstantDahe.USERNAME);
			//获取积分数量
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(SettingApi.getUserInfoNum(ConstantDahe.TOKEN),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);

							System.out.println(response);
							try {
								// The credit value is wrapped in parentheses, so "12" shows as
								// "(12)". A response without "credit" throws JSONException, which
								// is only logged, and the text stays as it was.
								textCredit.setText("("+response.getString("credit")+")");
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
		
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		// The layout-level back area finishes this screen, removes it from the application's
		// activity manager unless isTopActivity reports it as top, and brings IndexAty forward
		// with SINGLE_TOP. The back button in onClick only finishes this screen.
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(
							SettingPersonalLoggedAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		relInfo.setOnClickListener(this);
		relMsg.setOnClickListener(this);
		relFavor.setOnClickListener(this);
		relAbout.setOnClickListener(this);
		relCredit.setOnClickListener(this);
		relLottery.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
	}

	/**
	 * Left empty here, since the credit count is fetched in init.
	 */
	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_personal_logged);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_setting_personal_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		// The saved token, username and uid are overwritten with empty strings rather than
		// removed, and the in-memory copies are set to null. The QQ and access-token keepers are
		// cleared before the screen closes.
		case R.id.btn_setting_logout:
			ConstantDahe.MY_USER = null;
			ConstantDahe.TOKEN = null;
			ConstantDahe.USERNAME = null;
			BaseApplicationDahe.uid=null;
			SharePreferenceUtil.commitSharePreference("token","");
			SharePreferenceUtil.commitSharePreference("username","");
			SharePreferenceUtil.commitSharePreference("uid","");
			
			//清除第三方授权信息
			QQKeeper.clear(getApplicationContext());
			AccessTokenKeeper.clear(getApplicationContext());
			finish();
			break;
		// Each row starts its sub-screen without flags and without finishing this one, so back
		// returns here.
		case R.id.rel_setting_personal_info:
			intent = new Intent(getApplicationContext(),
					SettingPersonalInfoAty.class);
			startActivity(intent);
			break;
		case R.id.rel_setting_personal_msg:
			intent = new Intent(getApplicationContext(),
					SettingMyMessage.class);
			startActivity(intent);
			break;
		case R.id.rel_setting_personal_favorite:
			intent = new Intent(getApplicationContext(),
					SettingMyFavorite.class);
			startActivity(intent);
			break;
		case R.id.rel_setting_personal_about:
			intent = new Intent(getApplicationContext(),
					SettingAboutMyAty.class);
			startActivity(intent);
			break;
		case R.id.rel_setting_personal_credit:
			intent = new Intent(getApplicationContext(),
					SettingMyPointAty.class);
			startActivity(intent);
			break;
		case R.id.rel_setting_personal_lottery:
			intent = new Intent(getApplicationContext(),
					SettingLotteryAty.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only passes the result on to the superclass; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
