/*
 * Splash screen that starts a thread on creation; after one second the thread opens NavigationAty
 * when BaseApplicationDahe.isFirstUse is set, otherwise IndexAty, and finishes this activity.
 * Meanwhile onCreate loads the text size and picture mode from the "Dahe" preferences into
 * BaseApplicationDahe statics. It also sends a stat request carrying the phone's device id and
 * copies the stored token and username into ConstantDahe.
 */
package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import cn.dahe.news.R;

import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

public class LoadingAty extends BaseActivityDahe {

	private ImageView loading;
	private MyHandler handler = new MyHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyThread myThread = new MyThread();
		// The thread starts before the preferences and token below are loaded; those steps run on
		// the main thread while it sleeps.
		myThread.start();

		SharedPreferences pref = getSharedPreferences("Dahe",
				MODE_PRIVATE);
		// Used when nothing is stored: "medium" text size and picture mode on.
		BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = pref.getString("textSize",
				"medium");
		BaseApplicationDahe.SHOW_PIC = pref.getBoolean("readMode", true);
		String token = SharePreferenceUtil.obtainSharePreference("token");
		String username = SharePreferenceUtil.obtainSharePreference("username");
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		AsyncHttpClient stat = new AsyncHttpClient();
		RequestParams statParams = new RequestParams();
		statParams.put("json", "stat");
		statParams.put("channel", "phoneIMEI");
		statParams.put("imei", imei);
		// A plain AsyncHttpResponseHandler is passed, so nothing here reads the stat response.
		stat.get(BaseApplicationDahe.baseUrl, statParams,
				new AsyncHttpResponseHandler());
		// A null token also takes the first branch, because "".equals(null) is false, so TOKEN
		// becomes null while USERNAME keeps whatever was stored.
		if(!"".equals(token)){
			ConstantDahe.TOKEN = token;
			ConstantDahe.USERNAME = username;
		}else{
			ConstantDahe.TOKEN=null;
			ConstantDahe.USERNAME=null;
		}
	}

	@Override
	public void findViewById() {
		loading = (ImageView) findViewById(R.id.img_loading);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.loading);
	}

	@Override
	public void init() {
	}
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The sleep runs on this background thread; if it is interrupted, only the stack
				// trace is printed and no next screen is started.
				sleep(1000);
				if (BaseApplicationDahe.isFirstUse) {
					Intent intent = new Intent(LoadingAty.this,
							NavigationAty.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(LoadingAty.this, IndexAty.class);
					startActivity(intent);
					finish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
