/*
 * Handles the init-config reply. A null reply, a false "status" or unparsable JSON makes init fail
 * through the listener. Otherwise the "data" switches are copied into the JallaRenStatus singleton
 * and into the SDK's loginTypes, the three image downloads are started, and control passes to the
 * extension init. The SDK, activity and listener are all reached through
 * configCallback.permissionCallback.initRunnable, so that chain must be filled in before run is
 * called.
 */
package com.jallaren.imp;

import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRunnable implements Runnable {
	final ConfigCallback configCallback;
	final String res;

	ConfigRunnable(ConfigCallback configCallback, String res) {
		this.configCallback = configCallback;
		this.res = res;
	}

	@Override
	public void run() {
		// A null reply is reported as a network error, with "-2" as both the code and the type.
		if (this.res == null) {
			InitRunnable initRunnable = this.configCallback.permissionCallback.initRunnable;
			initRunnable.listener.onInitFailed("-2",
					JallaRenRes.getString(initRunnable.activity, "jallaren_error_net"), "-2");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(this.res);
			// optBoolean returns false when "status" is missing or is not a boolean, so such a
			// reply goes to the failure path below and reports the server's "message".
			if (jsonObject.optBoolean("status")) {
				JallaRenStatus.instance().isOpenEmailCodeAuth = jsonObject.optJSONObject("data")
						.optBoolean("is_email");
				JallaRenStatus.instance().isOpenNotice = jsonObject.optJSONObject("data")
						.optBoolean("notice");
				JallaRenStatus.instance().is_exit = jsonObject.optJSONObject("data")
						.optBoolean("is_exit");
				JallaRenStatus.instance().is_web_pay = jsonObject.optJSONObject("data")
						.optString("is_web_pay");
				JallaRenStatus.instance().ratio = jsonObject.optJSONObject("data")
						.optString("ratio");
				JallaRenStatus.instance().is_repayment = jsonObject.optJSONObject("data")
						.optBoolean("is_repayment");
				// is_captcha is parsed as a decimal integer, and only 1 turns on the picture
				// captcha. For example, "1" gives true, while "0" or "2" gives false.
				if (Integer.parseInt(jsonObject.optJSONObject("data").optString("is_captcha")) == 1) {
					JallaRenStatus.instance().isOpenPicCodeAuth = true;
				} else {
					JallaRenStatus.instance().isOpenPicCodeAuth = false;
				}
				//查询用户登录方式
				this.configCallback.permissionCallback.initRunnable.sdk.loginTypes = jsonObject.optJSONObject("data")
						.optString("login_type", "");
				JallaRenStatus.instance().slappingFaceArray = jsonObject.optJSONObject("data")
						.optJSONArray("slappingface");
				//注册开关
				JallaRenStatus.instance().is_register = jsonObject.optJSONObject("data").optBoolean("is_register", true);
				//浮标开关
				JallaRenStatus.instance().is_ball = jsonObject.optJSONObject("data").optBoolean("is_ball", true);
				//login_info 开关
				JallaRenStatus.instance().bShowLoginSuccessToast = jsonObject.optJSONObject("data").optBoolean("show_login_info", true);
				//photo_storage_account 开关
				JallaRenStatus.instance().bSaveAccountPic = jsonObject.optJSONObject("data").optBoolean("photo_storage_account", true);
				//用户协议
				JallaRenStatus.instance().user_agreement = jsonObject.optJSONObject("data").optString("user_agreement", "");
				//隐私协议
				JallaRenStatus.instance().privacy_policy = jsonObject.optJSONObject("data").optString("privacy_policy", "");

				//下载logo图
				this.configCallback.permissionCallback.initRunnable.sdk
						.downLoadJallaRenLogo(jsonObject.optJSONObject("data").optString("logo"));

				//下载正常浮标图
				this.configCallback.permissionCallback.initRunnable.sdk
						.downLoadJallaRenNormalFloat(jsonObject.optJSONObject("data").optString("ball"));

				//下载未绑定浮标图
				this.configCallback.permissionCallback.initRunnable.sdk
						.downLoadJallaRenNotBindFloat(jsonObject.optJSONObject("data").optString("ball2"));

				// Runs only after every field above is set, so the extension init sees the final
				// switches. The return after it keeps the success path from reaching the failure
				// report.
				JallaRenExtendsApi.instance()
						.doExtendsInit(this.configCallback.permissionCallback.initRunnable.sdk.activity,
								new ExtendsInitCallback(this));
				return;
			}
			this.configCallback.permissionCallback.initRunnable.listener.onInitFailed("-2",
					jsonObject.optString("message"), "-2");
			return;

		} catch (JSONException e) {
			// Malformed JSON ends up here with a fixed message, and no field set before the parse
			// error is rolled back.
			e.printStackTrace();
			this.configCallback.permissionCallback.initRunnable.listener.onInitFailed("-2",
					"get init config json error", "get init config json error");
		}
	}
}
