/*
 * Lists travel entries fetched from the server and opens a detail screen for the tapped one.
 * getDataFromServer checks connectivity, then requests the travel category. It takes the
 * jingdian_list array out of the response and has Gson build the TravelBean list that backs both
 * the adapter and onItemClick. The list's empty view is a progress bar, so the bar shows until an
 * adapter with rows is set. The back button finishes the activity.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.TravelListAdapter;
import com.zenvinor.danew.bean.TravelBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelAty extends BaseActivityDahe implements AdapterView.OnItemClickListener {
	private Button btnBack;
	private ListView listViewTravel;
	/**
	 * Set only in onSuccess, and handed to the adapter there; onItemClick indexes it by list
	 * position, so both must see the same list.
	 */
	private List<TravelBean> travelBeans;
	private TravelListAdapter travelListAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_travel);
	}
	 
	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		listViewTravel = (ListView) findViewById(R.id.listView_travel);
		View emptyView = findViewById(R.id.progressBar_empty);
		// While the list has no adapter or no rows, the progress bar is drawn in its place and
		// acts as the loading indicator.
		listViewTravel.setEmptyView(emptyView);
		listViewTravel.setOnItemClickListener(this);
		listViewTravel.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void getDataFromServer() {
		if(NetworkUtils.getNetworkState(getApplicationContext()) == NetworkUtils.TYPE_NO){
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}else{
	        AsyncHttpClient client = new AsyncHttpClient();
			// The query is json=get_category_posts plus slug and type, both set to travel, sent to
			// the URL in the live_service_url string resource.
			RequestParams params = new RequestParams("json", "get_category_posts");
			params.put("slug", "travel");
			params.put("type", "travel");
	         client.get(TravelAty.this, getString(R.string.live_service_url), params, new AsyncHttpResponseHandler() {
	        	 
	        	 @Override
	        	public void onStart() {
	        		super.onStart();
	        	}
	 
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content); 
					JSONObject jsonObject;
					String json = null;
					try {
						// If the body is not JSON or lacks jingdian_list, the exception is only
						// printed and json stays null when it reaches Gson.
						jsonObject = new JSONObject(content); 
						json = jsonObject.getString("jingdian_list");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					try {
						// The anonymous TypeToken subclass keeps the generic List<TravelBean>
						// type, so Gson builds TravelBean elements rather than generic maps.
						travelBeans = gson.fromJson(json, new TypeToken<List<TravelBean>>(){}.getType());
						travelListAdapter=new TravelListAdapter(TravelAty.this.getApplicationContext(), travelBeans);
						listViewTravel.setAdapter(travelListAdapter);
						
					} catch (Exception e) {  
						e.printStackTrace();
						// Parse or adapter errors are passed to onFailure, so the user sees the
						// exception message as a toast.
						onFailure(e, e.getMessage());
					}
					
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(TravelAty.this.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
	        	 
				@Override
				public void onFinish() {
					super.onFinish();
				}
	         });
		}
	}

	@Override
	public void init() {
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		if(btnBack == v){
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(TravelAty.this, TravelDetailAty.class); 
		// The bean goes under the key travel_bean, which TravelDetailAty reads back with
		// getSerializableExtra; the two keys must stay identical.
		intent.putExtra("travel_bean", travelBeans.get(position));
		startActivity(intent); 
	}

}
