/*
 * Shows the rules page that the registration screen's terms link opens, with two ways back.
 * btnBack, bound in findViewById and wired in init, finishes with a slide animation through
 * onClick. The linear_back container also removes the activity from the application's activity
 * manager when isTopActivity reports it is not on top. It then starts IndexAty with
 * FLAG_ACTIVITY_SINGLE_TOP, so an IndexAty already on top is reused.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;

public class SettingRulesAty extends BaseActivityDahe {
	

	private Button btnBack;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_rules);

	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		// btnBack must already be bound by findViewById, or this call fails on a null field.
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		}
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		LinearLayout back_real = (LinearLayout) findViewById(R.id.linear_back);
		back_real.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingRulesAty.this.finish();
				SettingRulesAty.this
						.overridePendingTransition(R.anim.slide_in_from_left,
								R.anim.slide_out_to_right);
				BaseApplication ba = (BaseApplication) getApplication();
				String currentName = ba.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(currentName);
				if (!isExitFlag) {
					ba.getActivityManager().popActivity(SettingRulesAty.this);
				}
				Intent i = new Intent(getApplicationContext(), IndexAty.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
	}
}
