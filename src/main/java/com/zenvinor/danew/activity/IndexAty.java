/*
 * Hosts the app's five main screens as tabs. Each tab runs its own activity and shows an inflated
 * indicator view. onCreate builds the tabs and then sets a listener that marks only the current
 * tab's indicator as selected. The back key asks the application's activity manager for the
 * current activity name. A top-level name starts the press-twice-to-exit check, and any other name
 * pops this activity and takes the default back action with a slide. onResume pushes this activity
 * onto that manager and warns when there is no network, and onDestroy pops it again.
 */
package com.zenvinor.danew.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.customview.DefaultDialogBuilder;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.utils.Exit;

public class IndexAty extends TabActivity{
	
	/**
	 * Exit state used by pressAgainExit. A back press while isExit() is true finishes the
	 * activity. Otherwise the press arms it.
	 */
	private Exit exit = new Exit();
	public SharedPreferences mSharedPreferences;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private Resources rs;
	public Intent mIntent;
	private DefaultDialogBuilder ib;
	public final int IS_IN_GROUPACTIVTY = 1;
	public final int IS_SINGLE_ACTIVITY = 2;
	/**
	 * Both flags gate the activity-manager calls. Nothing in this class changes them, so pushing
	 * on resume and popping on destroy both happen.
	 */
	private boolean isPushStack=true;
	private boolean isPopStack=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//主题
		setTheme(R.style.Theme_Tabhost);
		setContentView(R.layout.index);
		// getTabHost only works once setContentView has set a layout containing the TabHost.
		mTabHost = getTabHost();
		mTabHost.setBackgroundResource(R.drawable.toolbar__bg);
		rs = getResources();
		// The order matters. Tabs are added first, then setTabInfo stores mTabWidget, which the
		// tab-change listener set up by changeTabLine reads.
		initTab();
		setTabInfo();
		changeTabLine();
	}
	/*
	 * 初始化tab
	 */
	public void initTab(){
		Intent layout1intent = new Intent(this, NewsAty.class);
		// Tags run from "1" to "5" in tab order. The change listener works by tab index, not by
		// tag.
		TabHost.TabSpec layout1spec = mTabHost.newTabSpec("1");
		layout1spec.setContent(layout1intent);
		// Passing the tab widget as parent with attachToRoot false gives the indicator layout
		// params from that widget without adding it twice.
		View view=LayoutInflater.from(this).inflate(R.layout.toolbar_news_icon, getTabWidget(), false);
		layout1spec.setIndicator(view);
		mTabHost.addTab(layout1spec);
		
		Intent layout2intent = new Intent(this, CommunityMainAty.class);
		TabHost.TabSpec layout2spec = mTabHost.newTabSpec("2");
		layout2spec.setContent(layout2intent);
		View view2=LayoutInflater.from(this).inflate(R.layout.toolbar_community_icon, getTabWidget(), false);
		layout2spec.setIndicator(view2);
		mTabHost.addTab(layout2spec);
		
				
		Intent layout3intent = new Intent(this, WeiboAty.class);
		TabHost.TabSpec layout3spec = mTabHost.newTabSpec("3");
		layout3spec.setContent(layout3intent);
		View view3 = LayoutInflater.from(this).inflate(R.layout.toolbar_weibo_icon, getTabWidget(), false);
		view3.getLayoutParams();
		layout3spec.setIndicator(view3);
		mTabHost.addTab(layout3spec);
		
		Intent layout4intent = new Intent(this, LivingServiceAty.class);
		TabHost.TabSpec layout4spec = mTabHost.newTabSpec("4");
		layout4spec.setContent(layout4intent);
		View view4 = LayoutInflater.from(this).inflate(R.layout.toolbar_service_icon, getTabWidget(), false);
		view4.getLayoutParams();
		layout4spec.setIndicator(view4);
		mTabHost.addTab(layout4spec);
		
		Intent layout5intent = new Intent(this, SettingAty.class);
		TabHost.TabSpec layout5spec = mTabHost.newTabSpec("5");
		layout5spec.setContent(layout5intent);
		View view5=LayoutInflater.from(this).inflate(R.layout.toolbar_set_icon, getTabWidget(), false);
		layout5spec.setIndicator(view5);
		mTabHost.addTab(layout5spec);
		
	}
	/*
	 * 设置tab
	 */
	public void setTabInfo(){
		// This field must be set before any tab change, because onTabChanged reads it.
		mTabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			 @SuppressWarnings("unused")
			View view = mTabWidget.getChildAt(i);
		}
	}
	/*
	 * 切换tab时,下方效果
	 */
	public void changeTabLine(){
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				// Exactly one indicator, the one at the current tab index, is left selected. For
				// example, switching to tab 2 selects child 2 and deselects children 0, 1, 3 and
				// 4.
				for(int i=0; i<mTabWidget.getChildCount(); i++){
					View view = mTabWidget.getChildAt(i);
					if(mTabHost.getCurrentTab()==i){
						view.setSelected(true);
					}else{
						view.setSelected(false);
					}
				}	
			}	
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false, so this activity never consumes them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication application = (BaseApplication) getApplication();
			String name = application.getActivityManager().getCurrentActivityName();
			// isTopActivity has a side effect. When the name matches, it also runs pressAgainExit.
			boolean isExitFlag = isTopActivity(name);
			if (!isExitFlag) {
				application.getActivityManager().popActivity(IndexAty.this);
				// The default back handling runs first. overridePendingTransition is called after
				// it so the slide applies to that transition.
				boolean onKeyDown = super.onKeyDown(keyCode, event);
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				return onKeyDown;
			}
			// At a top-level activity the press is left to pressAgainExit, and false is returned
			// without the default back handling.
			return false;
		}
		return false;
	}	
	
	/**
	 * 
	 * 方法说明: 判断前端Activity的名称 是否和系统栈顶的名称 一致
	 * 
	 * @param name 需要判断的频道名称
	 * @return
	 */
	public boolean isTopActivity(String name) {
		// The name is checked linearly against every entry of ConstantDahe.TOP_ACTIVITY_NAME. The
		// first match runs pressAgainExit and returns true. name must be non-null, or equals
		// throws.
		final int length = ConstantDahe.TOP_ACTIVITY_NAME.length;
		for (int i = 0; i < length; i++) {
			if (name.equals(ConstantDahe.TOP_ACTIVITY_NAME[i])) {
				pressAgainExit();
				return true;
			}
		}
		return false;
	}
	
	/*
	 * 按两次退出程序
	 */
	@SuppressWarnings("deprecation")
	private void pressAgainExit() {
		// The first press shows the toast and arms exit through doExitInOneSecond. A press while
		// isExit() is still true finishes the activity.
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exit.doExitInOneSecond();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isPopStack) {
			((BaseApplication)getApplication()).getActivityManager().popActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push happens on every resume, not only the first, so the activity manager sees this
		// activity each time it comes back to the front.
		if (isPushStack) {
			((BaseApplication)getApplication()).getActivityManager().pushActivity(this);
		}
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A null active network means no connection. A network that exists but is unavailable gets
		// the same long toast.
		if (info==null) {
			Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_LONG).show();
		}else {
			if (!info.isAvailable()) {
				Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
}
