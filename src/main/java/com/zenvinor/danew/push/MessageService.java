/*
 * Background service that polls the server for a single push item and raises a notification when
 * that item is new. onStart schedules a Timer task that posts to handler; on each tick the handler
 * re-reads the "newsPush" preference and calls getServerMessage. A request is only sent between
 * 7:00 and 23:59. The item's id is stored under "pushid" so that the same item is not shown twice.
 * A screen-on receiver can also trigger a fetch once registered, and onDestroy stops the timer and
 * unregisters the receivers.
 */
package com.zenvinor.danew.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.activity.NewsDetailAty;
import com.zenvinor.danew.activity.PictureDetailAty;
import com.zenvinor.danew.activity.TopicOfNewsDetial;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MessageService extends Service {
	/**
	 * A fixed ID means each new push replaces the previous notification instead of adding another.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;
	private PushBean pushBean;
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private boolean pushEnabled;
	private final Timer timer = new Timer();
	/**
	 * 6,000,000 ms is 100 minutes between polls.
	 */
	private long pollInterval = 6000000;// 定时拉取推送的间隔
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the real work to
	 * handler's thread.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = handler.obtainMessage();
			message.what = 1;
			message.sendToTarget();
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			SharedPreferences preferences = getSharedPreferences("Dahe",
					Context.MODE_PRIVATE);
			// The preference is read on every tick, so turning push off takes effect at the next
			// poll without restarting the service.
			pushEnabled = preferences.getBoolean("newsPush", true);
			if (pushEnabled) {
				getServerMessage();
			}

			super.handleMessage(msg);
		}
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// A TimerTask can be scheduled only once, so a second onStart makes schedule throw
			// IllegalStateException, which is caught here while the first schedule keeps running.
			timer.schedule(task, 0, pollInterval);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringDate() {
		Date currentTime = new Date();
		return mSimpleDateFormat.format(currentTime);
	}

	private void showNotification(PushBean messageBean) {

		messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageNotification = new Notification();
		Intent completingIntent = new Intent();
		completingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		completingIntent.putExtra("pushNews", true);

		// The type selects the screen: "2" opens a topic with a string "id", "4" opens pictures
		// with "pid", and "1" opens an article whose id is parsed to an int, so a non-numeric id
		// throws NumberFormatException.
		if (messageBean.getNews_list().type.equals("2")) {
			completingIntent.putExtra("title", "专题");
			completingIntent.putExtra("id", messageBean.getNews_list().id);
			completingIntent.setClass(this, TopicOfNewsDetial.class);
		}else if (messageBean.getNews_list().type.equals("4")) {
			completingIntent.putExtra("title", "推送图片");
			completingIntent.putExtra("pid", messageBean.getNews_list().id);
			completingIntent.setClass(this, PictureDetailAty.class);
		} else if (messageBean.getNews_list().type.equals("1")) {
			completingIntent.putExtra("title", "推送文章");
			completingIntent.putExtra("id", Integer.parseInt(messageBean.getNews_list().id));
			completingIntent.setClass(this, NewsDetailAty.class);
		}

		// 通知栏的自定义视图
		RemoteViews view = new RemoteViews(getPackageName(),
				R.layout.notification);
		view.setImageViewResource(R.id.img_notification, R.drawable.ic_launcher);
		view.setTextViewText(R.id.text_notification_title,
				messageBean.getNews_list().title);
		view.setTextViewText(R.id.text_notification_content,
				messageBean.getNews_list().post_content);

		// With request code 0 and FLAG_UPDATE_CURRENT, the extras of each new push overwrite those
		// of the earlier pending intent.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
				completingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		messageNotification.icon = R.drawable.ic_launcher;
		messageNotification.tickerText = messageBean.getNews_list().title;
		messageNotification.contentIntent = mPendingIntent;
		messageNotification.contentView = view;
		messageNotification.defaults |= Notification.DEFAULT_SOUND;
		messageNotification.defaults |= Notification.DEFAULT_VIBRATE;
		// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
		messageNotification.vibrate = new long[] { 0, 100, 200, 300 };
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageNotificationManager.cancel(messageNotificationID);
		messageNotificationManager.notify(messageNotificationID,
				messageNotification);
	}

	public void getServerMessage() {
		final AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("json", "get_tuisong");
		
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);//获取当前小时
		
		System.out.println("hour   ================  "+hour);
		// The hour is checked inclusively, so 23:59 still polls while 6:30, whose hour is 6, sends
		// nothing.
		if (hour>=7&&hour<=23) {
		
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(final String content) {

						System.out.println(content);

						Gson gson = new Gson();
						pushBean = null;
						pushBean = gson.fromJson(content, PushBean.class);
						// Shows the notification only if no id is stored or the server's id
						// differs; for example, stored "15" and received "15" does nothing. The id
						// is saved before the notification is shown.
						if (SharePreferenceUtil.obtainSharePreference("pushid")
								.equals("")
								|| (!pushBean.getNews_list().id.equals(SharePreferenceUtil
										.obtainSharePreference("pushid")))) {
							SharePreferenceUtil.commitSharePreference("pushid", pushBean.getNews_list().id);
							showNotification(pushBean);
						}

					}

				});
		}
	}

	// 延时拉取推送
	private void startPushData() {

		// Waits 60 seconds and then fetches once; the 10-second ticks do nothing.
		new CountDownTimer(60000, 10000) {// 间隔时间

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {// 倒计时结束后拉取推送

				getServerMessage();

			}
		}.start();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// Timer.cancel stops all future polls; a tick message already posted to handler can still
		// run.
		unregisterScreenActions();
	}

	// 开屏
	private final BroadcastReceiver screenOn = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches on every screen-on broadcast, subject to the same hour window but not to the
			// "newsPush" preference that the timer path checks.
			getServerMessage();
		}

	};

	// 锁屏
	private final BroadcastReceiver screenOff = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};

	public void registerScreenOnAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Calling this twice registers the same receiver twice.
		registerReceiver(screenOn, filter);
	}

	public void registerScreenOffAction() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOff, intentFilter);

	}

	/**
	 * The receivers are registered only by registerScreenOnAction and registerScreenOffAction;
	 * unregisterReceiver throws IllegalArgumentException for one that is not, which is caught.
	 */
	public void unregisterScreenActions() {
		try {
			unregisterReceiver(screenOn);
			unregisterReceiver(screenOff);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
