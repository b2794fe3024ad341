/*
 * Runs once the permission step completes. It sets up the URLs, the user DB and the analytics and
 * helper SDKs, reports the first activation, and then requests the init config. The reply goes to
 * a ConfigCallback, which ConfigRunnable later uses to reach this object's InitRunnable.
 */
package com.jallaren.imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.controller.JallaRenAiHelperCtrl;
import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.controller.JallaRenFbEventCtrl;
import com.jallaren.controller.JallaRenFirebaseCtrl;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.utils.JallaRenSDKConstants;

class PermissionCallback implements JallaRenPermissionFinish {
	final InitRunnable initRunnable;

	PermissionCallback(InitRunnable initRunnable) {
		this.initRunnable = initRunnable;
	}

	@Override
	public void onComplete() {
		//初始化地址
		JallaRenSDKConstants.instance().initUrl(this.initRunnable.activity);

		JallaRenUserDBManager.getInstance().init(this.initRunnable.activity);
		JallaRenStatus.instance().sdkUserLoginType = "";

		JallaRenAiHelperCtrl.instance().initAiHelperSDK(this.initRunnable.sdk.activity);
		JallaRenFbEventCtrl.instance().initFbEventSDK(this.initRunnable.sdk.activity);
		JallaRenFirebaseCtrl.instance().initFirebase(this.initRunnable.activity);
		JallaRenAppsFlyerCtrl.instance().initAf(this.initRunnable.sdk.activity);

		//初始化激活上报
		SharedPreferences sp = initRunnable.activity.getSharedPreferences("hyglobalsdk", Context.MODE_PRIVATE);
		Log.e("kxd", "acriveData, IS_ACTIVED : " + sp.getBoolean("IS_ACTIVED", false));
		// The activation upload and the AppsFlyer active event run only while IS_ACTIVED in the
		// "hyglobalsdk" preferences is unset or false. ActiveCallback is given those same
		// preferences.
		if (!sp.getBoolean("IS_ACTIVED", false)) {
			JallaRenHttpsApi.getInstance()
					.jallarenUploadActive(this.initRunnable.activity, new ActiveCallback(this, sp));

			//添加active数据上报
			JallaRenAppsFlyerCtrl.instance().afActive();
		}

		// The config is requested on every init, whether or not activation was reported.
		JallaRenHttpsApi.getInstance().jallarenGetInitConfig(this.initRunnable.activity, new ConfigCallback(this));
	}
}
