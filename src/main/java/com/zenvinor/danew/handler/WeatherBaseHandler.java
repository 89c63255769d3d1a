/*
 * Copies city, temp, time and SD from the "weatherinfo" object into the WeatherBean supplied at
 * construction, then returns that same bean.
 */
package com.zenvinor.danew.handler;

import android.util.Log;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.danew.bean.WeatherBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherBaseHandler extends BaseJSONObjectHandler {

	private WeatherBean weatherBean;

	public WeatherBaseHandler(WeatherBean weatherBean) {
		this.weatherBean = weatherBean;
	}

	@Override
	public Object parseJSON(JSONObject json) {
		Log.i("LL", "天气--"+json);
		// A null json returns the caller's bean unchanged.
		if (json != null) {
			try {
				JSONObject jsonObject = json.getJSONObject("weatherinfo");
				weatherBean.city = jsonObject.getString("city");
				weatherBean.temp = jsonObject.getString("temp");
				weatherBean.time = jsonObject.getString("time");
				weatherBean.SD = jsonObject.getString("SD");
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key returns a new ErrorBean, but the fields read before it have
				// already been written into the shared bean.
				return new ErrorBean();
			}
		}
		return weatherBean;
	}

}
