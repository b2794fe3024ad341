/*
 * Collects device attributes for reports, mostly as strings read from Build, system services,
 * resources and settings. The stateful path is the device id: initAdvertisingId fills the volatile
 * advertisingId in the background, and getDeviceId takes the first usable id from a stored value,
 * that advertising id, the Android ID or a generated UUID, then saves it in the hydatadevice
 * preferences so later calls return it. The other getters are independent and read current system
 * state on each call.
 */
package app.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.kanxd.emulator.jni.KxdEmulatorChecker;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DeviceInfo {

    /**
     * Written by the background task in initAdvertisingId and read by getDeviceId; volatile so a
     * value set on that thread is seen by the caller's thread.
     */
    public static volatile String advertisingId = null;

    //获取设备型号
    public static String getModel() {
        return Build.MODEL;
    }

    //获取设备品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    //获取广告 id
    private static String getAdvertisingId() {
        // Returns whatever has been stored so far, which is null until the background lookup
        // completes, or if it failed.
        Log.d("DeviceProbe","hydata_advertising_id = "+advertisingId);
        return advertisingId;
    }

    //获取 AndroidId
    private static String getAndroidId(Context ctx) {
        // Reads the settings value stored under the ANDROID_ID key through the app's content
        // resolver.
        return Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 初始化 advertisingId
    public static void initAdvertisingId(Context context) {
        // Each call creates a new single-thread executor and returns at once, so the id is not yet
        // available when this method returns.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingId = AdIdProvider.getAdvertisingId(context);
                } catch (Exception e) {
                    // On failure advertisingId keeps its previous value, null on first use.
                    e.printStackTrace();
                }
            }
        });
    }

    //获取设备 Id
    public static String getDeviceId(Context context) {
        SharedPreferences share = context.getSharedPreferences("hydatadevice", Context.MODE_PRIVATE);
        String deviceId = share.getString("hydatadeviceid", null);
        Log.e("DeviceProbe","hydatadeviceid in SharedPreferences,  : "+deviceId);
        // Once any id has been saved it is returned on every later call, so the first source
        // chosen stays in use until the preferences are cleared.
        if (!DateUtils.isEmpty(deviceId))
            return deviceId;

        //查询广告 id
        deviceId = getAdvertisingId();
        // An advertising id containing the substring 00000000 is rejected and the next source is
        // tried. If initAdvertisingId has not finished yet, this value is still null, so the
        // Android ID is chosen and stored instead.
        if (!DateUtils.isEmpty(deviceId) && !deviceId.contains("00000000")) {
            // commit writes synchronously, so the chosen id is persisted before it is returned.
            share.edit().putString("hydatadeviceid", deviceId).commit();
            return deviceId;
        }


        //查询 AndroidId
        deviceId = getAndroidId(context);
        if (!DateUtils.isEmpty(deviceId)) {
            Log.d("DeviceProbe", "android id = " + deviceId);
            share.edit().putString("hydatadeviceid", deviceId).commit();
            return deviceId;
        }

        //查询缓存文件的 Uuid
        deviceId = getOrCreateUuid(context);
        share.edit().putString("hydatadeviceid", deviceId).commit();
        return deviceId;
    }

    //查询缓存文件的 Uuid
    private static String getOrCreateUuid(Context context) {
        final SharedPreferences share = context.getSharedPreferences("hydatadevice", Context.MODE_PRIVATE);
        String uuid = share.getString("hydatauuid", null);
        Log.e("DeviceProbe","hydatauuid,  : "+uuid);
        // 判空
        if (uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            share.edit().putString("hydatauuid", uuid).commit();
        }
        return uuid;
    }

    //获取设备类型
    public static String getDeviceType(Context context) {
        // 获取屏幕大小等配置信息
        Configuration config = context.getResources().getConfiguration();
        // 只根据屏幕尺寸判断：大于等于大屏尺寸视为平板
        boolean isTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Only the screen size bits count: LARGE and XLARGE give tablet, while SMALL, NORMAL and
        // undefined give phone.
        if (isTablet) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    //判断模拟器
    public static int isEmulator(Context context) {
        // The checker's boolean becomes 1 for an emulator and 0 otherwise.
        return KxdEmulatorChecker.isEmulator(context) ? 1 : 0;
    }

    //获取网络类型
    public static String getNetworkType(Context context) {
        // NONE is returned when there is no connectivity service, no active available network, or
        // neither Wi-Fi nor mobile is connected or connecting.
        String strNetworkType = "NONE";

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return strNetworkType;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {
            //判断是否为wifi网络
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is checked first, so a device with both Wi-Fi and mobile up reports WIFI.
            if (info != null) {
                NetworkInfo.State status = info.getState();
                if (status != null && (status == NetworkInfo.State.CONNECTED || status == NetworkInfo.State.CONNECTING)) {
                    strNetworkType = "WIFI";
                    return strNetworkType;
                }
            }
            //判断是否为移动网络
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State status = info.getState();
                String strSubTypeName = info.getSubtypeName();
                if (status != null && (status == NetworkInfo.State.CONNECTED || status == NetworkInfo.State.CONNECTING)) {
                    // The generation comes from the subtype of the active network, while the
                    // connected check above uses the mobile network info.
                    switch (networkInfo.getSubtype()) {
                        //4G网络
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "4G";
                            break;
                        //5G网络
                        case TelephonyManager.NETWORK_TYPE_NR:
                            strNetworkType = "5G";
                            break;
                        //3G网络
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            strNetworkType = "3G";
                            break;
                        // 2G网络
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetworkType = "2G";
                            break;
                        // Unlisted subtypes fall back to matching the subtype name against three
                        // 3G names ignoring case; anything else is reported as MOBILE.
                        default:
                            //中国移动 联通 电信 三种3G制式
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                strNetworkType = "3G";
                            } else {
                                strNetworkType = "MOBILE";
                            }
                            break;
                    }

                    return strNetworkType;
                }
            }
        }

        return strNetworkType;
    }


    //获取总可用内存
    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills memoryInfo in place; totalMem is the system's total memory in bytes.
        activityManager.getMemoryInfo(memoryInfo);
        return formatBytes(memoryInfo.totalMem);
    }

    //格式化字节为可读性强的字符串
    private static String formatBytes(long bytes) {
        // Zero and negative sizes return 0 B at once, which also keeps log10 away from
        // non-positive input.
        if (bytes <= 0) return "0 B";
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        // digitGroups is the floor of log base 1024: 512 bytes gives 0 and prints 512.0 B, 1536
        // gives 1 and prints 1.5 KB, 3221225472 gives 3 and prints 3.0 GB.
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return String.format("%.1f %s", bytes / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    //获取运营商
    public static String getCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = "unknown";
        // getSimOperator returns the SIM's operator code; a code outside the three fixed lists
        // leaves the result as unknown.
        String Operator = telephonyManager.getSimOperator();
        if (Operator != null) {
            if (Operator.equals("46000") || Operator.equals("46002") || Operator.equals("46004") || Operator.equals("46007")) {
                //中国移动
                carrierName = "中国移动";
            } else if (Operator.equals("46001") || Operator.equals("46006") || Operator.equals("46009")) {
                //中国联通
                carrierName = "中国联通";
            } else if (Operator.equals("46003") || Operator.equals("46005") || Operator.equals("46011")) {
                //中国电信
                carrierName = "中国电信";
            }
        }
        return carrierName;
    }

    //操作系统版本
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    //ROM 品牌
    public static String getRomBrand() {
        try {
            @SuppressLint("PrivateApi") Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The class and its static getOsBrand are reached by reflection, so on devices without
            // that class this throws and falls to the catch.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if (osBrand.toString().equalsIgnoreCase("Harmony")) {
                return "Harmony";
            }
            // Any other brand string, or any error including a null brand, reports Android.
            return "Android";

        } catch (Throwable e) {
            return "Android";
        }

    }

    //获取屏幕高（ px 像素值）
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().
                getDefaultDisplay().
                getMetrics(outMetrics);
        // Height in pixels of the default display for the current orientation; getScreenWidth
        // reads the same metrics.
        return outMetrics.heightPixels;
    }

    //获取屏幕宽（ px 像素值）
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().
                getDefaultDisplay().
                getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //获取系统语言
    public static String getLanguage(Context context) {
        // Returns the language code of the configuration's primary locale, such as en or zh.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    //获取时区偏移（小时）
    public static int getTimezoneOffset() {
        // The offset is taken for the current moment, so it includes daylight saving if that is in
        // effect now.
        TimeZone timeZone = TimeZone.getDefault();

        //当前TimeZone时间和GMT时间毫秒数的差值
        int offset = timeZone.getOffset(Calendar.getInstance(timeZone).getTimeInMillis());

        //时
        String hour = String.format("%02d", Math.abs(offset / (1000 * 60 * 60)));
        //分
        String min = String.format("%02d", Math.abs(((offset / (60 * 1000)) % 60)));

        // The hour and minute strings are only logged; the return value uses whole hours.
        Log.d("DeviceProbe", "offset = " + hour + ":" + min);
        // Integer division truncates toward zero, so +05:30 (19800000 ms) returns 5 and -03:30
        // (-12600000 ms) returns -3; the minutes are dropped.
        if (offset < 0) {
//        西时区
            offset = 0 - Math.abs(offset / (1000 * 60 * 60));
        } else {
//        东时区
            offset = Math.abs(offset / (1000 * 60 * 60));
        }
        return offset;
    }


}
