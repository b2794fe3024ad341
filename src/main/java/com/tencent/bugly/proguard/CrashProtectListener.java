/*
 * Listener type that extends IBaseListener without adding methods.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

public interface CrashProtectListener extends IBaseListener {
}
