/*
 * Holds a city's weather text, icon indices and temperatures for up to four days, plus indexes,
 * humidity, wind and date fields. getChineseDate parses date_y and turns it into a lunar calendar
 * string through LunarUtil.
 */
package com.zenvinor.danew.bean;

import com.zenvinor.danew.tools.LunarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherBean {

	public String city;
	public String weather1; // 今天天气
	public String weather2; // 明天天气
	public String weather3; // 后天天气
	public String weather4;
	public int img1;
	public int img2;
	public int img3;
	public int img4;

	public String week;
	public String temp;
	public String temp1; // 今天
	public String temp2; // 明天
	public String temp3; // 后天
	public String temp4;

	public String index_uv;
	public String index_ag;
	public String SD;
	public String wind1; // 风力
	public static final String TEMPERATURE = "temperature";
	public static final String IMG_INDEX = "img_index";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_INDEX = "city_index";
	public String date_y;

	public String time;
	private String chineseDate;

	/**
	 * Parses date_y with the pattern yyyy年MM月dd日. If parsing fails, it prints the stack trace and
	 * the calendar keeps the current time, so the lunar text is for today.
	 */
	public String getChineseDate() {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日")
					.parse(date_y));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Builds a fresh LunarUtil on every call, and nothing is stored in chineseDate.
		return new LunarUtil(calendar).toString();
	}

}
