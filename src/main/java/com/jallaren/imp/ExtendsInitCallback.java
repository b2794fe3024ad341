/*
 * Turns the extension plugin's init result into the SDK's init outcome. It walks back through the
 * callback chain to the listener held by InitRunnable.
 */
package com.jallaren.imp;

import com.jallaren.interfaces.JallaRenStrCallBack;

/**
 * 扩展插件初始化的结果, 即整个 SDK 初始化的结果。
 */
class ExtendsInitCallback implements JallaRenStrCallBack {
	final ConfigRunnable configRunnable;

	ExtendsInitCallback(ConfigRunnable configRunnable) {
		this.configRunnable = configRunnable;
	}

	@Override
	public void onSuccess(String s) {
		// On success the listener gets a null data object; the string s is dropped.
		this.configRunnable.configCallback.permissionCallback.initRunnable.listener.onInitSuccess(null);
	}

	@Override
	public void onFailed(String code, String msg, String extra) {
		this.configRunnable.configCallback.permissionCallback.initRunnable.listener.onInitFailed(code, msg, extra);
	}
}
