/*
 * Supplies device identifiers and build details. initJuHeADID starts a background lookup of the
 * Google advertising ID into a static field. getJuHeDeviceID picks one ID, trying in order a value
 * saved in the jhdevice preferences, that advertising ID, the Android ID and a random UUID. It
 * saves the chosen value, so later calls return the same one. The build getters return
 * android.os.Build fields directly.
 */
package com.gartavia.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.gartavia.tools.device.JuHeAdvertisingID;
import com.gartavia.utils.JuHeUtils;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备号获取
 */
public class JuHeDeviceInfo {

    /**
     * Written by the background task started in initJuHeADID. It stays null until that lookup
     * finishes, and also when the lookup throws.
     */
    public static String juhesdk_advertising_id;

    /**
     * Each call creates a new single-thread executor, shut down once its one lookup is done.
     * Exceptions are swallowed.
     */
    public static void initJuHeADID(Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    juhesdk_advertising_id = JuHeAdvertisingID.getGoogleAdId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    private static String getJuHeADID() {
        Log.d("kxd", "advertising id = " + juhesdk_advertising_id);
        return juhesdk_advertising_id;
    }

    private static String getJuHeAndroidID(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getJuHeUUID(Context context) {
        // The UUID is created once and kept under jhuuid, so it lasts across restarts while the
        // app's data remains.
        SharedPreferences sharedPreferences = context.getSharedPreferences("jhdevice", Context.MODE_PRIVATE);
        String sJuHeUUID = sharedPreferences.getString("jhuuid", null);
        Log.e("kxd", "jhuuid,  : " + sJuHeUUID);
        if (sJuHeUUID == null || sJuHeUUID.equals("")) {
            sJuHeUUID = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is stored before the method returns.
            sharedPreferences.edit().putString("jhuuid", sJuHeUUID).commit();
        }
        return sJuHeUUID;
    }

    /**
     * Once jhdeviceid is saved, it is returned on every later call, even if the advertising ID
     * becomes available afterwards.
     */
    public static String getJuHeDeviceID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jhdevice", Context.MODE_PRIVATE);
        String sDeviceID = sharedPreferences.getString("jhdeviceid", null);
        Log.e("kxd", "jhdeviceid in SharedPreferences,  : " + sDeviceID);
        if (JuHeUtils.checkEmpty(sDeviceID)) {
            sDeviceID = getJuHeADID();
            // An advertising ID that is empty or contains "00000000" is rejected in favour of the
            // Android ID. This includes a call made before the background lookup has filled the
            // field.
            if (JuHeUtils.checkEmpty(sDeviceID) || sDeviceID.contains("00000000")) {
                sDeviceID = getJuHeAndroidID(context);
                if (JuHeUtils.checkEmpty(sDeviceID)) {
                    // Last fallback: the saved random UUID, stored as the device ID as well.
                    sDeviceID = getJuHeUUID(context);
                    sharedPreferences.edit().putString("jhdeviceid", sDeviceID).commit();
                } else {
                    Log.d("kxd", "android id = " + sDeviceID);
                    sharedPreferences.edit().putString("jhdeviceid", sDeviceID).commit();
                }
            } else {
                sharedPreferences.edit().putString("jhdeviceid", sDeviceID).commit();
            }
        }
        return sDeviceID;
    }

    public static String getJuHeDeviceBrand() {
        return Build.BRAND;
    }

    public static String getJuHeDeviceName() {
        return Build.DEVICE;
    }

    public static String getJuHeDeviceModel() {
        return Build.MODEL;
    }

    public static String getJuHeDeviceUserName() {
        return Build.SERIAL;
    }

    public static String getJuHeSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getJuHeMacAddr(Context context) {
        // Returns an empty string; no address is read.
        return "";
    }

}
