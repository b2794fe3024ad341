// Stand-in for the monitor SDK's com.tencent.bugly.common.utils.AndroidVersion (not served as a jar).
package com.tencent.bugly.common.utils;

import android.os.Build;

/** The device's API level against the versions the monitor needs. */
public class AndroidVersion {
    public static boolean isOverIceScreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
