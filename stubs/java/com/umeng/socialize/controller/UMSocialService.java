/*
 * Stand-in for the Umeng social SDK: the share service. openShare() opens the system's plain
 * ACTION_SEND chooser with the share text in place of Umeng's panel; the media is kept but a
 * plain text share leaves it out.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent = "";
	private UMImage mShareMedia;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		UMServiceFactory.openChooser(activity, mShareContent);
	}
}
