/*
 * Community home screen holding three tabs (forum, "bang" and "minsheng") that are switched by a
 * spinner instead of the tab bar. The spinner position is passed directly to setCurrentTab, so the
 * entries of community_title must follow the tab order set in initTab. The publish button is held
 * in a static field so showPublishBTN can toggle it from outside; it must have been bound by init
 * first. Back presses go through the application's activity manager, and on a top-level screen
 * need a second press to exit.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.fragment.DaheForumFragment;
import com.zenvinor.danew.fragment.MinShengFragment;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.utils.Exit;

public class CommunityMainAty extends FragmentActivity{

	private TabHost mTabHost;
	Spinner spinnerTitle;
	ArrayAdapter<String> spinAdp;
	String[] titles;
	/**
	 * Static so showPublishBTN can reach it without an instance.
	 */
	static TextView btnPublish;
	/**
	 * Section id forwarded to the publish screen.
	 */
	public static String fid;
	
	private void init() {
		titles = getResources().getStringArray(R.array.community_title);
		btnPublish = (TextView) findViewById(R.id.btnPublish);
		spinnerTitle = (Spinner) findViewById(R.id.spinner);
		// Below Honeycomb the spinner uses the smaller item layout.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			spinAdp = new ArrayAdapter<String>(this, R.layout.spinner_item_ldpi);
		} else
			spinAdp = new ArrayAdapter<String>(this, R.layout.spinner_item);
		for (int i = 0; i < titles.length; i++) {
			spinAdp.add(titles[i]);
		}
		spinnerTitle.setAdapter(spinAdp);
	}
	
	/**
	 * Hides with INVISIBLE rather than GONE, so the button keeps its space in the layout.
	 */
	public static void showPublishBTN(Boolean show) {
		if (show) {
			btnPublish.setVisibility(View.VISIBLE);
		}else{
			btnPublish.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		init();
		initTab();
		// Logged-in users (non-null TOKEN) go to the publish screen; others see a prompt and are
		// sent to the login screen.
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConstantDahe.TOKEN != null) {
					Intent intent = new Intent(getApplicationContext(), CommunityPublishAty.class);
					intent.putExtra("fid", fid);
					// Spinner position 2 is the "minsheng" tab, whose posts are published as type
					// "tousu".
					if (spinnerTitle.getSelectedItemPosition() == 2) {
						intent.putExtra("type", "tousu");
					}
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "您还未登录，请先登陆", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(), SettingLogin.class);
					startActivity(intent);
				}
			}
		});

		spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mTabHost.setCurrentTab(position);
				// Publish visibility per tab: the forum and minsheng fragments decide for
				// themselves, and the bang tab never shows it.
				switch (position) {
				case 0:
					CommunityMainAty.showPublishBTN(DaheForumFragment.isShowPublish());
					break;
				case 1:
					CommunityMainAty.showPublishBTN(false);
					break;
				case 2:
					CommunityMainAty.showPublishBTN(MinShengFragment.isShowPublish());
					break;
				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	public void initTab() {
		mTabHost.setup();
		mTabHost.addTab(mTabHost
				.newTabSpec("dahe_forum")
				.setIndicator("论坛",
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.frag_dahe_forum));
		mTabHost.addTab(mTabHost.newTabSpec("bang")
				.setIndicator("帮帮",
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.frag_bang));
		mTabHost.addTab(mTabHost
				.newTabSpec("minsheng")
				.setIndicator("民声",
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(R.id.frag_minsheng));
		mTabHost.setCurrentTab(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super for other keys and on a top-level screen, so the
		// default back action is skipped there. Only a non-top screen is popped from the manager
		// and handed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication application = (BaseApplication) getApplication();
			String name = application.getActivityManager()
					.getCurrentActivityName();
			boolean isExitFlag = isTopActivity(name);
			if (!isExitFlag) {
				application.getActivityManager().popActivity(this);
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * Matches the name against ConstantDahe.TOP_ACTIVITY_NAME; on a match it also runs the
	 * press-again-to-exit step.
	 */
	private boolean isTopActivity(String name) {
		int length = ConstantDahe.TOP_ACTIVITY_NAME.length;
		boolean isTop = false;
		for (int i = 0; i < length; i++) {
			if (name.equals(ConstantDahe.TOP_ACTIVITY_NAME[i])) {
				isTop = true;
				pressAgainExit();
				break;
			}
		}
		return isTop;
	}
	
	/**
	 * Finishes when Exit reports the exit state; otherwise shows a prompt and calls
	 * doExitInOneSecond.
	 */
	private void pressAgainExit() {
		if (new Exit().isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			new Exit().doExitInOneSecond();
		}
	}
}
