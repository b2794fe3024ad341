/*
 * Declares how a listener picks target activities, adds or removes their records, and reacts to
 * start and stop.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

public interface ActivityListener {
    boolean isTarget(Activity activity);

    void addRecord(ActivityRecord record);

    void removeRecord(ActivityRecord record);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);
}
