/*
 * Stand-in for the Umeng social SDK: the share panel's settings.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {
	private boolean mDefaultShareLocation = true;

	/** Whether a share carries the device location; the plain share here never does. */
	public void setDefaultShareLocation(boolean defaultShareLocation) {
		mDefaultShareLocation = defaultShareLocation;
	}
}
