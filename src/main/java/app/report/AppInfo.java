/*
 * Reads app identity and report settings from the running app's manifest meta-data and package
 * information, returning null or an empty string instead of throwing when a value cannot be read.
 * getAppId, getAppKey and getReportUrl supply the parts of the upload URL built in HyDataReporter.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取应用相关信息
 */
public abstract class AppInfo {
    //获取应用AppId
    public static String getAppId(Activity activity) {
        String pkName = activity.getPackageName();
        String app_id = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            // String.valueOf accepts any meta-data type, so an integer entry 12345 becomes
            // "12345"; a missing meta-data Bundle makes this line throw, and the catch turns that
            // into null.
            Object value = appInfo.metaData.get("HyData_AppID");
            if (value == null) {
                return null;
            }
            // An empty value is treated like a missing one, so this method never returns "".
            if (String.valueOf(value).equals("")) {
                return null;
            }
            app_id = String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return app_id;
    }

    //获取应用AppKey
    public static String getAppKey(Activity activity) {
        String pkName = activity.getPackageName();
        String app_key = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            // Same rules as getAppId: a missing, empty or unreadable value gives null.
            Object value = appInfo.metaData.get("HyData_AppKey");
            if (value == null) {
                return null;
            }
            if (String.valueOf(value).equals("")) {
                return null;
            }
            app_key = String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return app_key;
    }

    //获取上报地址（manifest meta-data HyData_SERVER_URL）
    public static String getReportUrl(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // getString gives null when the key is absent or its value is not a String.
            return appInfo.metaData.getString("HyData_SERVER_URL");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //获取应用包名
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    //获取版本号
    public static String getVersionName(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package lookup fails.
        return version;
    }

    //获取应用安装时间
    public static String getInstallTime(Context context) {
        // 获取 PackageManager 实例，用于检索包信息
        PackageManager packageManager = context.getPackageManager();
        String time = "";
        try {
            // 获取当前应用的 PackageInfo 对象，包含应用的详细信息
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);

            // 格式化应用的首次安装时间
             time = DateUtils.formatTime(packageInfo.firstInstallTime, null);
        } catch (PackageManager.NameNotFoundException e) {
            // 如果找不到包名对应的包，则捕获异常并打印堆栈信息
            e.printStackTrace();
        }

        // Empty string if the lookup fails; otherwise the first install time as yyyy-MM-dd
        // HH:mm:ss at GMT+08:00, because a null format selects the default pattern.
        return time;
    }

}
