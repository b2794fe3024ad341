// Stand-in for the monitor SDK's com.tencent.bugly.common.meta.UserMeta (not served as a jar).
package com.tencent.bugly.common.meta;

import android.content.SharedPreferences;

/** The app and user a report belongs to. */
public class UserMeta {
    public String uin;
    public String buildNumber;
    public String appKey;
    public String appId;
    public String appVersion;
    public String sdkVersion;
    public String model;
    public String uniqueId;
    public String appVersionMode;
    public SharedPreferences sharePreference;
    public SharedPreferences crashSharedPreferences;

    public void setModel(String model) {
        this.model = model;
    }

    public void setUniqueID(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAppVersionMode(String appVersionMode) {
        this.appVersionMode = appVersionMode;
    }
}
