/*
 * Shows the signed-in user's profile, lets the user switch into an edit mode, and posts the
 * changes back to the server. getDataFromServer fills the fields from a query_user_meta request;
 * it runs at start, on entering edit mode and after each submit. The edit button toggles between
 * two modes, which lock or unlock the text fields and the gender radios and swap the location text
 * for the area spinners. The three spinners form a chain through shared fields. Each selection
 * stores an id and requests the next level's list; setting that list's adapter fires the next
 * spinner's selection in turn.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.api.SettingApi;
import com.zenvinor.danew.bean.AreaBean;
import com.zenvinor.danew.bean.UserBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPersonalInfoAty extends BaseActivityDahe implements
		View.OnClickListener {
	private Button btnBack;
	private Button btnOk;
	private TextView textName;
	private RadioGroup radioGroup;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	private EditText editName;
	private EditText editNickName;
	private EditText editAge;
	private EditText editTel;
	private EditText editAddress;
	/**
	 * The five fields locked and unlocked together; init keeps each one's original KeyListener in
	 * its tag so onClick can hand it back.
	 */
	private EditText[] edits;
	private TextView text_location;
	/**
	 * 0 for male, 1 for female. It is set only by the radio listener, so it stays 0 if no radio is
	 * ever checked, and sendInfo then posts "0".
	 */
	private int gender;
	/**
	 * The three area ids stay 0 until their spinner reports a selection. A spinner selects its
	 * first item by itself each time its list is set; those ids are posted only once the user has
	 * chosen an area (areaChosen), so the stored area is kept otherwise.
	 */
	private int provinceId;
	private int cityId;
	private int countyId;
	private boolean areaChosen;
	private Spinner spinProvince;
	private Spinner spinCity;
	private Spinner spinCounty;
	/**
	 * Replaced on every successful profile query; only its info part is read, to fill the views.
	 */
	private UserBean userBean;
	/**
	 * 归属地
	 */
	String[] provinces;
	String[] cities;
	String[] counties;
	/**
	 * Parsed area lists, index-aligned with the name arrays above and with the spinner positions;
	 * each stays null until its request succeeds.
	 */
	LinkedList<AreaBean> provinceList;
	LinkedList<AreaBean> cityList;
	LinkedList<AreaBean> countyList;
	/**
	 * False means view mode (fields locked), true means edit mode; onClick flips it on each press
	 * of btnOk.
	 */
	private boolean isEditing=false;

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_setting_personal_back);
		editName = (EditText) findViewById(R.id.edit_name);
		editNickName=(EditText)findViewById(R.id.edit_nickname);
		textName = (TextView) findViewById(R.id.text_setting_personal_name);
		text_location=(TextView)findViewById(R.id.text_location);
		radioGroup = (RadioGroup) findViewById(R.id.radio_gender);
		radioMale = (RadioButton) findViewById(R.id.radio_btn_male);
		radioFemale = (RadioButton) findViewById(R.id.radio_btn_female);
		editAge = (EditText) findViewById(R.id.edit_age);
		editTel = (EditText) findViewById(R.id.edit_tel);
		editAddress = (EditText) findViewById(R.id.edit_address);
		btnOk = (Button) findViewById(R.id.btn_setting_personal_edit);
		edits = new EditText[] { editName, editNickName,editAge, editTel, editAddress };
		spinProvince = (Spinner) findViewById(R.id.spinner1);
		spinCity = (Spinner) findViewById(R.id.spinner2);
		spinCounty = (Spinner) findViewById(R.id.spinner3);
	}

	@Override
	public void init() {
		System.out.println(ConstantDahe.TOKEN);
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// editName shows USERNAME only until the profile response arrives and replaces it with the
		// real name, if one is present.
		textName.setText(ConstantDahe.USERNAME);
		editName.setText(ConstantDahe.USERNAME);
		getDataFromServer();

		/**
		 * 设置所有的EditText都不可编辑，原KeyListener存入tag
		 */
		for (EditText e : edits) {
			// The tag is the only copy of the original listener: onClick casts it back to
			// KeyListener, so the tag of these fields must hold nothing else. With a null listener
			// the field takes no typing, but setText from the server still works.
			e.setTag(e.getKeyListener());
			e.setKeyListener(null);
		}
		
		/**
		 *设置radioGroup 
		 */
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// radioGroup.check in getDataFromServer also fires this, so a loaded
						// gender of "1" sets gender to 1 without a tap.
						if (checkedId == radioMale.getId()) {
							gender = 0;
					     } else if (checkedId == radioFemale.getId()) {
							gender = 1;
					     }
					}
				});
							
		/**
		 *设置返回按钮事件 
		 */
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		// Finishes with a slide-out animation and removes this activity from the application's
		// activity manager unless isTopActivity reports the current name as top. It then brings up
		// IndexAty; SINGLE_TOP reuses an IndexAty already on top instead of stacking a new one.
		backReal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				BaseApplication application = (BaseApplication) getApplication();
				String name = application.getActivityManager()
						.getCurrentActivityName();
				boolean isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager().popActivity(
							SettingPersonalInfoAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		/**
		 * 加载省份下拉框数据
		 */
		AsyncHttpClient client = new AsyncHttpClient();
		// Calling getArea with no argument loads the top level of the area tree. A response
		// without an "area_list" array throws JSONException, which is only logged, so the province
		// spinner stays empty and no later level loads.
		client.get(SettingApi.getArea(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray area_list = response.getJSONArray("area_list");
					Type listType = new TypeToken<LinkedList<AreaBean>>() {
					}.getType();

					Gson gson = new Gson();
					provinceList = gson.fromJson(area_list.toString(), listType);
					// Names are copied in list order, so a spinner position is also the index into
					// provinceList.
					provinces = new String[provinceList.size()];
					for (int i = 0; i < provinceList.size(); i++) {
						provinces[i] = provinceList.get(i).getName();
					}
					ArrayAdapter<String> spinAdp = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.spinner_item2,
							provinces);
					// Setting the adapter makes the spinner select item 0 by itself, which fires
					// the province listener below and starts the city request.
					spinProvince.setAdapter(spinAdp);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		/**
		 * 设置省份下拉框事件
		 */
		spinProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// parseInt throws NumberFormatException on a non-numeric id. Choosing a province
				// loads its cities. The new city adapter makes the city spinner select again,
				// which in turn loads the counties. Any selection after the first is the user's.
				if (provinceId != 0) {
					areaChosen = true;
				}
				// Assigned before the request, so the city URL carries the newly chosen province.
				// For example, on the automatic first selection provinceId is still 0, so
				// areaChosen stays false; a later tap finds it non-zero and sets areaChosen.
				provinceId = Integer.parseInt(provinceList.get(position).getId());
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(
						SettingApi.getArea(provinceId + ""),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									JSONArray area_list = response
											.getJSONArray("area_list");
									Type listType = new TypeToken<LinkedList<AreaBean>>() {
									}.getType();

									Gson gson = new Gson();
									cityList = gson.fromJson(
											area_list.toString(), listType);

									cities = new String[cityList.size()];
									for (int i = 0; i < cityList.size(); i++) {
										cities[i] = cityList.get(i).getName();
									}
									ArrayAdapter<String> spinAdp = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.spinner_item2, cities);
									// Reset before the new adapter fires its automatic selection,
									// so the city listener sees 0 and does not count that
									// selection as the user's choice.
									cityId = 0;
									spinCity.setAdapter(spinAdp);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		/** 
		 * 设置城市下拉框事件
		 */
		spinCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (cityId != 0) {
					areaChosen = true;
				}
				// The county request mirrors the city one, keyed by cityId; its response resets
				// countyId and replaces the county adapter.
				cityId = Integer.parseInt(cityList.get(position).getId());
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(
						SettingApi.getArea(cityId + ""),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									JSONArray area_list = response
											.getJSONArray("area_list");
									Type listType = new TypeToken<LinkedList<AreaBean>>() {
									}.getType();

									Gson gson = new Gson();
									countyList = gson.fromJson(
											area_list.toString(), listType);

									counties = new String[countyList.size()];
									for (int i = 0; i < countyList.size(); i++) {
										counties[i] = countyList.get(i)
												.getName();
									}
									ArrayAdapter<String> spinAdp = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.spinner_item2, counties);
									// Same reset as cityId: the automatic first county selection
									// of a new list leaves areaChosen unchanged.
									countyId = 0;
									spinCounty.setAdapter(spinAdp);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		/**
		 * 设置区域下拉框事件
		 */
		spinCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (countyId != 0) {
					areaChosen = true;
				}
				// The last level: a county selection only records its id and requests nothing
				// further.
				countyId = Integer.parseInt(countyList.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "query_user_meta");
		params.put("token", ConstantDahe.TOKEN);
		// The whole response body is parsed as a UserBean. Each field copies into its view only
		// when it is non-null, so a null field leaves whatever the view already showed.
		client.get(BaseApplicationDahe.baseUrl,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				userBean = gson.fromJson(content, UserBean.class);
				System.out.println(userBean.getInfo());
				if (!(userBean.getInfo().getNickname() == null))
					editNickName.setText(userBean.getInfo().getNickname());
				if (!(userBean.getInfo().getRealname() == null))
					editName.setText(userBean.getInfo().getRealname());
				if (!(userBean.getInfo().getGender() == null)) {
					System.out.println(userBean.getInfo().getGender());
					// Only "0" and "1" check a radio; any other value leaves the group as it was.
					if (userBean.getInfo().getGender().equals("0")) {
						radioGroup.check(radioMale.getId());
					} 
					else if(userBean.getInfo().getGender().equals("1")) {
						radioGroup.check(radioFemale.getId());
					}
				}
				if (!(userBean.getInfo().getAge() == null))
					editAge.setText(userBean.getInfo().getAge());
				if (!(userBean.getInfo().getQuyu_show() == null))
					text_location.setText(userBean.getInfo().getQuyu_show());
				if (!(userBean.getInfo().getPhone_number() == null))
					editTel.setText(userBean.getInfo().getPhone_number());
				if (!(userBean.getInfo().getAddress() == null))
					editAddress.setText(userBean.getInfo().getAddress());
				
				/**
				 * 设置按钮可以点击
				 */
				btnOk.setClickable(true);
			}
		});
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_personal_info);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_setting_personal_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.btn_setting_personal_edit:
			// Entering edit mode restores each saved KeyListener, shows the spinners and enables
			// the radios, then reloads the profile so the fields start from the stored values.
			if(!isEditing){
				btnOk.setText("完成");
				for (EditText e : edits) {
					e.setKeyListener((KeyListener) e.getTag());
				}
				text_location.setVisibility(View.INVISIBLE);
				spinCity.setVisibility(View.VISIBLE);
				spinCounty.setVisibility(View.VISIBLE);
				spinProvince.setVisibility(View.VISIBLE);
				radioFemale.setEnabled(true);
				radioMale.setEnabled(true);
				isEditing=true;
			    getDataFromServer();
			}
			else {
				// sendInfo reads the fields now, before they are locked again below. The post is
				// asynchronous, so the dialog is shown before its callback can run.
				sendInfo();
				// DIALOG_SUBMIT is dismissed in the success or failure callback of sendInfo.
				showDialog(DIALOG_SUBMIT);
				btnOk.setText("修改");
				for (EditText e : edits) {
					e.setKeyListener(null);
				}
				text_location.setVisibility(View.VISIBLE);
				spinCity.setVisibility(View.INVISIBLE);
				spinCounty.setVisibility(View.INVISIBLE);
				spinProvince.setVisibility(View.INVISIBLE);
				radioFemale.setEnabled(false);
				radioMale.setEnabled(false);
				isEditing=false;
			}
			break;
		}
	}

	/**
	 * Every value is posted as a string; for example, gender 1 becomes "1".
	 */
	private void sendInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token", ConstantDahe.TOKEN);
		params.put("gender", gender + "");
		params.put("nickname", editNickName.getText().toString());
		params.put("realname", editName.getText().toString());
		params.put("age", editAge.getText().toString());
		params.put("phone_number", editTel.getText().toString());
		// Without a user choice the three ids are left out entirely, so the posted values are
		// never the ones set by the automatic first selections.
		if (areaChosen) {
			params.put("province_id", provinceId + "");
			params.put("city_id", cityId + "");
			params.put("county_id", countyId + "");
		}
		params.put("address", editAddress.getText().toString());
		System.out.println(params);
		client.post(SettingApi.getUpdateUserInfo(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						dismissDialog(DIALOG_SUBMIT);
						try {
							JSONObject object = new JSONObject(content);
							// A status of "1" counts as success; any other status shows the
							// format-check toast. A body without "status" throws JSONException,
							// which is logged with no toast, but the reload below still runs.
							if (object.getString("status").equals("1")) {
								Toast.makeText(SettingPersonalInfoAty.this,"信息成功提交", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(SettingPersonalInfoAty.this,"信息提交失败，请检查格式", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reloaded once the server has answered, so it shows what was stored.
						getDataFromServer();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure the dialog is closed and no reload happens, so the fields
						// keep the user's unsent values.
						dismissDialog(DIALOG_SUBMIT);
						Toast.makeText(SettingPersonalInfoAty.this,"信息提交失败", Toast.LENGTH_LONG).show();
					}
				});
	}
}
