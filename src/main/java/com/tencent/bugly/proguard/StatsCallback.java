/*
 * Receives a report made of a key, two integers and a long value.
 */
package com.tencent.bugly.proguard;

public interface StatsCallback {
    void onReport(String key, int first, int second, long value);
}
