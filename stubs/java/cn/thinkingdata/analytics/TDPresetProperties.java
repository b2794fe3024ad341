// Stand-in for cn.thinkingdata.analytics.TDPresetProperties (ThinkingData Android SDK 3.x AAR): the
// preset properties of this device and app, read from the device when asked for.
package cn.thinkingdata.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TDPresetProperties {
    private static final double GB = 1024.0 * 1024 * 1024;

    public String bundleId;
    public String os = "Android";
    public String systemLanguage;
    public int screenWidth;
    public int screenHeight;
    public String deviceModel;
    public String deviceType;
    public String deviceId;
    public String carrier;
    public String manufacture;
    public String networkType;
    public String osVersion;
    public String appVersion;
    public double zoneOffset;
    public String ram;
    public String disk;
    public int fps;
    public String installTime;
    public boolean isSimulator;

    TDPresetProperties(Context context, String deviceId) {
        this.deviceId = deviceId;
        systemLanguage = Locale.getDefault().getLanguage();
        deviceModel = Build.MODEL;
        manufacture = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
        isSimulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
        if (context == null) {
            return;
        }
        bundleId = context.getPackageName();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        deviceType = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
        networkType = networkType(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            installTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(info.firstInstallTime));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        ram = String.format(Locale.US, "%.1f/%.1f", memory.availMem / GB, memory.totalMem / GB);
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        disk = String.format(Locale.US, "%.1f/%.1f", stat.getAvailableBytes() / GB, stat.getTotalBytes() / GB);
        Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        fps = display == null ? 0 : Math.round(display.getRefreshRate());
    }

    private static String networkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = connectivity == null ? null
                : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (caps == null) {
            return "NULL";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "WIFI";
        }
        // Cellular is reported as MOBILE; the SDK names the generation instead (2G to 5G).
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "MOBILE" : "UNKNOWN";
    }
}
