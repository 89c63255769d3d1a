/*
 * Shows an event sign-up dialog. The join button posts the typed name and phone number, with the
 * event id tid, to the server as the in_event action. A status of 1 in the JSON answer ends the
 * activity with RESULT_OK; any other status only shows the server message. The cancel image closes
 * the dialog. The views must be set by findViewById before onCreate's listeners are attached, and
 * tid is read from the launching intent in init.
 */
package com.zenvinor.danew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 报名参加活动
 */
public class NewsAtyAttendAty extends BaseActivityDahe {

	ImageView btnAttended, imgCancle;
	CommunityApi api;
	EditText editName, editTel;
	LinearLayout linContainer;
	String fees, result;
	String tid;
	// 活动类型的view集合
	RelativeLayout[] relTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// btnAttended and imgCancle are used right after super.onCreate, so findViewById must have
		// assigned them by then.
		btnAttended.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("json", "in_event");
				params.put("id", tid);
				// Appending "" turns the Editable into a String, so an empty field sends an empty
				// name.
				params.put("name", editName.getText() + "");
				params.put("phone", editTel.getText() + "");
				client.post(BaseApplicationDahe.baseUrl, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								String msg;
								// If the msg or status key is missing, control goes to the catch,
								// so no toast is shown and the dialog stays open.
								try {
									msg = response.getString("msg");
									int status = response.getInt("status");
									// The server's msg is shown whatever the status is.
									Toast.makeText(getApplicationContext(),
											msg, Toast.LENGTH_SHORT).show();
									if (status == 1) {
										setResult(RESULT_OK);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		imgCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.news_aty_dialog);
	}

	@Override
	public void findViewById() {
		btnAttended = (ImageView) this.findViewById(R.id.btnAttended);
		imgCancle = (ImageView) this.findViewById(R.id.imgCancle);
		editName = (EditText) this.findViewById(R.id.editName);
		editTel = (EditText) this.findViewById(R.id.editTel);
		linContainer = (LinearLayout) this.findViewById(R.id.lin_attent_type);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		api = new CommunityApi(getApplicationContext());
		// If the "tid" extra is absent, tid stays null.
		tid = this.getIntent().getStringExtra("tid");
	}

}
