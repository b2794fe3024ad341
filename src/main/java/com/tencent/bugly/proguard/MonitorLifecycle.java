package com.tencent.bugly.proguard;

/**
 * App-wide events a monitor follows.
 */
public interface MonitorLifecycle {
    void onForeground();

    void onBackground();

    void onTagChanged(String tag);
}
