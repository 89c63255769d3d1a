/*
 * Drives the living-services screens and the News tab's weather line through Robolectric against a
 * stub content server, whose data some tests edit through Store before opening a screen. A test
 * opens the living-services screen, taps one row, builds the screen named by the recorded intent
 * itself, then polls with waitFor until the asynchronous load shows up. The weather tests share
 * the "weather" preferences, which are cleared before each test. Expected weather values are
 * fetched from the same feed over HTTP at assert time rather than written into the test.
 */
package com.zenvinor.danew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dahe.news.R;
import cn.dahe.news.ServerTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvinor.stubserver.Store;

/** Living services tab (tab 4) and the weather line of the News tab, against the content server. */
public class LivingJobsTest extends ServerTest {

	/**
	 * The "weather" preferences the app writes; waitForSavedCity polls them and the weather tests
	 * assert against them.
	 */
	private SharedPreferences weatherPrefs;

	@Before
	public void firstCity() {
		weatherPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("weather", Context.MODE_PRIVATE);
		// commit writes synchronously, so keys like city_index or city_name from an earlier test
		// are gone before the screen opens; weatherOpensOnTheSavedCity writes its own city_index
		// after this.
		weatherPrefs.edit().clear().commit();
	}

	/** Taps the view and starts the screen that the tap asked for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tap(Activity screen, View view) throws Exception {
		// Robolectric records startActivity intents instead of launching, so the most recent one
		// is taken and built with setup, which creates, starts and resumes it.
		view.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The class comes from the intent's component; a tap that started nothing, or an intent
		// with no component, ends in a NullPointerException here.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast is unchecked, so a mismatch between the caller's declared type and the started
		// screen only fails at the caller's assignment.
		return (T) Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Each call builds a fresh living-services screen, so no test shares one.
	 */
	private static <T extends Activity> T livingRow(int id) throws Exception {
		LivingServiceAty living = Robolectric.buildActivity(LivingServiceAty.class).setup().get();
		return tap(living, living.findViewById(id));
	}

	/** Taps a list row as the list does and starts the screen that it asks for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tapRow(Activity screen, ListView list, int position) throws Exception {
		// performItemClick goes through the list's item-click listener with that position, as a
		// real tap would.
		shadowOf(list).performItemClick(position);
		Intent next = shadowOf(screen).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(type, next).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Matches with contains, so the expected text may be only part of the view's text.
	 */
	private static void waitForText(String what, final Activity screen, final int id, final String expected)
			throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, id).contains(expected);
			}
		});
	}

	private static void waitForRows(String what, final ListView list) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null until the load completes, so it is checked before
				// its count.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
	}

	private static JSONObject weatherinfo(String feed, String code) throws Exception {
		InputStream in = new URL("http://weather.portal.example/data/" + feed + "/" + code + ".html").openStream();
		try {
			// The "\\A" delimiter makes Scanner return the whole stream as one token, which is
			// parsed and its weatherinfo object returned; the finally closes the stream even when
			// parsing throws.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("weatherinfo");
		} finally {
			in.close();
		}
	}

	private static int shownDrawable(View image) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private void waitForSavedCity(final String city) throws Exception {
		waitFor("the weather of " + city, new Callable<Boolean>() {
			public Boolean call() {
				// city.equals(null) is false, so a missing city_name just keeps the wait going.
				return city.equals(weatherPrefs.getString("city_name", null));
			}
		});
	}

	@Test
	public void weatherOfAChosenCityAndRefresh() throws Exception {
		WeatherAty weather = livingRow(R.id.rel_living_weather);
		// The saved city name is the signal that the first load has finished.
		waitForSavedCity("郑州");
		((Spinner) weather.findViewById(R.id.spinner_city_list)).setSelection(2, false);
		waitForSavedCity("开封");

		JSONObject days = weatherinfo("cityinfo", "101180801");
		assertEquals(days.getString("temp1"), text(weather, R.id.text_weather_range));
		assertEquals(days.getString("weather1"), text(weather, R.id.text_weather_present));
		assertEquals(days.getString("wind1"), text(weather, R.id.text_weather_wind));
		assertEquals(days.getString("index_uv"), text(weather, R.id.text_weather_uv));
		// The third-day block is checked against the feed's day-4 fields.
		assertEquals(days.getString("temp4"), text(weather.findViewById(R.id.layout_3rd_day), R.id.textView_temp));
		assertEquals(days.getString("weather4"), text(weather.findViewById(R.id.layout_3rd_day), R.id.textView_weather));
		assertEquals(days.getString("temp1"), weatherPrefs.getString("temperature", null));

		// Setting the stub humidity to 200 changes what the sk feed serves; the screen is expected
		// to show 100%, and once it does, its exact text is compared with the feed's SD field.
		Store.object("live_weather").getAsJsonObject("cities").getAsJsonObject("101180801").addProperty("humidity", 200);
		weather.findViewById(R.id.btn_weather_refresh).performClick();
		waitForText("the refreshed humidity", weather, R.id.text_weather_shidu, "100%");
		assertEquals(weatherinfo("sk", "101180801").getString("SD"), text(weather, R.id.text_weather_shidu));
	}

	@Test
	public void newsTabShowsTheWeatherFetchedFromItsWeatherLine() throws Exception {
		ActivityController<NewsAty> controller = Robolectric.buildActivity(NewsAty.class).setup();
		NewsAty news = controller.get();
		// Before any weather has been fetched, the News line shows this placeholder.
		assertEquals("点击更新", text(news, R.id.textView_temp));

		tap(news, news.findViewById(R.id.layout_weather));
		waitForSavedCity("郑州");
		// Pausing and resuming cycles the tab after the weather screen has saved the city and
		// temperature.
		controller.pause().resume();
		assertEquals(weatherinfo("cityinfo", "101180101").getString("temp1"), text(news, R.id.textView_temp));
		assertEquals("郑州", text(news, R.id.textView_city));
	}

	@Test
	public void hospitalByCategoryWithDetails() throws Exception {
		HospitalQueryAty query = livingRow(R.id.rel_living_hospital);
		final ViewGroup labels = (ViewGroup) query.findViewById(R.id.layout_navi);
		final ViewPager pages = (ViewPager) query.findViewById(R.id.viewpager_hospital);
		// Both the label strip and the pager must reach three before either is indexed.
		waitFor("three categories", new Callable<Boolean>() {
			public Boolean call() {
				return labels.getChildCount() == 3 && pages.getAdapter() != null && pages.getAdapter().getCount() == 3;
			}
		});
		assertEquals("专科医院", ((TextView) labels.getChildAt(1)).getText().toString());
		// Clicking a label moves the pager to the same index.
		labels.getChildAt(1).performClick();
		assertEquals(1, pages.getCurrentItem());

		ListView first = (ListView) pages.getChildAt(0).findViewById(R.id.listView);
		waitForRows("the hospitals", first);
		assertEquals(4, first.getAdapter().getCount());
		// The detail body loads asynchronously, hence the wait; the title is checked only after
		// it.
		HospitalDetailAty detail = tapRow(query, first, 1);
		waitForText("the hospital", detail, R.id.textView_content, "人民路7号");
		assertEquals("市人民医院", text(detail, R.id.textView_title));
	}

	@Test
	public void phoneNumbersToCallAndCopy() throws Exception {
		PhoneServiceAty phones = livingRow(R.id.rel_living_telbook);
		final ViewGroup blocks = (ViewGroup) phones.findViewById(R.id.layout_main);
		waitFor("the phone book", new Callable<Boolean>() {
			public Boolean call() {
				return blocks.getChildCount() == 3;
			}
		});
		View emergency = blocks.getChildAt(0);
		assertEquals("紧急求助", text(emergency, R.id.textView_title));
		ListView list = (ListView) emergency.findViewById(R.id.listView);
		// getView with no recycled view builds row 2 directly, so its texts can be read without
		// laying out the list.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("急救中心", text(row, R.id.textView_name));
		assertEquals("120", text(row, R.id.textView_number));

		// A row click opens the dialer with the number rather than placing a call.
		shadowOf(list).performItemClick(2);
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:120", dial.getDataString());

		// The long-click listener is invoked directly with row 2's view, position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
		ClipboardManager clipboard = (ClipboardManager) phones.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the name and number joined by one space, and a toast confirms the
		// copy.
		assertEquals("急救中心 120", clipboard.getText().toString());
		assertEquals("复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jobInformationWithItsBody() throws Exception {
		JobAty jobs = livingRow(R.id.rel_living_info);
		ListView list = (ListView) jobs.findViewById(R.id.listView_job);
		waitForRows("the job list", list);
		assertEquals(3, list.getAdapter().getCount());

		// The title is present as soon as the detail opens, while the body arrives later and is
		// waited for.
		JobDetailAty detail = tapRow(jobs, list, 0);
		assertEquals("市人才市场本周六举办春季招聘会", text(detail, R.id.textView_job_title));
		waitForText("the job's body", detail, R.id.textView_job_content, "120家企业");
	}

	@Test
	public void travelSpotWithItsTicketPrice() throws Exception {
		TravelAty travel = livingRow(R.id.rel_living_ticket);
		ListView list = (ListView) travel.findViewById(R.id.listView_travel);
		waitForRows("the travel spots", list);
		assertEquals("龙门石窟", text(list.getAdapter().getView(1, null, list), R.id.textView_name));

		TravelDetailAty detail = tapRow(travel, list, 1);
		assertEquals("龙门石窟", text(detail, R.id.textView_travel_title));
		assertEquals("门票：90元", text(detail, R.id.textView_travel_price));
		assertTrue(text(detail, R.id.textView_travel_content).contains("伊河"));
	}

	@Test
	public void weatherCodeBeyondTheIconsShowsTheFirstIcon() throws Exception {
		// The kinds array is edited in place in the stub data before the weather screen is opened.
		JsonArray kinds = Store.object("live_weather").getAsJsonArray("kinds");
		JsonObject haze = kinds.get(kinds.size() - 1).getAsJsonObject();
		assertEquals(53, haze.get("img").getAsInt());
		// Removing from the front until one entry remains leaves only the haze entry with img 53,
		// which the screen is expected to show as w0 and save as img_index 0.
		while (kinds.size() > 1) {
			kinds.remove(0);
		}
		WeatherAty weather = livingRow(R.id.rel_living_weather);
		waitForSavedCity("郑州");
		assertEquals("霾", text(weather, R.id.text_weather_present));
		assertEquals(R.drawable.w0, shownDrawable(weather.findViewById(R.id.current_weatherImg)));
		assertEquals(R.drawable.w0, shownDrawable(weather.findViewById(R.id.layout_1st_day).findViewById(R.id.weatherImg)));
		// The default of -1 tells a missing key apart from a stored 0.
		assertEquals(0, weatherPrefs.getInt("img_index", -1));
	}

	@Test
	public void weatherOpensOnTheSavedCity() throws Exception {
		// A saved city_index of 4 should make the screen open on 安阳 and select it in the spinner.
		weatherPrefs.edit().putInt("city_index", 4).commit();
		WeatherAty weather = livingRow(R.id.rel_living_weather);
		waitForSavedCity("安阳");
		assertEquals("安阳", ((Spinner) weather.findViewById(R.id.spinner_city_list)).getSelectedItem());
	}
}
