// Stand-in for the monitor SDK's com.tencent.rmonitor.common.lifecycle.IActivityStateCallback (not served as a jar).
package com.tencent.rmonitor.common.lifecycle;

import android.app.Activity;

/** Activity events as LifecycleCallback hands them on, plus the app's foreground/background switch. */
public interface IActivityStateCallback {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onForeground();

    void onBackground();
}
