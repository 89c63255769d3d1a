/*
 * Shows a list screen whose rows come from the static BaseApplicationDahe.newslist array, which is
 * copied into an ArrayList and given to OutlineListAdp. findViewById binds the list and back
 * button and wires the linear_back area, which closes this screen and brings IndexAty forward.
 * init relies on those views already being bound. No server data is loaded.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.OutlineListAdp;

import java.util.ArrayList;

public class OutlineAty extends BaseActivityDahe {
	// 组件
	private Button btnBack;
	private ListView listView;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.outline);
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.list_outline);
		btnBack = (Button) findViewById(R.id.btn_news_detail_back);
		
		LinearLayout backReal  = (LinearLayout)findViewById(R.id.linear_back);
		// Finishes with a slide-right animation. It pops this activity from the application's
		// stack unless isTopActivity accepts the current top name. It then opens IndexAty, and
		// SINGLE_TOP reuses an IndexAty already on top instead of stacking another.
		backReal.setOnClickListener(new View.OnClickListener(){
			 @Override
			 	public void onClick(View v) {
			    		finish();
						overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		        		boolean isExitFlag = false;
						/**
						 * 取得栈顶activity name
						 */
						BaseApplication application = (BaseApplication)getApplication();
				        String activityName = application.getActivityManager().getCurrentActivityName();
				        isExitFlag = isTopActivity(activityName);
				        if(isExitFlag){
				        	
				        }else{
				        	application.getActivityManager().popActivity(OutlineAty.this);
				        }
				        //启动IndexAty页面
				        Intent intent = new Intent(getApplicationContext(), IndexAty.class);
				        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
			    }
			});
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);

		ArrayList<String> newslist = new ArrayList<String>(); 
		// Entries are copied in order, so row i shows newslist[i]. An empty array gives an empty
		// list.
		for (int i=0;i<BaseApplicationDahe.newslist.length;i++){
			newslist.add(BaseApplicationDahe.newslist[i]);
		}
		listView.setAdapter(new OutlineListAdp(this,newslist));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button only finishes with the animation. Unlike linear_back, it does not reopen
		// IndexAty.
		case R.id.btn_news_detail_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		}
	}
}
