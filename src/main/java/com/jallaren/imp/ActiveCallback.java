/*
 * Handles the install-activation reply: when the JSON field status is true, it sets IS_ACTIVED in
 * the SharedPreferences it was given.
 */
package com.jallaren.imp;

import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenHttpsResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * /data/install 激活上报的回复: 成功后记下 IS_ACTIVED, 以后不再上报。
 */
class ActiveCallback implements JallaRenHttpsResult {
	final SharedPreferences sp;

	ActiveCallback(PermissionCallback permissionCallback, SharedPreferences sp) {
		this.sp = sp;
	}

	@Override
	public void result(String res) {
		// A null reply means a network error or a non-200 status, so nothing is recorded.
		if (res == null) {
			return;
		}
		try {
			// optBoolean gives false when status is missing or not a boolean, so only an explicit
			// true marks activation.
			if (new JSONObject(res).optBoolean("status")) {
				this.sp.edit().putBoolean("IS_ACTIVED", true).apply();
			}
		} catch (JSONException e) {
			Log.e("kxd", "active json error: " + e);
		}
	}
}
