/*
 * Callback that receives a single long timestamp.
 */
package com.tencent.bugly.proguard;

public interface TimestampListener {
    void onTimestamp(long ts);
}
