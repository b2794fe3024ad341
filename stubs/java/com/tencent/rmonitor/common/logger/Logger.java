// Stand-in for the monitor SDK's com.tencent.rmonitor.common.logger.Logger (not served as a jar).
package com.tencent.rmonitor.common.logger;

import android.util.Log;

/** Writes to android.util.Log under the caller's tag. */
public class Logger {
    public static final Logger INSTANCE = new Logger();

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void exception(String tag, Throwable t) {
        Log.e(tag, "exception", t);
    }
}
