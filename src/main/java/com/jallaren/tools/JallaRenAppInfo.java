/*
 * Reads app identity and SDK settings for the running package. Version name, version code and the
 * app label come from PackageManager. App key, channel, secret, app id and two URLs come from
 * <meta-data> entries on the manifest's application element. Every meta-data getter returns ""
 * when its key is absent and a fixed marker string when the package lookup throws. The landscape
 * flag comes from an XML config read through JallaRenXmlTools.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class JallaRenAppInfo {

    /**
     * Returns null if PackageManager cannot find the app's own package.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersionCode(Context context) {
        String versionCode = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // The int code is turned into text by concatenation; for example, 42 becomes "42". On
            // a failed lookup the method returns null.
            versionCode = "" + packageInfo.versionCode;

            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the label through the application context's PackageManager for the current package
     * name.
     */
    public static String getAppName(Context context){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Returns the package name, which serves as the bundle id.
     */
    public static String getBundleId(Context context){
        return context.getPackageName();
    }

    /**
     * Manifest meta-data values can be typed, for example Integer for a numeric value.
     * String.valueOf turns 12345 into "12345", so numeric keys still come back as text.
     */
    public static String getAppKey(Activity activity){
        String packageName = activity.getPackageName();
        try {
            // GET_META_DATA is needed here; without it ApplicationInfo.metaData is not filled in.
            Bundle bundle = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object appkey = bundle.get("JallaRenSDK_APPKEY");
            if(appkey == null){
                return "";
            }
            return String.valueOf(appkey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appkey_exception";
        }
    }

    /**
     * Unlike the other getters, a failed lookup returns "default" rather than a marker ending in
     * _exception, and that looks the same as a configured value of "default".
     */
    public static String getAppChannel(Context context){
        String packageName = context.getPackageName();
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object channel = bundle.get("JallaRenSDK_CHANNEL");
            if(channel == null){
                return "";
            }
            return String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "default";
        }
    }

    public static String getAppSecret(Activity activity){
        String packageName = activity.getPackageName();
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object appsecret = bundle.get("JallaRenSDK_APPSECRET");
            if(appsecret == null){
                return "";
            }
            return String.valueOf(appsecret);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appsecret_exception";
        }
    }

    public static String getAppId(Activity activity){
        String packageName = activity.getPackageName();
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object appId = bundle.get("JallaRenSDK_APPID");
            if(appId == null){
                return "";
            }
            return String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "appid_exception";
        }
    }

    /**
     * Returns "url_exception" on a failed lookup, the same marker getServerUrl uses.
     */
    public static String getUsercenterUrl(Activity activity){
        String packageName = activity.getPackageName();
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object url = bundle.get("JallaRenSDK_USERCENTER_URL");
            if(url == null){
                return "";
            }
            return String.valueOf(url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "url_exception";
        }
    }

    public static String getServerUrl(Activity activity){
        String packageName = activity.getPackageName();
        try {
            Bundle bundle = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            Object url = bundle.get("JallaRenSDK_SERVER_URL");
            if(url == null){
                return "";
            }
            return String.valueOf(url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "url_exception";
        }
    }

    /**
     * The match is exact and case-sensitive: "true" gives true, while "True" or "1" give false.
     */
    public static boolean isLandscape(Context context){
        String landscape = JallaRenXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_Landscape");
        boolean flag = landscape.equals("true");
        Log.d("kxd", "isLandscape = " + flag);
        return flag;
    }

}
