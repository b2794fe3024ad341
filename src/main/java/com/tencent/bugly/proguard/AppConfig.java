package com.tencent.bugly.proguard;

/**
 * The app's version mode as the builder gives it (MonitorBuilder.appVersionMode), carried in every report.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    public volatile String appVersionMode;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getAppVersionMode() {
        return appVersionMode;
    }
}
