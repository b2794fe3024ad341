/*
 * Config named looper_stack, off by default, with 10 reports at ratio 0.1.
 */
package com.tencent.bugly.proguard;

/**
 * "looper_stack" 配置：卡顿时主线程堆栈采集
 */
public class LooperStackMonitor extends PluginConfig {
    public LooperStackMonitor() {
        super("looper_stack", false, 10, 0.1f);
    }
}
