/*
 * Pulls the "crash" handler from ConfigCenter and, only when it is a CrashFilter, copies its
 * values into crash-reporting globals; any other handler changes nothing.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.config.ConfigCenter;

public abstract class CrashConfigUtil {

    public static void applyCrashConfig(Context context) {
        ConfigHandler handler = ConfigCenter.Holder.get().getConfig("crash");
        if (handler instanceof CrashFilter) {
            CrashFilter crashFilter = (CrashFilter) handler;

            int logMaxSize = crashFilter.getLogMaxSize();
            // Out-of-range sizes are ignored and the previous maxLogSize stays, e.g. 2048 is
            // applied but 0 or 1024000 is not.
            if (logMaxSize > 0 && logMaxSize < 1024000) {
                CrashGlobals.maxLogSize = logMaxSize;
            }

            long interval = crashFilter.getInterval();
            // Only 1 through 9 is accepted.
            if (interval > 0 && interval < 10) {
                CrashGlobals.interval = interval;
            }

            AppInfo.getInstance(context).setEnabled(crashFilter.isEnabled());
            NativeCrashHandler.setCustomFileUploadAble(crashFilter.isCustomFileUploadable());
        }

    }
}
