/*
 * Shows the app's label and installed version name, both read from the package manager, with a
 * back button.
 */
package com.zenvinor.danew.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dahe.news.R;

/**
 * 版本信息: the app's name and version.
 */
public class SettingVersionAty extends BaseActivityDahe {

	private Button btnBack;
	private TextView textVersion;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_version_info);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		textVersion = (TextView) findViewById(R.id.text_version_name);
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Label, a space, then the version name; if the package lookup fails, the view keeps
			// its layout text.
			textVersion.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
	}
}
