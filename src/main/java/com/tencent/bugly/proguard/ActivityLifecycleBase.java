package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.rmonitor.common.lifecycle.IActivityStateCallback;

/**
 * Empty callbacks, so a subclass overrides only the events it needs.
 */
public class ActivityLifecycleBase implements IActivityStateCallback {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }
}
