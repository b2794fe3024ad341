/*
 * Defines the "asan" settings by passing fixed values to PluginConfig.
 */
package com.tencent.bugly.proguard;

/**
 * "asan" 配置：ASan 内存错误检测
 */
public class AsanChecker extends PluginConfig {
    public AsanChecker() {
        super("asan", false, 10, 0.1f);
    }
}
