/*
 * Contract for receiving argument-free notifications when a task starts and stops.
 */
package com.tencent.bugly.proguard;

public interface TaskCallback {
    void onStart();

    void onStop();
}
