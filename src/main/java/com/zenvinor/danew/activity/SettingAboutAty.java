/*
 * Static about page; the back button closes it with the slide-out animation.
 */
package com.zenvinor.danew.activity;

import android.view.View;
import android.widget.Button;

import cn.dahe.news.R;

/**
 * 关于: a page about the app.
 */
public class SettingAboutAty extends BaseActivityDahe {

	private Button btnBack;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_about_app);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			// Set after finish so the animation applies to this screen's exit.
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
