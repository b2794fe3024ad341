/*
 * Receives a FragmentResult through a single callback method.
 */
package com.tencent.bugly.proguard;

public interface ResultCallback {
    void onResult(FragmentResult fragmentResult);
}
