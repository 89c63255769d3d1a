/*
 * Shows a list of recommended apps fetched from the server and opens an app's download link when
 * its row is tapped. init wires the back button to onClick, starts the request through
 * getDataFromServer and sets the row listener. The response is parsed with Gson into listBean,
 * which both the adapter and the click listener read. The progress bar is shown while the request
 * runs.
 */
package com.zenvinor.danew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.RecommendAdp;
import com.zenvinor.danew.bean.RecommendItemBean;
import com.zenvinor.danew.bean.RecommendListBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

public class SettingRecommend extends BaseActivityDahe {

	//控件
	private Button btnBack;
	private ProgressBar bar;
	private ListView listView;
	//适配器
	private RecommendAdp adapter;
	
	//实体类
	private RecommendListBean listBean;
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_recommend);		
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.setting_recommend_listview);
		btnBack = (Button) findViewById(R.id.btn_back_recommend);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_app_list");
		client.get(BaseApplicationDahe.baseUrl,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A null or empty body is ignored, so no adapter is set, the list stays empty and
				// listBean stays null.
				if (content != null&&!content.equals("")) {
					Gson gson = new Gson();
					listBean = gson.fromJson(content, RecommendListBean.class);

					adapter = new RecommendAdp(SettingRecommend.this,
							listBean);
					listView.setAdapter(adapter);
				}
			}
			@Override
			public void onStart() {
				// The bar is hidden in both onFinish and onFailure, so it disappears whichever way
				// the request ends.
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				bar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				bar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		getDataFromServer();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Rows exist only after a successful response has set the adapter, so listBean
					// is already set when a row is tapped. position indexes the same app list the
					// adapter was built from.
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(listBean.getApp_list().get(position).getDownload()));
					// Pins the stock browser component. If that package is not installed, the link
					// opens in whichever app handles it.
					it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						it.setComponent(null);
						startActivity(it);
					}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_recommend:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		}
	}
}
