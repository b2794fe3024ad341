// Stand-in for the monitor SDK's com.tencent.rmonitor.common.lifecycle.LifecycleCallback (not served as a jar).
package com.tencent.rmonitor.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fed by the Application's activity lifecycle callbacks once init(Application) has run; hands each event
 * on to every registered IActivityStateCallback and raises foreground/background from the started
 * activities, counting one started before init(Application) when it first pauses.
 */
public class LifecycleCallback {
    private static final CopyOnWriteArrayList<IActivityStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private static Application application;
    private static final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<>());

    public static void register(IActivityStateCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    public static void unRegister(IActivityStateCallback callback) {
        callbacks.remove(callback);
    }

    public static synchronized void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        started.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (IActivityStateCallback c : callbacks) c.onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started.add(activity) && started.size() == 1) {
                    for (IActivityStateCallback c : callbacks) c.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (IActivityStateCallback c : callbacks) c.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started.remove(activity) && started.isEmpty()) {
                    for (IActivityStateCallback c : callbacks) c.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (IActivityStateCallback c : callbacks) c.onDestroy(activity);
            }
        });
    }
}
