/*
 * One shared instance that opens SharedPreferences by name, in multi-process or private mode.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceProvider {
    private static final PreferenceProvider instance = new PreferenceProvider();

    public static PreferenceProvider getInstance() {
        return instance;
    }

    /**
     * multiProcess opens the file so that other processes' writes are seen.
     */
    public SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess) {
        // With multiProcess false, MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
}
