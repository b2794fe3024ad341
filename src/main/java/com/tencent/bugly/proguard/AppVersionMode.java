/*
 * The enum has a single constant, e.
 */
package com.tencent.bugly.proguard;

/**
 * 应用版本模式（MonitorBuilder.appVersionMode），随每条上报带出
 */
public enum AppVersionMode {
    e
}
