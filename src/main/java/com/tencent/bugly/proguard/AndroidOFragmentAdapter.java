/*
 * A process-wide singleton. For each activity it is told has started, it registers for that
 * activity's framework fragment events, nested fragments included, and it unregisters when the
 * activity stops. Each fragment event is forwarded to every record in the set. The set is
 * copy-on-write, so records can be added or removed while an event is being delivered, and a
 * record added twice is kept once. isTarget accepts every activity.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Relays the framework fragments' (android.app.Fragment, Android O+) events of a started activity to
 * every ActivityRecord.
 */
public class AndroidOFragmentAdapter extends FragmentManager.FragmentLifecycleCallbacks implements ActivityListener {
    private static final AndroidOFragmentAdapter instance = new AndroidOFragmentAdapter();
    public final CopyOnWriteArraySet<ActivityRecord> records = new CopyOnWriteArraySet<>();

    public static AndroidOFragmentAdapter getInstance() {
        return instance;
    }

    @Override
    public boolean isTarget(Activity activity) {
        return true;
    }

    @Override
    public void addRecord(ActivityRecord record) {
        records.add(record);
    }

    @Override
    public void removeRecord(ActivityRecord record) {
        records.remove(record);
    }

    @Override
    public void onActivityStart(Activity activity) {
        // The true argument also covers fragments nested in child fragment managers.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(this, true);
    }

    @Override
    public void onActivityStop(Activity activity) {
        // Must be paired with onActivityStart, or the callbacks stay registered on the activity's
        // fragment manager.
        activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(this);
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        for (ActivityRecord record : records) record.onFragmentPreAttached(f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        for (ActivityRecord record : records) record.onFragmentResumed(f);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        // A fragment with no view is skipped, so records receive only non-null views.
        View view = f.getView();
        if (view != null) {
            for (ActivityRecord record : records) record.onFragmentViewDestroyed(view);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        for (ActivityRecord record : records) record.onFragmentDestroyed(f);
    }
}
