package com.tencent.bugly.proguard;

/**
 * A lag monitor's setting: a frame that takes this long or longer counts as a lag.
 */
public class MonitorConfig {
    public final long lagThresholdMs;

    public MonitorConfig(long lagThresholdMs) {
        this.lagThresholdMs = lagThresholdMs;
    }
}
