/*
 * Lets the user pick between a normal reading mode and a no-picture mode, keeping the choice in
 * the static flag BaseApplicationDahe.SHOW_PIC. findViewById binds the two option rows, their
 * check-mark images and two back controls. init needs those fields already bound; it wires the
 * rows to onClick and marks the option matching the current flag. Each row click moves the single
 * visible mark through setIcon and rewrites the flag at once, so there is no separate save step.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;

public class SettingReadMode extends BaseActivityDahe implements View.OnClickListener{
	
	RelativeLayout relModeNormal;
	RelativeLayout relModeNoPic;
	ImageView imgNormal;
	ImageView imgNoPic;
	Button btnBack;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_readmode);
	}

	@Override
	public void findViewById() {
		relModeNormal = (RelativeLayout) findViewById(R.id.rel_mode_normal);
		relModeNoPic = (RelativeLayout) findViewById(R.id.rel_mode_nopic);
		imgNormal = (ImageView) findViewById(R.id.img_mode_normal);
		imgNoPic = (ImageView) findViewById(R.id.img_mode_nopic);
		btnBack = (Button) findViewById(R.id.btn_setting_readmode_back);
		LinearLayout back_real = (LinearLayout) findViewById(R.id.linear_back);
		// Unlike btnBack, which only finishes, this control also drops the activity from the
		// application's activity manager when isTopActivity says it is not on top. It then brings
		// up IndexAty, and FLAG_ACTIVITY_SINGLE_TOP reuses an IndexAty already at the top of the
		// task instead of stacking a new one.
		back_real.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingReadMode.this.finish();
				SettingReadMode.this.overridePendingTransition(
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication ba = (BaseApplication) getApplication();
				String currentName = ba.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(currentName);
				if (!isExitFlag) {
					ba.getActivityManager().popActivity(
							SettingReadMode.this);
				}
				Intent i = new Intent(getApplicationContext(), IndexAty.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
	}

	@Override
	public void getDataFromServer() {	
	}

	@Override
	public void init() {
		relModeNormal.setOnClickListener(this);
		relModeNoPic.setOnClickListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingReadMode.this.finish();
			}
		});
		if(BaseApplicationDahe.SHOW_PIC){
			setIcon(imgNormal);
		}
		else{
			setIcon(imgNoPic);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handler runs first; ids other than the two rows fall through to the
		// default branch and change nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_mode_normal:
			setIcon(imgNormal);
			BaseApplicationDahe.SHOW_PIC = true;
			break;
		case R.id.rel_mode_nopic:
			setIcon(imgNoPic);
			BaseApplicationDahe.SHOW_PIC = false;
			break;
		default:
			break;
		}		
		
	}
	
	/**
	 * Hides both marks before showing v, so exactly one mark is visible after any call with
	 * imgNormal or imgNoPic.
	 */
	private void setIcon(View v){
		imgNormal.setVisibility(View.INVISIBLE);
		imgNoPic.setVisibility(View.INVISIBLE);
		v.setVisibility(View.VISIBLE);
	}
}
