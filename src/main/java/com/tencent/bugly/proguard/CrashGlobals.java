/*
 * Process-wide crash settings in mutable static fields; maxLogSize starts at 10 * 1024 = 10240.
 */
package com.tencent.bugly.proguard;

/**
 * 崩溃上报的全局设置，由 CrashConfigUtil 按下发配置更新
 */
public class CrashGlobals {
    public static int maxLogSize = 10 * 1024;
    public static long interval = 3;
}
