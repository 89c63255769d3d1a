/*
 * Presents a personal-center screen with buttons for account login, registration, and QQ or Sina
 * Weibo quick login. Clicks are dispatched in onClick; the quick-login paths first authorize
 * through the platform SDK, then thirdLogin sends the platform user id to the app server. On a
 * server status of "1", the nickname is fetched from the platform, and doTurn stores token,
 * nickname and uid in static fields and shared preferences before opening the logged-in screen.
 * The sina_uid and mTencent fields are set during authorization and read later by getSinaNickName
 * and getQQNickName, so those lookups depend on authorization having completed first.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.UserBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.AccessTokenKeeper;
import com.zenvinor.danew.tools.QQKeeper;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPersonalCenter extends BaseActivityDahe {
	// 登录按钮
	private Button loginBtn;
	// 注册按钮
	private Button registerBtn;
	// 返回
	private Button btnBack;
	// qq登录
	private ImageView imgQQ;
	// 新浪微博登录
	private ImageView imgSina;

	// ----------qq登录
	private Tencent mTencent;
	// 新浪用户uid
	private String sina_uid;

	// -----------新浪微博登录
	private Weibo mWeibo;
	/**
	 * Permission scope passed to mTencent.login for the QQ authorization request.
	 */
	private final String SCOPE = "all";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting_personal_center);
	}

	@Override
	public void findViewById() {
		// init registers listeners on these fields, so the views must be bound before init runs.
		loginBtn = (Button) findViewById(R.id.btn_setting_personal_login);
		registerBtn = (Button) findViewById(R.id.btn_setting_personal_register);
		btnBack = (Button) findViewById(R.id.btn_setting_personal_back);
		imgQQ = (ImageView) findViewById(R.id.img_setting_personal_qq);
		imgSina = (ImageView) findViewById(R.id.img_setting_personal_sina);

	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void init() {
		// The activity itself handles all five views; onClick tells them apart by view id.
		loginBtn.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		imgQQ.setOnClickListener(this);
		imgSina.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_personal_back:// 返回
			this.finish();
			// Called right after finish so the closing screen uses the left-to-right slide
			// animation instead of the default transition.
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.btn_setting_personal_login:// 登录
			// Opens the account login screen and finishes this one, so it is not left behind on
			// the back stack.
			Intent intent = new Intent(SettingPersonalCenter.this,
					SettingLogin.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.img_setting_personal_qq:// QQ快速登录
			// The login result arrives later through the SDK listener, not through this return
			// value.
			boolean isServerSideLogin = initQqloginAccount();
			if (isServerSideLogin) {
				Toast.makeText(this, "您已经登录了QQ账户", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.img_setting_personal_sina:// 新浪登录
			boolean isSina = initWeiboAccount();
			if (isSina) {
				Toast.makeText(SettingPersonalCenter.this, "您已经登录了新浪微博账户",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_setting_personal_register:// 注册
			Intent intentRegister = new Intent(SettingPersonalCenter.this,
					SettingRegister.class);
			this.finish();
			startActivity(intentRegister);
			break;
		default:
			break;
		}
	}

	/** 新浪快速登录账号 */
	private boolean initWeiboAccount() {
		mWeibo = new Weibo();
		mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",
				"http://redirect.example");

		// Opens the Weibo authorization dialog. Its result goes to AuthDialogListener.onComplete,
		// which saves the token and calls thirdLogin("sina", uid).
		mWeibo.authorize(SettingPersonalCenter.this, new AuthDialogListener());

		return false;
	}

	/** QQ快速登录账号 **/
	private boolean initQqloginAccount() {
		String appId = this.getResources().getString(R.string.qq_appId);
		// A new Tencent instance is created on each tap and kept in mTencent, because
		// getQQNickName later sends its user-info request through this same logged-in instance.
		mTencent = Tencent.createInstance(appId, getApplicationContext());
		mTencent.login(SettingPersonalCenter.this, SCOPE, new BaseUiListener() {
			@Override
			public void onComplete(JSONObject response) {
				Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT)
						.show();
				// The QQ token is saved before the server login. The "openid" field of the
				// response identifies the user to the server.
				QQKeeper.keepAccessToken(SettingPersonalCenter.this, response);

				try {
					thirdLogin("qq", response.getString("openid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return false;
	}

	/**
	 * 登录到服务器
	 */
	private void thirdLogin(final String thirdName, String id) {
		// 获取登录方式
		String type = null;
		// Maps the internal name to the server's type parameter: "qq" becomes "qzone" and "sina"
		// becomes "sinaweibo". Any other name leaves type null, which string concatenation writes
		// as "null".
		if (thirdName.equals("qq")) {
			type = "qzone";
		} else if (thirdName.equals("sina")) {
			type = "sinaweibo";
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Parameters are appended starting with "&", so the base string resource must already
		// contain a query part. For example, the base, then "&type=qzone&id=ABC".
		String url = getString(R.string.thirthLogin) + "&type=" + type + "&id="
				+ id;
		System.out.println(url);
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The progress dialog opens here. onFinish does not close it, so every outcome
				// path must dismiss it itself: the failure branches below, loginFailed, or doTurn.
				showDialog(DIALOG_SUBMIT);
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// This first parse only serves the log line; a parse error here is just
					// printed, and the second parse decides the outcome.
					Log.i("LL", "thirthLogin--" + content + "====="
							+ new JSONObject(content).getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject obj = new JSONObject(content);
					// Status is compared as the string "1". Any other value gives the failure
					// toast, and a missing key lands in the catch with the same result.
					if (obj.getString("status").equals("1")) {
						if (thirdName.equals("qq")) {
							// The whole server response is passed on so doTurn can read its "info"
							// object once the nickname is known.
							getQQNickName(content);
						} else if (thirdName.equals("sina")) {
							getSinaNickName(content);
						}
					} else {
						Toast.makeText(getApplicationContext(), "登录失败！",
								Toast.LENGTH_SHORT).show();
						dismissDialog(DIALOG_SUBMIT);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "登录失败！",
							Toast.LENGTH_SHORT).show();
					dismissDialog(DIALOG_SUBMIT);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loginFailed();
			}
		});
	}

	/** 登录失败：提示并关闭进度框 */
	private void loginFailed() {
		Toast.makeText(getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT)
				.show();
		dismissDialog(DIALOG_SUBMIT);
	}

	private void getSinaNickName(final String json) {
		// Uses the token that AuthDialogListener saved through AccessTokenKeeper just before it
		// called thirdLogin.
		UsersAPI userAPI = new UsersAPI(
				AccessTokenKeeper.readAccessToken(SettingPersonalCenter.this));
		// sina_uid was filled from the "uid" value of the authorization bundle and is parsed here
		// as a long user id.
		userAPI.show(Long.parseLong(sina_uid), new BaseSinaRequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String nickName = obj.getString("screen_name");
					Log.i("LL", "Sina_nickName--" + nickName);
					doTurn(json, nickName);
				} catch (JSONException e) {
					e.printStackTrace();
					loginFailed();
				}
			}
		});
	}

	private void getQQNickName(final String json) {
		// Queries the simple user-info endpoint with the session opened by the earlier
		// mTencent.login; the nickname is read from the "nickname" field.
		mTencent.requestAsync("user/get_simple_userinfo", null,
				"GET", new BaseQQRequestListener() {
					@Override
					public void onComplete(JSONObject response, Object state) {
						try {
							String nickName = response.getString("nickname");
							Log.i("LL", "QQ_nickName--" + nickName);
							doTurn(json, nickName);
						} catch (JSONException e) {
							e.printStackTrace();
							loginFailed();
						}
					}
				}, null);
	}

	private void doTurn(String json, String nickName) {
		try {
			// json is the app server's login response. Its "info" object supplies token and uid
			// and is also deserialized into UserBean.
			JSONObject obj = new JSONObject(json);
			JSONObject result = obj.getJSONObject("info");

			// The static fields hold the session for the running process, while the shared
			// preferences below keep it across restarts.
			ConstantDahe.TOKEN = result.getString("token");
			ConstantDahe.USERNAME = nickName;
			BaseApplicationDahe.uid = result.getString("uid");

			SharePreferenceUtil.commitSharePreference("token",
					ConstantDahe.TOKEN);
			SharePreferenceUtil.commitSharePreference("username",
					ConstantDahe.USERNAME);
			SharePreferenceUtil.commitSharePreference("uid", BaseApplicationDahe.uid);

			// 序列化user
			Gson gson = new Gson();
			UserBean bean = gson.fromJson(result.toString(), UserBean.class);
			ConstantDahe.MY_USER = bean;

			Intent intent = new Intent(getApplicationContext(),
					SettingPersonalLoggedAty.class);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog dismissal and toast run after the try block, so they happen on both the
		// normal path and the JSONException path.
		dismissDialog(DIALOG_SUBMIT);
		Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT)
				.show();
	}

	private void getWeiboInfo() {
		if (BaseApplicationDahe.oauth2AccessToken.getExpiresTime() == 0L) {
			BaseApplicationDahe.oauth2AccessToken.isSessionValid();
		}
	}

	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// The authorization bundle carries uid, access_token and expires_in; the token object
			// is built from the last two.
			sina_uid = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			// Only a valid session moves on to the server login; otherwise nothing further
			// happens, and no dialog was opened yet.
			if (accessToken.isSessionValid()) {
				Toast.makeText(SettingPersonalCenter.this, "认证成功",
						Toast.LENGTH_LONG).show();
				AccessTokenKeeper.keepAccessToken(SettingPersonalCenter.this,
						accessToken);
				// Reloads the just-saved token into the application-wide field so other screens
				// see the new session.
				BaseApplicationDahe.oauth2AccessToken = AccessTokenKeeper
						.readAccessToken(BaseApplicationDahe.getContext());
				thirdLogin("sina", sina_uid);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 新浪接口
	 */
	class BaseSinaRequestListener implements RequestListener {

		/**
		 * Both IO and API errors end in loginFailed, which closes the dialog opened by thirdLogin.
		 * onComplete stays empty because getSinaNickName overrides it.
		 */
		@Override
		public void onIOException(IOException e) {
			System.out.println("onIOException---" + e.getMessage());
			loginFailed();
		}

		@Override
		public void onError(WeiboException e) {
			System.out.println("onError---" + e.getMessage());
			loginFailed();
		}

		@Override
		public void onComplete(String response) {
		}
	}

	/**
	 * QQ 接口
	 */
	class BaseQQRequestListener implements IRequestListener {

		/**
		 * Every transport, HTTP and parse error callback for QQ requests ends in loginFailed, so
		 * the submit dialog is always dismissed. getQQNickName supplies the real onComplete.
		 */
		@Override
		public void onUnknowException(Exception e, Object state) {
			loginFailed();
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			loginFailed();
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			loginFailed();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			loginFailed();
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			loginFailed();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			loginFailed();
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			loginFailed();
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			loginFailed();
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
		}
	}

	/**
	 * 实现IUiListener接口和doComplete实现方法
	 **/

	private class BaseUiListener implements IUiListener {

		/**
		 * initQqloginAccount overrides this with the real handler. onCancel and onError need no
		 * cleanup, since no server request or dialog has started at that point.
		 */
		@Override
		public void onComplete(JSONObject response) {
			System.out.println("onComplete");

		}

		protected void doComplete(JSONObject values) {
			System.out.println("gfhjghjghjk");
		}

		@Override
		public void onCancel() {
			System.out.println("xcvcbvcv");
		}

		@Override
		public void onError(UiError e) {
		}
	}
}
