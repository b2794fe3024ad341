/*
 * Keeps the application context in a volatile static, so a value set on one thread is visible on
 * others. getContext returns null until setContext has run.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * The application context, set by MonitorStarter.
 */
public class AppContextHolder {
    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
