/*
 * Fills the WeatherBean given at construction with forecast data from the "weatherinfo" object:
 * city, date, weekday, four temperature and weather strings, wind, two index texts and four image
 * numbers. It returns that bean on success and an ErrorBean otherwise, so the type of the result
 * tells callers which case occurred.
 */
package com.zenvinor.danew.handler;

import android.util.Log;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.danew.bean.WeatherBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDetailHandler extends BaseJSONObjectHandler {

	/**
	 * The caller's own bean is written in place, so the caller sees the new values without using
	 * the return value.
	 */
	private WeatherBean weatherBean;

	public WeatherDetailHandler(WeatherBean weatherBean) {
		this.weatherBean = weatherBean;
	}

	@Override
	public Object parseJSON(JSONObject json) {
		Log.i("LL", "天气详细--"+json);
		// Both json and bean must be non-null, otherwise an ErrorBean is returned.
		if (json != null && weatherBean != null) {
			try {
				JSONObject jsonObject = json.getJSONObject("weatherinfo");
				weatherBean.city = jsonObject.getString("city");  //城市名
				weatherBean.date_y=jsonObject.getString("date_y"); //日期
				weatherBean.week=jsonObject.getString("week");  //星期
				
				weatherBean.temp1 = jsonObject.getString("temp1");
				weatherBean.temp2 = jsonObject.getString("temp2");
				weatherBean.temp3 = jsonObject.getString("temp3");
				weatherBean.temp4 = jsonObject.getString("temp4");
				
				weatherBean.weather1 = jsonObject.getString("weather1");  //天气情况		
				weatherBean.weather2 = jsonObject.getString("weather2");		
				weatherBean.weather3 = jsonObject.getString("weather3");		
				weatherBean.weather4 = jsonObject.getString("weather4");  //天气情况
				
				weatherBean.wind1=jsonObject.getString("wind1");   //风力
				weatherBean.index_ag=jsonObject.getString("index_ag");  //穿衣
				weatherBean.index_uv=jsonObject.getString("index_uv");  //紫外线
				
				// getInt needs a number or a numeric string here; any other text throws
				// JSONException and leads to an ErrorBean.
				weatherBean.img1=jsonObject.getInt("img1");   //天气实时图
				weatherBean.img2=jsonObject.getInt("img3");   //天气实时图
				weatherBean.img3=jsonObject.getInt("img5");   //天气实时图
				weatherBean.img4=jsonObject.getInt("img7");   //天气实时图

			} catch (JSONException e) {
				e.printStackTrace();
				// Fields assigned before the failing key remain changed in the caller's bean.
				return new ErrorBean();
			}
			return weatherBean;
		}
		return new ErrorBean();
	}

}
