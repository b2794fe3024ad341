/*
 * Maps a monitor name to a fresh monitor. "looper_stack" and "work_thread_lag" each get a new
 * object; any other name, null included, gets null. createHandler returns null for every name.
 */
package com.tencent.bugly.proguard;

/**
 * 创建Monitor的工厂
 *
 */
public class DefaultMonitorFactory implements MonitorFactory {

    @Override
    public PluginConfig createMonitor(String monitorName) {
        if("looper_stack".equals(monitorName)) {
            return new LooperStackMonitor();
        } else if("work_thread_lag".equals(monitorName)) {
            return new WorkThreadLagMonitor();
        }

        return null;
    }

    @Override
    public ConfigHandler createHandler(String monitorName) {
        return null;
    }
}
