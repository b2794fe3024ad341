/*
 * Config named work_thread_lag, off by default, with 10 reports at ratio 0.1.
 */
package com.tencent.bugly.proguard;

/**
 * "work_thread_lag" 配置：工作线程卡顿
 */
public class WorkThreadLagMonitor extends PluginConfig {
    public WorkThreadLagMonitor() {
        super("work_thread_lag", false, 10, 0.1f);
    }
}
