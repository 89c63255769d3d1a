/*
 * Shows current weather and a three-day forecast for a city picked in a spinner. City names and
 * city codes come from two resource arrays, and the chosen index is kept in the weather
 * SharedPreferences. Each load fires two requests built from the city code: a base one for current
 * temperature, humidity and refresh time, and a detail one for the dates, icons and forecasts.
 * Both parsers read and replace the same WeatherBean, and their start and finish callbacks share a
 * counter that controls the progress bar. When the detail request finishes, a summary of the city
 * and temperature is saved back to preferences.
 */
package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.bean.WeatherBean;
import com.zenvinor.danew.handler.WeatherBaseHandler;
import com.zenvinor.danew.handler.WeatherDetailHandler;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.utils.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WeatherAty extends BaseActivityDahe implements AdapterView.OnItemSelectedListener {
	private ImageView currentWeatherImg;
	private TextView currentTempRange;
	private TextView textViewChineseDate, textViewWeatherDate, textViewWeekday;
	private TextView textViewWeatherInfo, textViewWind, textViewCurTemp,
			textViewUV, textViewSD, textViewRefreshTime;
	private View view1st, view2nd, view3rd; 
	private Button btnBack, btnRefresh;
	private ProgressBar progressBar;
	private Spinner spinnerCity;
	/**
	 * Parallel arrays: a spinner position indexes both the display name and the code sent in the
	 * URLs, so they must keep the same order and length.
	 */
	private String[] citys, cityCodes;
	// The progress bar is hidden when runningRequests drops back to zero
	private int cityIndex, runningRequests;
	/**
	 * True while the bar is visible; it is cleared together with hiding the bar once the counter
	 * reaches zero.
	 */
	private boolean isProgressShowing;
	/**
	 * Drawable ids w0 to w31, indexed by the icon codes img1 to img4 from the detail response.
	 */
	private int[] weatherImages;
	/**
	 * Shared by both handlers; each parser is built with the current bean and its result replaces
	 * it, so whichever response comes later adds to the earlier one's fields.
	 */
	private WeatherBean mWeatherBean = new WeatherBean();
	/**
	 * Holds the last successfully parsed forecast date; it keeps its old value when parsing fails.
	 */
	private Date mDate = new Date();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_weather);
	}

	@Override
	public void findViewById() {
		textViewRefreshTime = (TextView) findViewById(R.id.text_weather_refresh_time);
		textViewWeatherInfo = (TextView) findViewById(R.id.text_weather_present);
		textViewWeatherInfo.setTextColor(Color.WHITE);
		textViewCurTemp = (TextView) findViewById(R.id.text_weather_temp);
		textViewWind = (TextView) findViewById(R.id.text_weather_wind);
		textViewSD = (TextView) findViewById(R.id.text_weather_shidu);
		textViewUV = (TextView) findViewById(R.id.text_weather_uv);
		textViewUV.setTextColor(Color.WHITE);
		textViewWeatherDate = (TextView) findViewById(R.id.text_weather_date);
		textViewChineseDate = (TextView) findViewById(R.id.text_weather_chinese_date);
		textViewWeekday = (TextView) findViewById(R.id.text_weather_weekday);
		view1st = findViewById(R.id.layout_1st_day);
		view2nd = findViewById(R.id.layout_2nd_day);
		view3rd = findViewById(R.id.layout_3rd_day);
		btnBack = (Button) findViewById(R.id.btn_weather_back);
		btnRefresh = (Button) findViewById(R.id.btn_weather_refresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		currentTempRange = (TextView)findViewById(R.id.text_weather_range);
		currentWeatherImg = (ImageView)findViewById(R.id.current_weatherImg);
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city_list);
		spinnerCity.setOnItemSelectedListener(this);
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		backReal.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				  finish();
				  // Leaving through this layout slides back to the right, and may remove this
				  // activity from the app's activity manager before bringing up IndexAty.
				  overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				  BaseApplication  application = (BaseApplication) getApplication();  
					String name = application.getActivityManager().getCurrentActivityName();
					boolean isExitFlag = isTopActivity(name);
					if(!isExitFlag)
					     application.getActivityManager().popActivity(WeatherAty.this);  
				   Intent intent = new Intent(getApplicationContext(), IndexAty.class);
				   // With SINGLE_TOP, an IndexAty already at the top of the task gets the intent
				   // instead of a new copy being created.
				   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);	  
			}
			
		});
		    
	}

	@Override
	public void getDataFromServer() {
		if (NetworkUtils.getNetworkState(getApplicationContext()) == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络连接",
					Toast.LENGTH_SHORT).show();
		} else {
			// The counter is reset before both requests start, so each onStart adds one and each
			// onFinish takes one away.
			runningRequests = 0;
			AsyncHttpClient client = new AsyncHttpClient();
			// The base URL comes from the weather_base_url format string, with the selected city
			// code as its argument.
			client.get(
					WeatherAty.this,
					getString(R.string.weather_base_url, cityCodes[cityIndex]),
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() { 
							super.onStart();
						    // isProgressShowing makes only the first starting request show the bar.
						    if(!isProgressShowing){
						    	progressBar.setVisibility(View.VISIBLE);
								isProgressShowing = true;
						    }
							runningRequests++;
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							WeatherBaseHandler baseHandler = new WeatherBaseHandler(
									mWeatherBean);
							// Only a WeatherBean result updates the screen; any other return from
							// parseJSON leaves the fields unchanged.
							Object object = baseHandler.parseJSON(response);
							if (object instanceof WeatherBean) {
								mWeatherBean = (WeatherBean) object;
								textViewCurTemp.setText(mWeatherBean.temp);
								textViewRefreshTime.setText(mWeatherBean.time);
								textViewSD.setText(mWeatherBean.SD);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Example: both requests start, so the count is 2; the first to finish
							// brings it to 1 and the bar stays; the second brings it to 0 and
							// hides the bar.
							runningRequests--;
							if (runningRequests == 0) {
								progressBar.setVisibility(View.GONE);
								isProgressShowing = false;
							}
						}

						@Override
						public void onFailure(Throwable error,
								String content) { 
							super.onFailure(error, content);
						}
					});
			// The detail request runs alongside the base one; the two may finish in either order.
			client.get(
					WeatherAty.this,
					getString(R.string.weather_detail_url,
							cityCodes[cityIndex]),
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							runningRequests++;
							if(!isProgressShowing){
						    	progressBar.setVisibility(View.VISIBLE);
								isProgressShowing = true;
						    }
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
						}
						
						@Override
						public void onSuccess(JSONObject response) { 
							super.onSuccess(response);
							WeatherDetailHandler detailHandler = new WeatherDetailHandler(
									mWeatherBean);
							Object object = detailHandler.parseJSON(response);
							if (object instanceof WeatherBean) {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"MM/dd");
								Calendar calendar = Calendar.getInstance();

								mWeatherBean = (WeatherBean) object;
								try {
									// date_y is parsed with a year, month and day pattern; on
									// ParseException the calendar stays at the current time and
									// mDate keeps its previous value.
									mDate = new SimpleDateFormat("yyyy年MM月dd日")
											.parse(mWeatherBean.date_y);
									calendar.setTime(mDate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								Log.i(getClass().getSimpleName(), mWeatherBean.city);
								currentTempRange.setText(mWeatherBean.temp1); 
								// Only codes above 31 are reset to 0, so indexing the 32-entry
								// weatherImages array stays in range; for example, an img2 of 40
								// shows w0.
								if(mWeatherBean.img1 > 31){
									mWeatherBean.img1 = 0;
								}
								if(mWeatherBean.img2 > 31){
									mWeatherBean.img2 = 0;
								}
								if(mWeatherBean.img3 > 31){
									mWeatherBean.img3 = 0;
								}
								if(mWeatherBean.img4 > 31){
									mWeatherBean.img4 = 0;
								}
								currentWeatherImg.setImageResource(weatherImages[mWeatherBean.img1]);  
								textViewUV.setText(mWeatherBean.index_uv);
								textViewChineseDate
										.setText(mWeatherBean.getChineseDate());
								// mDate is shown in MM/dd form, which also sets the header date
								// even when the parse above failed.
								textViewWeatherDate.setText(sdf.format(mDate));
								textViewWeatherInfo
										.setText(mWeatherBean.weather1);
								textViewWeekday
										.setText(getWeek(calendar));
								textViewWind.setText(mWeatherBean.wind1);

								// Each add moves the calendar one day ahead before filling a
								// panel, so the three panels show the day after the parsed date,
								// then the next, then the one after.
								calendar.add(Calendar.DAY_OF_MONTH, 1);
								setWeatherDetail(view1st, calendar,
										mWeatherBean.weather2,
										mWeatherBean.temp2, mWeatherBean.img2);
								calendar.add(Calendar.DAY_OF_MONTH, 1);
								setWeatherDetail(view2nd, calendar,
										mWeatherBean.weather3,
										mWeatherBean.temp3, mWeatherBean.img3);
								calendar.add(Calendar.DAY_OF_MONTH, 1);
								setWeatherDetail(view3rd, calendar,
										mWeatherBean.weather4,
										mWeatherBean.temp4, mWeatherBean.img4);
							}
						}
						

						@Override
						public void onFinish() {
							super.onFinish();
							runningRequests--;
							if (runningRequests == 0) {
								progressBar.setVisibility(View.GONE);
								isProgressShowing = false;
							}
							// This runs after success or failure, so it stores whatever
							// mWeatherBean holds at that moment; img_index holds img1 after any
							// reset to 0, and commit writes synchronously.
							mSharedPreferences
									.edit()
									.putInt("city_index", cityIndex)
									.putInt("img_index", mWeatherBean.img1)
									.putString("temperature",
											mWeatherBean.temp1)
									.putString("city_name",
											mWeatherBean.city).commit();
						}
					});
		}
	}

	/**
	 * Fills one forecast day into parent. weatherImageIndex must be 0..31.
	 */
	private void setWeatherDetail(View parent, Calendar calendar,
			String weather, String temp, int weatherImageIndex) {
		((ViewGroup) parent).removeAllViews();
		// removeAllViews above clears the previous panel first, so repeated refreshes do not stack
		// inflated copies inside parent.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		// With parent as root, the layout is attached to parent and parent itself is returned, so
		// the lookups below search inside parent.
		View view = View.inflate(this, R.layout.layout_weather_detail,
				(ViewGroup) parent);
		TextView textViewWeek = (TextView) view.findViewById(R.id.textView_week);
		TextView textViewDate = (TextView) view.findViewById(R.id.textView_date);
		TextView textViewWeather = (TextView) view.findViewById(R.id.textView_weather);
		TextView textViewTemp = (TextView) view.findViewById(R.id.textView_temp);
		ImageView imgView = (ImageView)view.findViewById(R.id.weatherImg);
	    imgView.setImageResource(weatherImages[weatherImageIndex]);     
		textViewWeek.setText(getWeek(calendar));
		textViewDate.setText(sdf.format(calendar.getTime()));
		textViewWeather.setText(weather);
		textViewTemp.setText(temp);
	}

	/**
	 * Maps the calendar's DAY_OF_WEEK to a short weekday label, Sunday through Saturday.
	 */
	private String getWeek(Calendar calendar) { 
		String strWeek = null;
    	switch(calendar.get(Calendar.DAY_OF_WEEK)){
	        case Calendar.SUNDAY:
	             strWeek="周日";
	        	break;
	        case Calendar.MONDAY:
	        	 strWeek="周一";
	        	break;
	        case Calendar.TUESDAY:
	        	 strWeek="周二";
	        	break;
	        case Calendar.WEDNESDAY:
	        	 strWeek="周三";
	        	break;
	        case Calendar.THURSDAY:
	        	strWeek="周四";
	        	break;
	        case Calendar.FRIDAY:
	        	strWeek="周五";
	        	break;
	        case Calendar.SATURDAY:
	        	strWeek="周六";
	        	break; 
        } 
    	return strWeek;
	}

	@Override
	public void init() {
		// mSharedPreferences is a field of the base activity; here it is pointed at the private
		// weather file, and the saved city index defaults to 0 on first run.
		mSharedPreferences = getSharedPreferences("weather",
				Context.MODE_PRIVATE);
		cityIndex = mSharedPreferences.getInt("city_index", 0);
		citys = getResources().getStringArray(R.array.weather_city_list);
		cityCodes = getResources()
				.getStringArray(R.array.weather_city_code_list);
		// The array position is the icon code: entry n is drawable wn.
		weatherImages = new int[]{
				R.drawable.w0,
				R.drawable.w1,
				R.drawable.w2,
				R.drawable.w3,
				R.drawable.w4,
				R.drawable.w5,
				R.drawable.w6,
				R.drawable.w7,
				R.drawable.w8,
				R.drawable.w9,
				R.drawable.w10,
				R.drawable.w11,
				R.drawable.w12,
				R.drawable.w13,
				R.drawable.w14,
				R.drawable.w15,
				R.drawable.w16,
				R.drawable.w17,
				R.drawable.w18,
				R.drawable.w19,
				R.drawable.w20,
				R.drawable.w21,
				R.drawable.w22,
				R.drawable.w23,
				R.drawable.w24,
				R.drawable.w25,
				R.drawable.w26,
				R.drawable.w27,
				R.drawable.w28,
				R.drawable.w29,
				R.drawable.w30,
			    R.drawable.w31
		};

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, citys);
		spinnerCity.setAdapter(arrayAdapter);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Log.i(getClass().getSimpleName(), cityIndex + "");
		// Restores the saved city in the spinner before the first load, so the request uses the
		// same index that is shown.
		spinnerCity.setSelection(cityIndex);
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		// Back only finishes the activity, while refresh repeats both requests for the current
		// city.
		if (v == btnBack) {
			finish();
		} else if (v == btnRefresh) {
			getDataFromServer();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The new position is saved at once and both requests are made again for that city's code.
		cityIndex = position;
		mSharedPreferences.edit().putInt("city_index", cityIndex).commit();
		getDataFromServer();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
