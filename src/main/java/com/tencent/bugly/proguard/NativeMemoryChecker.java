/*
 * Config named native_memory, off by default, with 10 reports at ratio 0.1.
 */
package com.tencent.bugly.proguard;

/**
 * "native_memory" 配置：Native 内存监控
 */
public class NativeMemoryChecker extends PluginConfig {
    public NativeMemoryChecker() {
        super("native_memory", false, 10, 0.1f);
    }
}
