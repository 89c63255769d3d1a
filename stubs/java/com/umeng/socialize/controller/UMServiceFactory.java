/*
 * Stand-in for the Umeng social SDK: hands out the share service and shares directly. Sharing
 * opens the system's plain ACTION_SEND chooser with the share text.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	/** One service per descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor,
			RequestType type) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	/** Shares content; the plain text share leaves the image out. */
	public static void shareTo(Activity activity, String content, UMImage image) {
		openChooser(activity, content);
	}

	static void openChooser(Activity activity, String content) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
