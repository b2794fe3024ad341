/*
 * Passes debug messages straight to Android's Log.d with the caller's tag.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

public class RMonitorLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
