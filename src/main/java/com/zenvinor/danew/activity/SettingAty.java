/*
 * Settings screen that links to sub-screens for account, text size, read mode, version, about and
 * recommendation, and toggles news push and offline download. init wires one click handler,
 * onClick, to every row, then fills the labels and switch images from BaseApplicationDahe statics
 * and the "Dahe" preferences. The text size and read mode screens are started for a result; when
 * they return, onActivityResult redraws the label and writes the static value to preferences.
 * Turning push off, or turning offline on while off Wi-Fi, opens a dialog whose buttons set that
 * switch again. Cache clearing goes through a confirmation dialog to a reflective PackageManager
 * call.
 */
package com.zenvinor.danew.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.danew.tools.SharePreferenceUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Settings screen. Each toggle updates three copies of its state together: the isNewsPush or isOutline
 * field, the static flag in BaseApplicationDahe, and the "Dahe" preferences.
 */
public class SettingAty extends BaseActivityDahe implements View.OnClickListener {
	private RelativeLayout relPersonalCenter;
	private RelativeLayout relWipeCache;
	private RelativeLayout relTextSize;
	private RelativeLayout relReadMode;
	private RelativeLayout relVersion;
	private RelativeLayout relAbout;
	private RelativeLayout relRecommend;
	TextView textName;
	private ImageView imgNewsPush;
	private RelativeLayout relOffline;
	private RelativeLayout relPushMode;
	private ImageView imgOutline;
	/**
	 * Starts false and is replaced from the newsPush preference in setReadMode; onClick reads it
	 * to decide which way the push switch flips.
	 */
	Boolean isNewsPush = false;
	/**
	 * Mirrors the outline preference in the same way for the offline switch.
	 */
	boolean isOutline=false;
	TextView textSize;
	TextView textReadMode;
	private PackageManager pm;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell the two
	 * returning screens apart.
	 */
	private final static int TEXT_SIZE_ATY = 100;
	private final static int READ_MODE_ATY = 101;
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every return to this screen, so a login or logout done on the account screens
		// shows up here; a null TOKEN means not logged in.
		if(ConstantDahe.TOKEN!=null){
			textName.setText(ConstantDahe.USERNAME);
		}else{
			textName.setText("未登录");
		}
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.setting);
	}

	@Override
	public void findViewById() {
		relPersonalCenter = (RelativeLayout) findViewById(R.id.relativelayout_setting_personalcenter);
		relWipeCache = (RelativeLayout) findViewById(R.id.setting_wipeCash);
		relTextSize = (RelativeLayout) findViewById(R.id.setting_textSize);
		relReadMode = (RelativeLayout) findViewById(R.id.setting_readMode);
		relVersion=(RelativeLayout) findViewById(R.id.setting_version);
		relAbout=(RelativeLayout) findViewById(R.id.setting_about);
		relRecommend=(RelativeLayout) findViewById(R.id.setting_recommend);
		textSize=(TextView) findViewById(R.id.text_setting_size);
		textReadMode=(TextView) findViewById(R.id.text_setting_readMode);
		textName = (TextView) findViewById(R.id.text_setting_personal_name);
		// imgNewsPush and imgOutline only show state; the clicks go to the rows relPushMode and
		// relOffline.
		imgNewsPush=(ImageView) findViewById(R.id.img_news_push);
		relOffline=(RelativeLayout) findViewById(R.id.setting_offLine);
		relPushMode=(RelativeLayout) findViewById(R.id.setting_newsPush);
		imgOutline = (ImageView) findViewById(R.id.img_outline);
	}

	@Override
	public void init() {
		// Kept for clearCache, which calls a method on it by reflection.
		pm = getPackageManager();
		relPersonalCenter.setOnClickListener(this);
		relWipeCache.setOnClickListener(this);
		relTextSize.setOnClickListener(this);
		relReadMode.setOnClickListener(this);
		relPushMode.setOnClickListener(this);
		relOffline.setOnClickListener(this);
		relVersion.setOnClickListener(this);
		relAbout.setOnClickListener(this);
		relRecommend.setOnClickListener(this);
		
		// Order matters: setReadMode loads both switches from preferences, then setNewsPush can
		// only change the push image to on when the static flag is true, never to off.
		setTextSize();
		setReadMode();
		setNewsPush();
	}
	
	private void setTextSize(){
		// Only the three values small, medium and large get a label; any other value leaves the
		// label as it was, and the static field must not be null because equals is called on it.
		if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("small")){
			textSize.setText("小");
		}else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("medium")){
			textSize.setText("中");
		}else if(BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL.equals("large")){
			textSize.setText("大");
		}
	}
	
	/**
	 * Besides the read mode label, this reloads both switches from preferences; when the key is
	 * absent, push defaults to on (as in MessageService) and offline download to off. It runs from
	 * init and again after the read mode screen returns.
	 */
	private void setReadMode(){
		SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
		if(BaseApplicationDahe.SHOW_PIC){
			textReadMode.setText("图片");
		}else{
			textReadMode.setText("无图");
		}
		boolean newsPush=sp.getBoolean("newsPush", true);
		if (newsPush) {
			isNewsPush = true;
			this.imgNewsPush.setImageResource(R.drawable.on_btn);
		} else {
			isNewsPush = false;
			this.imgNewsPush.setImageResource(R.drawable.off_btn);
		}
		boolean outline=sp.getBoolean("outline", false);
		if (outline) {
			isOutline = true;
			imgOutline.setImageResource(R.drawable.on_btn);
		} else {
			isOutline = false;
			imgOutline.setImageResource(R.drawable.off_btn);
		}
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view; the switch below handles only this screen's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relativelayout_setting_personalcenter:// 个人中心
			Intent intentPersonaLogin = new Intent(this,
					SettingPersonalCenter.class);
			Intent intentPersonaLogged = new Intent(this,
					SettingPersonalLoggedAty.class);
			// Both intents are built, but only one starts: no token opens the login-side account
			// screen, otherwise the logged-in one opens.
			if (ConstantDahe.TOKEN == null) {
				startActivity(intentPersonaLogin);
			} else {
				startActivity(intentPersonaLogged);
			}
			break;
		case R.id.setting_wipeCash:// 清理缓存
			showClearCacheDialog();
			break;
		case R.id.setting_textSize:// 字体大小
			Intent intentText = new Intent(this, SettingTextSize.class);
			// Started for a result so onActivityResult can redraw the label and save the value the
			// child screen left.
			startActivityForResult(intentText, TEXT_SIZE_ATY);
			break;
		case R.id.setting_readMode:// 阅读模式
			Intent intentRead = new Intent(this, SettingReadMode.class);
			startActivityForResult(intentRead, READ_MODE_ATY);
			break;
		case R.id.img_news_push:// 新闻推送
		case R.id.setting_newsPush:// 新闻推送
			// The off state is stored right away. showPushOffDialog runs without blocking, and its
			// Cancel sets everything back to on.
			if (isNewsPush) {
				this.imgNewsPush.setImageResource(R.drawable.off_btn);// 关闭模式
				showPushOffDialog();
				isNewsPush = false;
				BaseApplicationDahe.newsPush=false;
				SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putBoolean("newsPush", false);
				edit.commit();
			} else {
				this.imgNewsPush.setImageResource(R.drawable.on_btn);// 开启模式
				isNewsPush = true;
				BaseApplicationDahe.newsPush=true;
				SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putBoolean("newsPush", true);
				edit.commit();
			}
			break;
		case R.id.setting_offLine://离线下载
			// Turning offline download off needs no confirmation and is saved at once.
			if (isOutline) {
				imgOutline.setImageResource(R.drawable.off_btn);
				isOutline = false;
				BaseApplicationDahe.outline = false;
				SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putBoolean("outline", false);
				edit.commit();
				
			} else {
				// On a non-Wi-Fi network the dialog opens, but the lines below still switch on and
				// save straight away because show does not block; only its Cancel turns the switch
				// back off.
				if(!isWifiConnected(getApplicationContext())){//判断是否为wifi网络
					showNonWifiDialog();
					System.out.println("aaaaaaaaaaaaaaaaaaaa"+isWifiConnected(getApplicationContext()));
				}
				imgOutline.setImageResource(R.drawable.on_btn);
				isOutline = true;
				BaseApplicationDahe.outline = true;
				SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putBoolean("outline", true);
				edit.commit();
			}
			break;
			case R.id.setting_version://版本信息
				Intent intentVersion=new Intent(getApplicationContext(),SettingVersionAty.class);
				startActivity(intentVersion);
				break;
			case R.id.setting_about:
				Intent intentAbout=new Intent(getApplicationContext(),SettingAboutAty.class);
				startActivity(intentAbout);
				break;
			case R.id.setting_recommend:
				Intent intentRecommend=new Intent(getApplicationContext(),SettingRecommend.class);
				startActivity(intentRecommend);
				break;
		}
	}

	/**
	 * Asks for confirmation first; only the positive button calls clearCache.
	 */
	private void showClearCacheDialog() {

		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("缓存文件可以帮您节省流量，但较大时会占用磁盘空间，确定清理吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
							}
						}
				)
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int whichButton) {
								clearCache();// 清缓存
							}
						})
				.create();// 创建
		dialog.show();
	}

	private long getEnvironmentSize() {
		// Total size, not free space, of the data partition: block count times block size.
		// Example: 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes; blockSize is a long,
		// so the product is computed in long.
		File file = Environment.getDataDirectory();
		String path = file.getPath();
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		return statFs.getBlockCount() * blockSize;
	}

	public void clearCache() {
		try {
			// freeStorageAndNotify is looked up on the runtime class of the PackageManager, taking
			// a long and an IPackageDataObserver; if it is not found, NoSuchMethodException is
			// caught below.
			Method method = pm.getClass().getMethod("freeStorageAndNotify",
					Long.TYPE, IPackageDataObserver.class);
			// Requests free space equal to the whole data partition less one byte; for a partition
			// of 8,192,000,000 bytes that is 8,191,999,999.
			Long totalSize = getEnvironmentSize() - 1;
			// The observer callback is empty, and the toast below shows as soon as invoke returns
			// without waiting for it.
			method.invoke(pm, totalSize, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
				}
			});
			// Backdates lastStartTime by 1,000,000,000 ms, which is about 11.6 days.
			SharePreferenceUtil.commitSharePreference("lastStartTime",
					String.valueOf(System.currentTimeMillis() - 1000000000));// 保证现在时间和最后清理时间差大于10天
			Toast.makeText(getApplicationContext(), "清理缓存成功！", Toast.LENGTH_SHORT)
					.show();
		} catch (SecurityException e) {
			// Each failure only prints a stack trace; no toast is shown and lastStartTime is not
			// written.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not read: whatever the child screen left in the
		// BaseApplicationDahe static is redrawn and saved, so backing out without a change just
		// writes the current value again.
		switch (requestCode) {
		case TEXT_SIZE_ATY:
			setTextSize();
			SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
			SharedPreferences.Editor edit=sp.edit();
			edit.putString("textSize", BaseApplicationDahe.TEXT_SIZE_FOR_DETAIL);
			edit.commit();
			break;
		case READ_MODE_ATY:
			// setReadMode also reloads both switches from preferences, which leaves them as they
			// were saved.
			setReadMode();
			SharedPreferences sp2=getSharedPreferences("Dahe", MODE_PRIVATE);
			SharedPreferences.Editor edit2=sp2.edit();
			edit2.putBoolean("readMode", BaseApplicationDahe.SHOW_PIC);
			edit2.commit();
			break;
		}
	}
	private void setNewsPush() {
		// Only ever sets the on image; when the flag is false, the image chosen in setReadMode
		// stays.
		if (BaseApplicationDahe.newsPush) {
			imgNewsPush.setImageResource(R.drawable.on_btn);// 开启模式
		}
	}
	/**
	 * 判断当前网络是否是wifi
	 */
	public boolean isWifiConnected(Context context) {
		// A null context or no Wi-Fi NetworkInfo gives false; otherwise the result is
		// NetworkInfo.isAvailable for the Wi-Fi type.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				return wifiNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	private void showNonWifiDialog() {

		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("检测到当前为非wifi网络是否确认下载？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// Cancel undoes the on state that onClick already saved, resetting
								// the image and all three copies.
								imgOutline.setImageResource(R.drawable.off_btn);
								isOutline=false;
								BaseApplicationDahe.outline=false;
								getSharedPreferences("Dahe", MODE_PRIVATE).edit().putBoolean("outline", false).commit();
							}
						}
				)
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int whichButton) {
								// The image was already set to on in onClick, so only the state is
								// written again.
								isOutline=true;
								BaseApplicationDahe.outline=true;
								SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
								SharedPreferences.Editor edit=sp.edit();
								edit.putBoolean("outline", true);
								edit.commit();
							}
						})
				.create();// 创建
		dialog.show();
	}
	private void showPushOffDialog() {

		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("关闭消息推送后，将不能及时收到要闻推送！")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// Cancel restores the on state that onClick had already turned off
								// and saved.
								imgNewsPush.setImageResource(R.drawable.on_btn);// 开启模式
								isNewsPush = true;
								BaseApplicationDahe.newsPush=true;
								getSharedPreferences("Dahe", MODE_PRIVATE).edit().putBoolean("newsPush", true).commit();
							}
						}
				)
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int whichButton) {
								// Confirm repeats the off state that onClick already applied.
								imgNewsPush.setImageResource(R.drawable.off_btn);
								isNewsPush = false;
								BaseApplicationDahe.newsPush=false;
								SharedPreferences sp=getSharedPreferences("Dahe", MODE_PRIVATE);
								SharedPreferences.Editor edit=sp.edit();
								edit.putBoolean("newsPush", false);
								edit.commit(); 
							}
						})
				.create();// 创建
		dialog.show();
	}
}
