/*
 * Lets the user choose small, medium or large text, stored as a string in the static
 * BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL. findViewById binds three option rows, three check
 * marks and two back controls. init needs those fields bound; it attaches the rows to onClick and
 * shows the mark for the current value. A row click moves the mark through setIcon and writes the
 * matching string at once.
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

public class SettingTextSize extends BaseActivityDahe implements View.OnClickListener{
	
	RelativeLayout rel_text_large;
	RelativeLayout rel_text_medium;
	RelativeLayout rel_text_small;
	ImageView imgTextLarge;
	ImageView imgTextMedium;
	ImageView imgTextSmall;
	Button btnBack;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_textsize);
	}

	@Override
	public void findViewById() {
		rel_text_small = (RelativeLayout) findViewById(R.id.rel_text_small);
		rel_text_medium = (RelativeLayout) findViewById(R.id.rel_text_medium);
		rel_text_large = (RelativeLayout) findViewById(R.id.rel_text_large);
		imgTextSmall = (ImageView) findViewById(R.id.img_text_small);
		imgTextMedium = (ImageView) findViewById(R.id.img_text_medium);
		imgTextLarge = (ImageView) findViewById(R.id.img_text_large);
		btnBack = (Button) findViewById(R.id.btn_setting_textsize_back);
		LinearLayout back_real = (LinearLayout) findViewById(R.id.linear_back);
		// Besides finishing, this back control pops the activity from the application's activity
		// manager when isTopActivity reports it is not on top. It then returns to IndexAty, and
		// FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task.
		back_real.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingTextSize.this.finish();
				SettingTextSize.this.overridePendingTransition(
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication ba = (BaseApplication) getApplication();
				String currentName = ba.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(currentName);
				if (!isExitFlag) {
					ba.getActivityManager().popActivity(
							SettingTextSize.this);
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
		rel_text_small.setOnClickListener(this);
		rel_text_medium.setOnClickListener(this);
		rel_text_large.setOnClickListener(this);
		
		// Only the exact strings small, medium and large select a mark; any other value leaves all
		// three marks as the layout set them.
		if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("small")){
			setIcon(imgTextSmall);
		}
		else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("medium")){
			setIcon(imgTextMedium);
		}
		else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("large")){
			setIcon(imgTextLarge);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingTextSize.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first; other ids reach the default branch and change nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_text_small:
			setIcon(imgTextSmall);
			BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = "small";
			break;
		case R.id.rel_text_medium:
			setIcon(imgTextMedium);
			BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = "medium";
			break;
		case R.id.rel_text_large:
			setIcon(imgTextLarge);
			BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL = "large";
			break;
		default:
			break;
		}		
		
	}
	
	/**
	 * Hiding all three marks first keeps exactly one visible after a call with any one of them.
	 */
	private void setIcon(View v){
		imgTextSmall.setVisibility(View.INVISIBLE);
		imgTextMedium.setVisibility(View.INVISIBLE);
		imgTextLarge.setVisibility(View.INVISIBLE);
		v.setVisibility(View.VISIBLE);
	}
}
