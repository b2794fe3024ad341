/*
 * Config named fd_leak, off by default, with 10 reports at event ratio 0.1.
 */
package com.tencent.bugly.proguard;

/**
 * "fd_leak" 配置：FD 泄漏检测
 */
public class FdLeakChecker extends PluginConfig {
    public FdLeakChecker() {
        super("fd_leak", false, 10, 0.1f);
    }
}
