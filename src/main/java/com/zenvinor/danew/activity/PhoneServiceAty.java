/*
 * Fetches a categorised phone directory from the live_service_url endpoint and builds one titled
 * list section per category inside layout_main. getDataFromServer checks connectivity, sends
 * json=get_phone_list and shows a ProgressBar while the request runs. The handler parses the
 * response's dianhua_list with Gson into categoryBeans, and onFinish turns each category into a
 * section through setPhoneListToView. Tapping an entry opens the dialer with its number, and a
 * long press copies the name and number to the clipboard.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.PhoneListAdapter;
import com.zenvinor.danew.bean.PhoneBean;
import com.zenvinor.danew.bean.PhoneCategoryBean;
import com.zenvinor.danew.tools.ListViewUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneServiceAty extends BaseActivityDahe {

	private Button btnBack;
	/**
	 * Written by the response handler and read in onFinish. When it stays null, no sections are
	 * added.
	 */
	private List<PhoneCategoryBean> categoryBeans;
	private ViewGroup layoutList;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_phone_service);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		layoutList = (ViewGroup) findViewById(R.id.layout_main);
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		// Finishes with a slide animation and pops this activity from the application's stack when
		// isTopActivity rejects the current top name. It then brings IndexAty forward with
		// SINGLE_TOP.
		backReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				boolean isExitFlag = false;
				/**
				 * 取得栈顶activity name
				 */
				BaseApplication application = (BaseApplication) getApplication();
				String activityName = application.getActivityManager()
						.getCurrentActivityName();
				isExitFlag = isTopActivity(activityName);
				if (isExitFlag) {

				} else {
					application.getActivityManager().popActivity(
							PhoneServiceAty.this);
				}
				// 启动IndexAty页面
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getDataFromServer() {
		// With no network only a toast is shown. No request is sent and the screen stays empty.
		if (NetworkUtils.getNetworkState(getApplicationContext()) == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams("json", "get_phone_list");
			httpClient.get(this, getString(R.string.live_service_url), params,
					new AsyncHttpResponseHandler() {

						// Created once per request and held by this handler, so onFinish removes
						// exactly the bar that onStart added.
						private ProgressBar progressBar = new ProgressBar(
								PhoneServiceAty.this);

						public void onStart() {
							layoutList.addView(progressBar);
							super.onStart();
						};

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							String json = null;
							// If the body is not JSON or lacks dianhua_list, json stays null and
							// that null is what Gson receives below.
							try {
								JSONObject jsonObject = new JSONObject(content);
								json = jsonObject.getString("dianhua_list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Gson gson = new Gson();
							try {
								categoryBeans = gson
										.fromJson(
												json,
												new TypeToken<List<PhoneCategoryBean>>() {
												}.getType());
							} catch (Exception e) {
								e.printStackTrace();
								// A Gson failure is routed to onFailure, so the user sees the
								// exception message as a toast.
								onFailure(e, e.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							// The spinner is taken out before any sections are appended, so it
							// does not remain in the container above them.
							layoutList.removeView(progressBar);
							if (categoryBeans != null) {
								for (int i = 0; i < categoryBeans.size(); i++) {
									System.out.println(categoryBeans.get(i)
											.toString());
									// Each category becomes one section appended in list order, so
									// the server's order is the on-screen order.
									setPhoneListToView(categoryBeans.get(i),
											categoryBeans.get(i).getPhoneList());
								}
							}
							super.onFinish();
						}

					});
		}

	}

	private void setPhoneListToView(PhoneCategoryBean categoryBean,
			final List<PhoneBean> listBean) {
		View viewPhoneList = View.inflate(this,
				R.layout.layout_phone_catergory, null);
		TextView textViewTitle = (TextView) viewPhoneList
				.findViewById(R.id.textView_title);
		ListView listView = (ListView) viewPhoneList
				.findViewById(R.id.listView);
		textViewTitle.setText(categoryBean.title);
		PhoneListAdapter adapter = new PhoneListAdapter(this, listBean);
		listView.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(listView);
		// Sections are appended to layoutList in call order.
		layoutList.addView(viewPhoneList);

		Animation animation = AnimationUtils.loadAnimation(PhoneServiceAty.this,
				R.anim.slide_in_from_right);
		listView.startAnimation(animation);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTION_DIAL opens the dialer prefilled with the number, for example tel:110 for
				// number 110. It does not place the call itself.
				Intent phoneIntent = new Intent(
						Intent.ACTION_DIAL, Uri.parse("tel:"
								+ listBean.get(position).getPhoneNumber()));
				startActivity(phoneIntent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the name and number joined by one space, so name Police and number 110
				// give "Police 110". Returning true consumes the long press, so the dial click
				// does not also fire.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(listBean.get(position).getName() + " "
						+ listBean.get(position).getPhoneNumber());
				Toast.makeText(getApplicationContext(), "复制到剪切板",
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	@Override
	public void init() {
		// Loading starts here, so findViewById must already have bound layoutList, which the
		// handler adds views to.
		getDataFromServer();

	}

	@Override
	public void onClick(View v) {
		// This button just finishes, without the slide animation or the IndexAty handling of
		// linear_back.
		if (btnBack == v) {
			finish();
		}
	}

}
