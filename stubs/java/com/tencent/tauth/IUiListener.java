/*
 * Stand-in for the Tencent Open SDK: what the sign-in reports back to the app, on the main thread.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	/** response holds openid, access_token and expires_in. */
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
