/*
 * Shows a list of job posts fetched from the live-service URL and opens a detail screen for the
 * tapped one. getDataFromServer first checks connectivity, then sends a GET and reads the
 * "article_list" string from the response. Gson turns that string into JobBean objects, which a
 * JobListAdapter shows. The parsed list stays in jobBeans so onItemClick can send the JobBean at
 * the tapped position to JobDetailAty under the "job_bean" extra. The back button only finishes;
 * the linear_back area also may pop this activity from the application's activity manager and
 * brings IndexAty forward.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.JobListAdapter;
import com.zenvinor.danew.bean.JobBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobAty extends BaseActivityDahe implements AdapterView.OnItemClickListener {

	private Button btnBack;
	private ListView listViewJob;
	private JobListAdapter jobListAdapter;
	/**
	 * Null until a response has been parsed; it is the same list the adapter shows, so a position
	 * from onItemClick indexes it directly.
	 */
	private List<JobBean> jobBeans;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_job);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		listViewJob = (ListView) findViewById(R.id.listView_job);
		// 得到列表为空时显示的view
		View viewEmpty = findViewById(R.id.progressBar_empty);
		// 将其设置为listView的空view
		listViewJob.setEmptyView(viewEmpty);
		listViewJob.setOnItemClickListener(this);
	}

	@Override
	public void getDataFromServer() {
		// With no network only a toast appears and no request is sent, so the list stays empty and
		// the progress-bar empty view remains visible.
		if (NetworkUtils.getNetworkState(getApplicationContext()) == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams("json",
					"get_category_posts");
			params.put("slug", "job");
			params.put("type", "zixun");
			httpClient.get(this, getString(R.string.live_service_url), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						// 成功
						@Override
						public void onSuccess(String content) {

							super.onSuccess(content);
							// json stays null if the body is not JSON or lacks article_list; that
							// error is only printed.
							String json = null;
							try {
								JSONObject jsonObject = new JSONObject(content);
								json = jsonObject.getString("article_list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// When json is null, Gson's fromJson returns null, so jobBeans becomes
							// null and the adapter is built with a null list.
							Gson gson = new Gson();
							try {
								jobBeans = gson
										.fromJson(
												json,
												new TypeToken<List<JobBean>>() {
												}.getType());
								jobListAdapter = new JobListAdapter(
										getApplicationContext(), jobBeans);
								listViewJob.setAdapter(jobListAdapter);
							} catch (Exception e) {
								e.printStackTrace();
								// Parse and adapter errors go to this handler's own onFailure, so
								// the user sees the exception message as a toast, the same way as
								// a network failure.
								onFailure(e, e.getMessage());
							}
						}

						// 失败
						@Override
						public void onFailure(Throwable error, String content) {

							super.onFailure(error, content);
							// content is the server's failure body or, when called from onSuccess,
							// the exception message.
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}

						// 完成后调用，失败，成功
						@Override
						public void onFinish() {

							super.onFinish();
						}
					});
		}
	}

	@Override
	public void init() {
		// Only starts the request; the list is filled later, when onSuccess runs.
		getDataFromServer();
		/** 返回功能的镂空区域控制 */
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JobAty.this.finish();
				// Calling overridePendingTransition right after finish gives this close the
				// slide-to-the-right animation.
				JobAty.this.overridePendingTransition(
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) JobAty.this
						.getApplication();
				String activityName = application.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(activityName);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(JobAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				// FLAG_ACTIVITY_SINGLE_TOP lets an IndexAty already at the top of the task receive
				// the intent instead of a new instance being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				JobAty.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Unlike the linear_back area, the button just finishes, with no custom animation and no
		// IndexAty launch.
		if (btnBack == v) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, JobDetailAty.class);
		// JobDetailAty reads this back with getSerializableExtra and casts it to JobBean.
		intent.putExtra("job_bean", jobBeans.get(position));
		startActivity(intent);
	}
}
