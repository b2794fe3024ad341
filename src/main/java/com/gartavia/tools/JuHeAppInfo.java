/*
 * Reads and caches app-level values. IDs, the secret and the server URL come from juhe_config.xml,
 * while name, version and package come from the PackageManager. Config values are cached after a
 * usable read, either on the singleton or in static fields. Later calls then return the cached
 * value and do not use the Context they are given. JuHeOrderCtrl uses the app ID and secret to
 * sign order requests.
 */
package com.gartavia.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.gartavia.utils.JuHeXmlTools;

public class JuHeAppInfo {

    private String juheAppId;

    private static String appsecretJuHe = "";

    private String juheServerUrl;

    private static JuHeAppInfo appInfo;

    public static JuHeAppInfo instance() {
        if (appInfo == null) {
            appInfo = new JuHeAppInfo();
        }
        return appInfo;
    }


    /**
     * Cached once a read returns non-null. A null result is read again on the next call.
     */
    public String getJuHeAppId(Context context) {
        if (juheAppId == null) {
            juheAppId = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_AppId");
        }
        return juheAppId;
    }

    public String getJuHeAppName(final Context context) {
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            //Ignore
        }
        // The label comes from the application info read above, so it follows the app's
        // android:label setting.
        return (String) pm.getApplicationLabel(info);
    }

    public String getJuHeAppSecret(Context context) {
        // Unlike the app ID, an empty or "null" cached value is also read again. The initial ""
        // forces a read on the first call.
        if (appsecretJuHe == null || appsecretJuHe.equals("") || appsecretJuHe.equals("null")) {
            appsecretJuHe = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_AppSecret");
        }
        return appsecretJuHe;
    }

    public String getJuHeAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the integer versionCode as text, so 42 gives "42". If the package is not
            // found, the method returns null.
            return "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getJuHeAppVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getJuHeBundleId(Context context) {
        return context.getPackageName();
    }

    private static String sJuHePackageID = "";

    public String getJuHePackageId(Context context) {
        // Reads the config again while the cached value is empty. An empty config entry is
        // therefore looked up on every call.
        if (sJuHePackageID.equals("")) {
            sJuHePackageID = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id");
        }
        return sJuHePackageID;
    }

    public String getJuHeServerUrl(Context context) {
        if (context == null) {
            Log.d("kxd", "context == null");
        }
        // The URL is cached once a read returns non-null. A null context is only logged before the
        // read.
        if (juheServerUrl == null) {
            Log.d("kxd", "context != null");
            juheServerUrl = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_SERVER_URL");
        }
        return juheServerUrl;
    }

}
