/*
 * Shows one job post: the title and date come from the JobBean in the "job_bean" extra, and the
 * body is fetched separately by its id. init must run after findViewById, because it writes to the
 * text views. It fills mJobBean before calling getDataFromServer, which needs mJobBean.id. The
 * response is parsed twice: first as a JSONObject to check status, then with Gson as a
 * NewsDetailBean whose content is rendered from HTML.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.bean.JobBean;
import com.zenvinor.danew.bean.NewsDetailBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JobDetailAty extends BaseActivityDahe {
	private Button btnBack;
	private TextView textViewTitle;
	private TextView textViewDate;
	private TextView textViewContent;
	private JobBean mJobBean;
	/**
	 * Holds the last parsed detail response; only its content is shown.
	 */
	private NewsDetailBean bean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_job_detail);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textView_job_title);
		textViewDate = (TextView) findViewById(R.id.textView_job_date);
		textViewContent = (TextView) findViewById(R.id.textView_job_content);

		// Same behaviour as the back area in JobAty: finish with a slide animation, pop from the
		// activity manager when isTopActivity returns false, then bring IndexAty forward as
		// single-top.
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JobDetailAty.this.finish();
				JobDetailAty.this.overridePendingTransition(
						R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) JobDetailAty.this
						.getApplication();
				String activityName = application.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(activityName);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(
							JobDetailAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				JobDetailAty.this.startActivity(intent);
			}
		});
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_post");
		// mJobBean must already be set by init; a null bean here throws before any request is
		// sent.
		params.put("id", String.valueOf(mJobBean.id));
		client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String status = jsonObject.getString("status");
					// Only status "0" fills the body; any other status leaves the content view
					// empty and shows no message.
					if (status.equals("0")) {
						Gson gson = new Gson();
						bean = gson.fromJson(content, NewsDetailBean.class);
						textViewContent.setText(Html
								.fromHtml(bean.getContent()));
					}
				} catch (Throwable e) {
					Toast.makeText(JobDetailAty.this, "网络错误", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void init() {
		mJobBean = (JobBean) mIntent.getSerializableExtra("job_bean");
		textViewTitle.setText(mJobBean.title);
		textViewDate.setText(mJobBean.getDate());
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		// Finishes without the animation or IndexAty launch used by the back area.
		if (btnBack == v) {
			finish();
		}
	}
}
