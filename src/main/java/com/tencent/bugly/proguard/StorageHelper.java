package com.tencent.bugly.proguard;

/**
 * The upload server's base URL, set by MonitorStarter before anything reports.
 */
public class StorageHelper {
    private static volatile String serverUrl;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
