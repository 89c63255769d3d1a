/*
 * Lists activities: init requests page 1 with at most 50 entries from baseUrl, parses the reply
 * with Gson into a LotteryListBean and shows it through LotteryListAdp. Tapping a row opens
 * SettingLotteryDetailAty with that row's id.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.LotteryListAdp;
import com.zenvinor.danew.bean.LotteryListBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

public class SettingLotteryAty extends BaseActivityDahe implements
		AdapterView.OnItemClickListener
{
	private Button btnBack;
	private ListView listView;
	private LotteryListBean listBean;
	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.setting_lottery);
	}

	@Override
	public void findViewById()
	{
		listView = (ListView)findViewById(R.id.list_setting_lottery);
		btnBack = (Button)findViewById(R.id.btn_news_exercise_back);
	}

	@Override
	public void getDataFromServer()
	{
		AsyncHttpClient client=new AsyncHttpClient();
	    RequestParams params=new RequestParams();
	    // The json parameter names the server action; page and page_size make a single request of
	    // at most 50 items, and no later pages are fetched.
	    params.put("json", "activity/get_activity_list");
	    params.put("page", "1");
	    params.put("page_size", "50");
	    client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				Gson gson=new Gson();
				// listBean is assigned before the adapter is set, so any row a user can tap
				// already has data behind it; no failure handler is given, so on error the list
				// stays empty.
				listBean = gson.fromJson(content, LotteryListBean.class);
				listView.setAdapter(new LotteryListAdp(SettingLotteryAty.this, 
						listBean, listView));
			}
		});
	}

	@Override
	public void init()
	{
		btnBack.setOnClickListener(this);
		// 获取数据
		getDataFromServer();
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_news_exercise_back:

			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intent = new Intent(getApplicationContext(),
				SettingLotteryDetailAty.class);
		// The row position is used directly as the index into getLottery_list.
		intent.putExtra("id", listBean.getLottery_list().get(position).getId());
		startActivity(intent);
	}
}
