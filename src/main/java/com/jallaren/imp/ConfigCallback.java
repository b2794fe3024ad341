/*
 * Receives the config reply and runs a ConfigRunnable on the current thread. It passes itself so
 * the runnable can reach the permission callback chain.
 */
package com.jallaren.imp;

import com.jallaren.interfaces.JallaRenHttpsResult;

/**
 * /Interface/getConfig 的回复 (已在 UI 线程), 交给 ConfigRunnable。
 */
class ConfigCallback implements JallaRenHttpsResult {
	final PermissionCallback permissionCallback;

	ConfigCallback(PermissionCallback permissionCallback) {
		this.permissionCallback = permissionCallback;
	}

	@Override
	public void result(String res) {
		new ConfigRunnable(this, res).run();
	}
}
