/*
 * Fans activity create and destroy events out to fragment lifecycle adapters while at least one
 * ActivityRecord is registered. register adds a record, starts the manager on first use and hands
 * the record to every installed adapter. unregister removes the record from all adapters and stops
 * the manager once no records remain. start installs each adapter that can be obtained and
 * subscribes activityCallback to LifecycleCallback; stop undoes both. The nested
 * ActivityLifecycleAdapter dispatches through the SingletonHolder instance, whichever manager
 * registered it.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;
import com.tencent.rmonitor.common.logger.Logger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentCallbackManager {
    public FragmentCallbackManager.ActivityLifecycleAdapter activityCallback = new ActivityLifecycleAdapter();
    /**
     * Adapters that receive records and activity events; start fills this set and stop empties it.
     */
    public CopyOnWriteArraySet<ActivityListener> fragmentListeners = new CopyOnWriteArraySet();
    /**
     * Records registered so far; when it becomes empty, unregister stops the manager.
     */
    public final CopyOnWriteArraySet<ActivityRecord> registeredCallbacks = new CopyOnWriteArraySet();
    /**
     * Set by start and cleared by stop; register uses it to start lazily.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    public void register(ActivityRecord record) {
        if (record == null) {
            return;
        }

        // start runs before the loop below, so adapters installed by the first register still
        // receive this record.
        this.registeredCallbacks.add(record);
        if (!this.started.get()) {
            this.start();
        }

        Iterator<ActivityListener> iterator = this.fragmentListeners.iterator();

        while (iterator.hasNext()) {
            ActivityListener listener = iterator.next();
            listener.addRecord(record);
        }

    }

    public void start() {
        // Returns early on repeat calls, so adapters and the lifecycle callback are installed once
        // per start/stop cycle.
        if (this.started.get()) {
            return;
        }

        this.started.compareAndSet(false, true);


        try {
            // The O adapter is added only on Android O or later. Each adapter sits in its own try,
            // so a Throwable while obtaining one is logged and the others still install.
            if (AndroidVersion.isOverO()) {
                this.fragmentListeners.add(AndroidOFragmentAdapter.getInstance());
            }
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidOFragmentLifecycleAdapter start failed");
        }

        try {
            this.fragmentListeners.add(AndroidXFragmentAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidXFragmentLifecycleAdapter start failed");
        }

        try {
            this.fragmentListeners.add(FragmentLifecycleTracker.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidV4FragmentLifecycleAdapter start failed");
        }

        // Subscribes only after the adapters are in place, so the first activity event already
        // reaches them.
        LifecycleCallback.register(this.activityCallback);
        Logger.INSTANCE.i("FragmentCallbackManager", "start success");
    }

    public void unregister(ActivityRecord record) {
        // Does nothing for null or when the manager is not running.
        if (record != null && this.started.get()) {
            this.registeredCallbacks.remove(record);
            Iterator<ActivityListener> iterator = this.fragmentListeners.iterator();

            while (iterator.hasNext()) {
                ActivityListener listener = iterator.next();
                listener.removeRecord(record);
            }

            // Stopping on the last removal means the next register restarts everything.
            if (this.registeredCallbacks.size() == 0) {
                this.stop();
            }

        }
    }

    public final void stop() {
        if (!this.started.get()) {
            return;
        }

        // The activity callback is unregistered before the adapters are removed, so no events
        // reach adapters mid-removal.
        this.started.compareAndSet(true, false);
        LifecycleCallback.unRegister(this.activityCallback);

        try {
            this.fragmentListeners.remove(AndroidOFragmentAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidOFragmentLifecycleAdapter stop failed");
        }

        try {
            this.fragmentListeners.remove(AndroidXFragmentAdapter.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidXFragmentLifecycleAdapter stop failed");
        }

        try {
            this.fragmentListeners.remove(FragmentLifecycleTracker.getInstance());
        } catch (Throwable e) {
            Logger.INSTANCE.w("FragmentCallbackManager", "AndroidV4FragmentLifecycleAdapter stop failed");
        }

        Logger.INSTANCE.i("FragmentCallbackManager", "stop success");
    }

    /**
     * Holds the shared manager, created when this holder class is first loaded.
     */
    public abstract static class SingletonHolder {
        public static final FragmentCallbackManager instance = new FragmentCallbackManager();
    }

    /**
     * Forwards onCreate as onActivityStart and onDestroy as onActivityStop to each adapter whose
     * isTarget accepts the activity.
     */
    public static class ActivityLifecycleAdapter extends ActivityLifecycleBase {

        @Override
        public void onCreate(Activity activity) {
            Iterator<ActivityListener> iterator = FragmentCallbackManager.SingletonHolder.instance.fragmentListeners.iterator();

            while (iterator.hasNext()) {
                ActivityListener listener = iterator.next();
                if (listener.isTarget(activity)) {
                    listener.onActivityStart(activity);
                }
            }

        }

        @Override
        public void onDestroy(Activity activity) {
            Iterator<ActivityListener> iterator = FragmentCallbackManager.SingletonHolder.instance.fragmentListeners.iterator();

            while (iterator.hasNext()) {
                ActivityListener listener = iterator.next();
                if (listener.isTarget(activity)) {
                    listener.onActivityStop(activity);
                }
            }

        }
    }
}
