/*
 * Relays AndroidX fragment lifecycle events to a set of ActivityRecord listeners. One shared
 * instance registers itself as fragment lifecycle callbacks on a FragmentActivity's support
 * fragment manager when that activity starts, and unregisters when it stops, so events arrive only
 * between those two calls. Each pre-attach, resume, destroy and view-destroy event is forwarded to
 * every record in the set at that moment. Records join through addRecord, which ignores null, and
 * leave through removeRecord.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks implements ActivityListener {
    /**
     * Copy-on-write, so records can be added or removed while an event is being forwarded: each
     * iterator walks a snapshot and never throws ConcurrentModificationException. Because this is
     * a set, adding the same record twice keeps only one entry.
     */
    public final CopyOnWriteArraySet<ActivityRecord> listeners = new CopyOnWriteArraySet<>();

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and the JVM's class-initialization rules make that creation happen once even across
     * threads.
     */
    public static abstract class SingletonHolder {
        public static final FragmentLifecycleTracker instance = new FragmentLifecycleTracker();
    }

    public static FragmentLifecycleTracker getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void addRecord(ActivityRecord activityRecord) {
        if (activityRecord != null) {
            this.listeners.add(activityRecord);
        }
    }

    @Override
    public boolean isTarget(Activity activity) {
        return ClassUtil.objectIsInstanceClass(activity, "androidx.fragment.app.FragmentActivity");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentDestroyed(fragmentManager, fragment);
        Iterator<ActivityRecord> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentDestroyed(fragment);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        // The true argument registers recursively, so fragments in child fragment managers also
        // report to the listeners.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fragmentManager, Fragment fragment, Context context) {
        super.onFragmentPreAttached(fragmentManager, fragment, context);
        Iterator<ActivityRecord> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentPreAttached(fragment);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentResumed(fragmentManager, fragment);
        Iterator<ActivityRecord> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onFragmentResumed(fragment);
        }
    }

    @Override
    public void removeRecord(ActivityRecord activityRecord) {
        this.listeners.remove(activityRecord);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentViewDestroyed(fragmentManager, fragment);
        // Listeners receive the view rather than the fragment, so a fragment whose view is already
        // null produces no callback.
        View view = fragment.getView();
        if (view != null) {
            Iterator<ActivityRecord> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onFragmentViewDestroyed(view);
            }
        }
    }
}
