/*
 * Menu screen with five service entries, each a RelativeLayout that opens another activity.
 * onCreate wires all five to this activity's onClick. onClick compares the clicked view by
 * reference against the fields and starts the matching screen; the info entry opens JobAty.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dahe.news.R;

public class LivingServiceAty extends BaseActivityDahe {

	/**
	 * 自定义生活服务页
	 */

	RelativeLayout relInfo;
	RelativeLayout relTelBook;
	RelativeLayout relTicket;
	RelativeLayout relHospital;
	RelativeLayout relWeather;

	private class TestOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "此功能尚未完成。",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields are used right after super.onCreate, so findViewById must have filled them by
		// then, or setOnClickListener would throw a NullPointerException.
		super.onCreate(savedInstanceState);

		// 控件点击事件
		relInfo.setOnClickListener(this);
		relTelBook.setOnClickListener(this);
		relTicket.setOnClickListener(this);
		relHospital.setOnClickListener(this);
		relWeather.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void findViewById() {
		// 控件获取
		relInfo = (RelativeLayout) findViewById(R.id.rel_living_info);
		relTelBook = (RelativeLayout) findViewById(R.id.rel_living_telbook);
		relTicket = (RelativeLayout) findViewById(R.id.rel_living_ticket);
		relHospital = (RelativeLayout) findViewById(R.id.rel_living_hospital);
		relWeather = (RelativeLayout) findViewById(R.id.rel_living_weather);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.living_service);
	}

	@Override
	public void onClick(View v) {
		// The comparison is by reference, so only these five views start a screen; a click from
		// any other view does nothing.
		if (v == relWeather) {
			// 跳转实时天气页
			Intent intent = new Intent(LivingServiceAty.this, WeatherAty.class);
			startActivity(intent);
		} else if (v == relTelBook) {
			// 跳转市民电话本查询
			Intent intent = new Intent(LivingServiceAty.this,
					PhoneServiceAty.class);
			startActivity(intent);

		} else if (v == relHospital) {
			// 跳转医院挂号查询
			Intent intent = new Intent(LivingServiceAty.this,
					HospitalQueryAty.class);
			startActivity(intent);

		} else if (v == relTicket) {
			// 跳转车票查询
			Intent intent = new Intent(LivingServiceAty.this, TravelAty.class);
			startActivity(intent);

		} else if (v == relInfo) {
			// 跳转生活信息查询
			Intent intent = new Intent(LivingServiceAty.this, JobAty.class);
			startActivity(intent);
		}
	}

}
