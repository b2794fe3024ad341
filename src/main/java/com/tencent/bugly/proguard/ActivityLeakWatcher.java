/*
 * Watches for leaked activities by handing each destroyed activity to the inherited
 * checkActivityLeak. startListening registers one shared lifecycle callback and stopListening
 * unregisters that same instance, so the two calls should be paired; isSupported gates the watcher
 * on an Android version check.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.lifecycle.IActivityStateCallback;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;

public class ActivityLeakWatcher extends BaseActivityLeakWatcher {

    /**
     * Kept in a field so that unRegister removes exactly the instance that register added.
     */
    public final IActivityStateCallback activityCallback = new ActivityLifecycleBase() {
        @Override
        public void onDestroy(Activity activity) {
            checkActivityLeak(activity);
        }
    };

    public ActivityLeakWatcher(PluginContext pluginContext) {
        super(pluginContext);
    }

    @Override
    public boolean startListening() {
        LifecycleCallback.register(activityCallback);
        return true;
    }

    @Override
    public boolean isSupported() {
        return AndroidVersion.isOverIceScreamSandwich();
    }

    @Override
    public void stopListening() {
        LifecycleCallback.unRegister(activityCallback);
    }
}
