package com.zenvinor.danew.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.utils.Exit;

/**
 * Base of the app's screens. Back on a top-level screen (ConstantDahe.TOP_ACTIVITY_NAME) asks for
 * a second press before leaving; back elsewhere pops the screen with the slide animation.
 */
public abstract class BaseActivityDahe extends BaseActivity implements View.OnClickListener {

	private Exit exit = new Exit();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication application = (BaseApplication) getApplication();
			String name = application.getActivityManager().getCurrentActivityName();
			if (!isTopActivity(name)) {
				application.getActivityManager().popActivity(this);
				boolean onKeyDown = super.onKeyDown(keyCode, event);
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				return onKeyDown;
			}
			// Consumed here, so a hosting IndexAty does not count the same press again.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断前端Activity的名称是否为顶层Activity; 是则按两次退出程序
	 * 
	 * @param name 栈顶Activity的名称, not null
	 */
	public boolean isTopActivity(String name) {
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
	private void pressAgainExit() {
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			exit.doExitInOneSecond();
		}
	}
}
