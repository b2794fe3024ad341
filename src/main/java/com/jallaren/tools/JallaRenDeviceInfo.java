/*
 * Provides device details from android.os.Build and a device id that stays the same across calls.
 * getDeviceID tries, in order, the id cached in the "hydevice" SharedPreferences, the advertising
 * id, the Android id and then a generated UUID. It stores whichever it picks, so later calls
 * return that value. initADID fetches the advertising id on a background thread into a static
 * field. That id is used only if the fetch finished before the first uncached getDeviceID call.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JallaRenDeviceInfo {

    /**
     * Stays null until the background task started by initADID assigns it, and stays null if that
     * task throws.
     */
    public static String jallaren_advertising_id;

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static String getDeviceName(){
        return Build.DEVICE;
    }

    /**
     * Returns Build.SERIAL.
     */
    public static String getDeviceUserName(){ return Build.SERIAL; }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    private static String getADID(){
        Log.d("kxd","advertising id = " + jallaren_advertising_id);
        return jallaren_advertising_id;
    }

    private static String getAndroidID(Activity activity){
        return Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * Stored under "hyuuid" in the same "hydevice" preferences. A new one is generated only when
     * that entry is missing or empty.
     */
    private static String getUUID(Activity activity){
        SharedPreferences settings = activity.getSharedPreferences("hydevice", Context.MODE_PRIVATE);
        String uuid = settings.getString("hyuuid", null);
        Log.e("kxd", "hyuuid,  : " + uuid);
        if (uuid == null || uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            // commit() writes to disk before returning, so the value is saved before it is used.
            settings.edit().putString("hyuuid", uuid).commit();
        }
        return uuid;
    }

    public static String getDeviceID(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("hydevice",Context.MODE_PRIVATE);
        String hydeviceid = sharedPreferences.getString("hydeviceid", null);
        Log.e("kxd", "hydeviceid in SharedPreferences,  : " + hydeviceid);

        // 如果 SharedPreferences 中有 hydeviceid，直接返回
        if (!JallaRenUtils.checkEmpty(hydeviceid)){
            return hydeviceid;
        }

        // 获取广告ID
        String adid = getADID();
        // An advertising id containing eight zeros in a row is treated as unusable and the lookup
        // falls through to the Android id.
        if (!JallaRenUtils.checkEmpty(adid) && !adid.contains("00000000")) {
            sharedPreferences.edit().putString("hydeviceid",adid).commit();
            return adid;
        }


        // 如果广告ID为空或者全为零，尝试获取Android ID
        String android_id = getAndroidID(activity);
        if (!JallaRenUtils.checkEmpty(android_id)){
            Log.d("kxd", "android id = " + android_id);
            sharedPreferences.edit().putString("hydeviceid",android_id).commit();
            return android_id;
        }

        // 如果Android ID也为空，使用保存的UUID
        String uuid = getUUID(activity);
        // Once cached, the chosen id is returned by the first check on every later call, even if
        // an advertising id becomes available afterwards.
        sharedPreferences.edit().putString("hydeviceid",uuid).commit();
        return uuid;
    }

    /**
     * Runs the lookup on a new single-thread executor, off the calling thread, which is shut down
     * so its thread ends after the lookup. A failure is printed and leaves the id unchanged.
     */
    public static void initADID(Context context){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                jallaren_advertising_id = JallaRenAdvertisingID.getGoogleAdId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

}
