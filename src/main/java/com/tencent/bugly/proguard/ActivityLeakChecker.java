/*
 * Defines the "activity_leak" settings by passing fixed values to PluginConfig.
 */
package com.tencent.bugly.proguard;

/**
 * "activity_leak" 配置：Activity 泄漏检测
 */
public class ActivityLeakChecker extends PluginConfig {
    public ActivityLeakChecker() {
        super("activity_leak", false, 10, 0.1f);
    }
}
