/*
 * Lists the user's saved favorites and lets them switch to a delete-mode list. setContentLayout
 * inflates the screen, looks up the edit button, list and empty view, and starts
 * getDataFromServer. The reply is parsed into StoreBean entries and handed to NetHandler as a
 * message. NetHandler installs the normal adapter, swaps in an empty-screen layout when nothing
 * came back, and wires the edit button to toggle isBianji between the two adapters. The list field
 * is shared by the handler, both adapters and the row click listener.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.StoreAdapter;
import com.zenvinor.danew.adapter.StoreDeleteAdapter;
import com.zenvinor.danew.bean.StoreBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMyFavorite extends BaseActivityDahe {


	private Button btnBack;
	private Button btnbianji;
	private ListView lv;
	private StoreAdapter adapter;
	private StoreDeleteAdapter deleteAdapter;
	private StoreBean bean;
	private RelativeLayout relEmpty;
	private ArrayList<StoreBean> list;
	/**
	 * Created with the activity, so it posts to the looper of the thread that builds the activity.
	 */
	private NetHandler handler = new NetHandler();
	public class NetHandler extends Handler {
		public static final int STORE_OK = 1;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == STORE_OK) {
				list = (ArrayList<StoreBean>) msg.obj;
				adapter = new StoreAdapter(SettingMyFavorite.this, list);
				lv.setAdapter(adapter);
				// With no favorites the whole screen is replaced by the empty layout, and only
				// that layout's own back button is wired here.
				if (list.size()==0) {
					setContentView(R.layout.setting_empty_adapter);
					Button btnback = (Button) findViewById(R.id.btn_back_empty);
					btnback.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
						}
					});
				}

				// toggles between the normal list and the delete-mode list
				btnbianji.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isBianji false means the normal list is showing. The first press
						// switches to StoreDeleteAdapter over the same list and relabels the
						// button; the second press rebuilds the screen.
						if (isBianji == false) {
							isBianji = true;
							btnbianji.setText("完成");
							if (list.size()>0) {
								relEmpty.setVisibility(View.GONE);
							}

							deleteAdapter = new StoreDeleteAdapter(SettingMyFavorite.this, list);
							lv.setAdapter(deleteAdapter);
						}else {
							isBianji = false;
							btnbianji.setText("编辑");
							if (list.size()>0) {
								relEmpty.setVisibility(View.GONE);
							}
								// Leaving edit mode re-inflates the screen. setContentLayout
								// fetches the list again, and that rebuilds the normal adapter;
								// the new views get their listeners again.
								setContentLayout();
								findViewById();
								init();
						}
					}
				});

			}
		}

	}
	/**
	 * Edit-mode flag, read and flipped only by the edit button listener set in NetHandler.
	 */
	private boolean isBianji = false;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_myfavorite);
		btnbianji = (Button) findViewById(R.id.btn_bianji);
		lv = (ListView) findViewById(R.id.setting_myfavorite_lv);
		btnbianji.setText("编辑");
		relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
		// Hidden at start; init later registers it as the list's empty view.
		relEmpty.setVisibility(View.GONE);
		getDataFromServer();
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "list_favorate");
		params.put("token", ConstantDahe.TOKEN);
		params.put("page", "1");
		// One page of up to 100 entries is requested; nothing here asks for further pages.
		params.put("page_size", "100");
		client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// A fresh list per reply, so repeated fetches do not stack entries on top of
				// earlier ones.
				list = new ArrayList<StoreBean>();
				System.out.println(content);
				try {
					JSONObject json = new JSONObject(content);
					// A missing collect_list key, or a missing field in any entry, throws
					// JSONException. The catch prints it and no message is sent, so the adapter
					// stays as it was.
					JSONArray arr = json.getJSONArray("collect_list");
					for (int i = 0 ; i<arr.length(); i++) {
						JSONObject js = arr.getJSONObject(i);
						StoreBean bean = new StoreBean();
						bean.setID(js.getString("id"));
						bean.setCID(js.getString("cid"));
						bean.setInsertTime(js.getString("inserttime"));
						bean.setTitle(js.getString("title"));
						bean.setType(js.getString("type"));
						list.add(bean);
					}
					Message msg = new Message();
					msg.what = NetHandler.STORE_OK;
					msg.obj = list;
					// The UI update runs later in NetHandler.handleMessage, on the handler's
					// thread.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void init() {
		btnBack.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Intent intent = new Intent(SettingMyFavorite.this,NewsDetailAty.class);
				// The row's cid is parsed to an int for the detail screen's "id" extra, and a
				// non-numeric cid throws NumberFormatException. position indexes list, which backs
				// whichever adapter is showing.
				intent.putExtra("id", Integer.parseInt(list.get(position).getCID()));
				startActivity(intent);
			}
		});
		// ListView shows relEmpty by itself whenever the adapter reports zero rows.
		lv.setEmptyView(relEmpty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		}
	}
}
