/*
 * First init step: reads the advertising ID, then requests permissions and hands control to
 * PermissionCallback. PermissionCallback keeps this runnable, so later steps can reach the sdk,
 * the activity and the listener.
 */
package com.jallaren.imp;

import android.app.Activity;

import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.tools.JallaRenDeviceInfo;

/**
 * 初始化第一步 (UI 线程): 取广告 ID, 然后申请通知权限, 权限结束后由 PermissionCallback 继续。
 */
class InitRunnable implements Runnable {
	final JallaRenSDKImp sdk;
	final Activity activity;
	final JallaRenSDKListener listener;

	InitRunnable(JallaRenSDKImp sdk, Activity activity, JallaRenSDKListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		// 在第一次 getDeviceID 之前取广告 ID
		JallaRenDeviceInfo.initADID(this.activity);
		// Init continues only inside PermissionCallback; the listener hears nothing until the
		// later steps finish.
		JallaRenPermissionCtrl.instance().requestPermission(this.activity, new PermissionCallback(this));
	}
}
