package com.tencent.bugly.proguard;

import android.view.View;

/**
 * Told of the fragment events that the fragment adapters relay.
 */
public interface ActivityRecord {
    void onFragmentPreAttached(Object fragment);

    void onFragmentResumed(Object fragment);

    void onFragmentViewDestroyed(View view);

    void onFragmentDestroyed(Object fragment);
}
