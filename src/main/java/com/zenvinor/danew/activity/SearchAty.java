/*
 * Searches by keyword when Enter is pressed in the text field and lists the matches; tapping a
 * match opens NewsDetailAty with that item's numeric id. Each search clears the previous rows,
 * shows the progress bar and hides the keyboard, then sends a "search" request with the keywords
 * to the base URL. The response is checked with org.json before Gson maps it into listBean, and a
 * new SearchListAdp is set on the list for each non-empty result. The empty view shows whenever
 * the list has no rows.
 */
package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.SearchListAdp;
import com.zenvinor.danew.bean.SearchListBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAty extends BaseActivityDahe{

	private EditText editText;
	private Button btnCancel;
	private ListView listView;
	private SearchListAdp adapter;
	private RelativeLayout emptyView;
	/**
	 * Latest search result; the item click handler indexes its search_list by row position, so it
	 * must match the adapter being shown.
	 */
	private SearchListBean listBean;
	private ProgressBar progressbar;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.search);
	}

	@Override
	public void findViewById() {
		editText = (EditText) findViewById(R.id.edittext_search);
		listView = (ListView) findViewById(R.id.list_search);
		btnCancel = (Button) findViewById(R.id.btn_search_cancel);
		emptyView = (RelativeLayout) findViewById(R.id.rel_empty);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	@Override
	public void getDataFromServer() {
	
	}

	@Override
	public void init() {
		btnCancel.setOnClickListener(this);

		// adapter is still null here; with setEmptyView, emptyView shows until a result adapter is
		// set.
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key starts a search; other keys return false and reach the field
				// as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					if (editText.length() != 0) {

						// Old rows are cleared in place and the adapter notified, so the list is
						// empty while the new request runs.
						if (listBean != null) {
							listBean.getSearch_list().clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// Hidden while loading so the empty view and the progress bar don't show
						// together; it is made visible again once a response arrives.
						emptyView.setVisibility(View.INVISIBLE);
						progressbar.setVisibility(View.VISIBLE);
						// 隐藏键盘
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}

						// 请求搜索数据
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams params = new RequestParams();
						params.put("json", "search");
						params.put("keywords", editText.getText().toString());
						client.get(BaseApplicationDahe.baseUrl, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String content) {
										try {
											progressbar.setVisibility(View.INVISIBLE);
											emptyView.setVisibility(View.VISIBLE);
											JSONObject result = new JSONObject(content);
											// Results are used only when status is "1"; any other
											// status leaves the cleared list as it is.
											if (result.getString("status").equals("1")) {
												// With the fallback "1", parsing is skipped only
												// when search_list is an empty string; a missing key
												// still goes on to Gson.
												if (!result.optString("search_list","1").equals("")) {
													Gson gson = new Gson();
													listBean = gson.fromJson(content,SearchListBean.class);
													// An empty result only shows a toast; the adapter is
													// not replaced, so the cleared list keeps the empty
													// view showing.
													if (listBean.getSearch_list().size() == 0) {
														Toast.makeText(
																getApplicationContext(),
																"没有搜索到相关信息！",Toast.LENGTH_LONG).show();
													} else {		
														adapter = new SearchListAdp(SearchAty.this, listBean);
														listView.setAdapter(adapter);		
													}
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} else {
						// An empty field gets an error message and no request is sent; Enter is
						// still consumed.
						editText.setError("搜索内容不能为空！");
					}
					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent it = new Intent(getApplicationContext(), NewsDetailAty.class);
				// The row's ID string is parsed to an int for the "id" extra; a non-numeric ID
				// throws NumberFormatException here.
				int id = Integer.parseInt(listBean.getSearch_list().get(position).getID());
				it.putExtra("id", id);
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_cancel:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		}
	}

}
