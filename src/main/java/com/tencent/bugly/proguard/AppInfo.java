/*
 * Lazily creates one shared AppInfo. Callers write its public fields directly, and the getters
 * just return them. The context argument to getInstance is not used.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * The app and user the monitor reports for, filled by MonitorStarter from the builder.
 */
public class AppInfo {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Created on the first getInstance call. The synchronized method keeps two threads from
     * creating two instances.
     */
    private static AppInfo instance;

    public String appId;
    public String appKey;
    public String appVersion;
    public String buildNumber;
    public String uin;
    public String model;
    public String uniqueId;
    public String sdkVersion = SDK_VERSION;
    /**
     * Starts as true. It is volatile, so setEnabled on one thread is seen by readers on other
     * threads.
     */
    public volatile boolean enabled = true;

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUin() {
        return uin;
    }

    public String getAppId() {
        return appId;
    }

    public String getModel() {
        return model;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
