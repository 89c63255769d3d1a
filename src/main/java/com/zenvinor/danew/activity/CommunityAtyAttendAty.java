/*
 * Sign-up form for a community event. init reads the event id, source, fee text and sign-up types
 * from the intent, builds one tappable row per type and preselects the first. Submitting posts
 * tid, name, phone and the chosen type to the bang or forum endpoint, picked by the type extra.
 * The server's message is always toasted, and only status 1 finishes the screen with RESULT_OK.
 */
package com.zenvinor.danew.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 社区活动报名: name, phone and one of the event's sign-up types, sent to the forum
 *           ("dahe") or bang server; RESULT_OK once the server accepts it.
 */
public class CommunityAtyAttendAty extends BaseActivityDahe {

	Button btnAttended, btnBack;
	CommunityApi api;
	EditText editName, editTel;
	TextView textFees;
	LinearLayout linContainer;
	/**
	 * Filled from the intent in init; signupType holds the selected row's text and stays null when
	 * the event offers no types.
	 */
	String tid, type, signupType;
	String[] signupTypes;
	// 活动类型的view集合
	RelativeLayout[] relTypes;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_aty_attend);
	}

	@Override
	public void findViewById() {
		btnAttended = (Button) findViewById(R.id.btn_attend_submit);
		btnBack = (Button) findViewById(R.id.btn_back);
		editName = (EditText) findViewById(R.id.editName);
		editTel = (EditText) findViewById(R.id.editTel);
		textFees = (TextView) findViewById(R.id.text_attend_fees);
		linContainer = (LinearLayout) findViewById(R.id.lin_attent_type);
	}

	@Override
	public void init() {
		api = new CommunityApi(getApplicationContext());
		tid = mIntent.getStringExtra("tid");
		type = mIntent.getStringExtra("type");
		textFees.setText(mIntent.getCharSequenceExtra("fees"));
		// The extra must be present, because its length sizes the rows; an empty array builds no
		// rows and selects nothing.
		signupTypes = mIntent.getStringArrayExtra("signupType");
		relTypes = new RelativeLayout[signupTypes.length];
		for (int i = 0; i < signupTypes.length; i++) {
			// Copied to a final local so each listener keeps its own row index.
			final int index = i;
			relTypes[i] = new RelativeLayout(this);
			// Padding is in pixels, so the rows look smaller on denser screens.
			relTypes[i].setPadding(24, 20, 24, 20);
			TextView text = new TextView(this);
			text.setText(signupTypes[i]);
			text.setTextSize(16);
			relTypes[i].addView(text);
			relTypes[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectType(index);
				}
			});
			linContainer.addView(relTypes[i]);
		}
		if (signupTypes.length > 0) {
			selectType(0);
		}
		btnAttended.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/** The chosen type's row is shown in red. */
	private void selectType(int index) {
		// The index is valid for both signupTypes and relTypes, which always have the same length.
		signupType = signupTypes[index];
		for (int i = 0; i < relTypes.length; i++) {
			// Every row is recoloured: the selected one red with white text, the rest white with
			// dark grey text; e.g. choosing index 1 of 3 repaints all three rows.
			relTypes[i].setBackgroundColor(i == index ? Color.rgb(0xCC, 0x22, 0x22) : Color.WHITE);
			((TextView) relTypes[i].getChildAt(0)).setTextColor(i == index ? Color.WHITE
					: Color.rgb(0x33, 0x33, 0x33));
		}
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.btn_attend_submit:
			attend();
			break;
		}
	}

	private void attend() {
		RequestParams params = new RequestParams();
		params.put("tid", tid);
		// Adding "" turns the Editable into plain text; empty fields are sent as empty strings
		// without any check here.
		params.put("name", editName.getText() + "");
		params.put("phone", editTel.getText() + "");
		params.put("signup_type", signupType);
		// Any type other than exactly "bang", including null, goes to the forum endpoint.
		String url = "bang".equals(type) ? api.getBangAttend() : api.getDaheAttend();
		new AsyncHttpClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// msg is shown before status is read, so a rejection still shows the server's
					// text; a missing key skips the rest through JSONException.
					Toast.makeText(getApplicationContext(), response.getString("msg"),
							Toast.LENGTH_SHORT).show();
					// Only status 1 counts as accepted; any other value leaves the form open for
					// another try.
					if (response.getInt("status") == 1) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
