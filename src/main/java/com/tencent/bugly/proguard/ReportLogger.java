/*
 * Logs report-path messages under the single tag RMonitor_report at debug, warning or error level.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

public class ReportLogger {
    private static final String TAG = "RMonitor_report";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(Throwable t) {
        Log.w(TAG, t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
