/*
 * Tracks the foreground activity and the current page name as a process-wide singleton, and tells
 * listeners when the resolved page name changes. setCurrentActivity weakly stores a newly seen
 * activity. Unless an explicit page name is set, it records the activity's class name in a
 * ten-slot history. It then calls refreshPageName, which resolves the page as pageName or, when
 * that is empty, the activity's simple name. PageNameListeners are notified only when that result
 * differs from the last one. All state sits in public mutable fields with no locking; only the
 * listener sets are concurrent collections.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class CurrentPageTracker {

    public static final CurrentPageTracker instance = new CurrentPageTracker();

    /**
     * Held weakly so the tracker does not keep a finished activity reachable; getActivity returns
     * null once the referent is cleared.
     */
    public WeakReference activityRef = null;
    public String activitySimpleName = "";
    public String activityName = "";
    public String pageName = "";

    /**
     * Slot of the newest history entry; -1 means nothing is recorded yet, so the first record
     * lands in slot 0.
     */
    public int historyIndex = -1;
    /**
     * Last name sent to PageNameListeners; it starts empty, so a resolved empty name produces no
     * notification.
     */
    public String currentPageName = "";
    /**
     * Copy-on-write sets let listeners be added or removed while another thread iterates, and they
     * ignore duplicate registrations.
     */
    public final CopyOnWriteArraySet<PageListener> pageListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<PageNameListener> pageNameListeners = new CopyOnWriteArraySet<>();

    // Ring buffer of the last recorded page names
    public final String[] pageHistory = new String[10];

    public CurrentPageTracker() {
        // Filled with empty strings so slots not yet written read as "" rather than null.
        Arrays.fill(pageHistory, "");
    }

    public static CurrentPageTracker getInstance() {
        return instance;
    }

    public void refreshPageName() {
        String curPageName = resolveCurrentPage();

        // TextUtils.equals treats two nulls as equal, so listeners hear only real changes, e.g.
        // "Home" to "Detail" notifies but "Home" to "Home" does not.
        if (!TextUtils.equals(curPageName, currentPageName)) {
            currentPageName = curPageName;

            for (PageNameListener pageListener : pageNameListeners) {
                pageListener.onPageNameChanged(curPageName);
            }
        }
    }

    public void setCurrentActivity(Activity activity) {
        WeakReference curActivityRef = activityRef;
        // Skips null and the activity already tracked, so repeated calls with the same instance
        // neither re-record history nor re-notify.
        if (activity != null && (curActivityRef == null || curActivityRef.get() != activity)) {
            activityRef = new WeakReference(activity);
            activityName = activity.getClass().getName();
            activitySimpleName = activity.getClass().getSimpleName();
            // An explicit page name takes precedence, so the activity's class name is recorded
            // only when pageName is empty.
            if (!hasPageName()) {
                recordPageName(activityName);
            }

            refreshPageName();
        }
    }

    public void addPageListener(PageListener listener) {
        pageListeners.add(listener);
    }

    public void addPageNameListener(PageNameListener listener) {
        pageNameListeners.add(listener);
    }

    public void recordPageName(String name) {
        // Consecutive duplicates are dropped: recording A, A, B stores only A then B.
        if (historyIndex >= 0 && TextUtils.equals(name, pageHistory[historyIndex])) {
            return;
        }

        // Wraps after the last slot: index 9 becomes (9 + 1) % 10 = 0, overwriting the oldest
        // entry.
        historyIndex = (historyIndex + 1) % 10;
        pageHistory[historyIndex] = name;
    }

    public void removePageListener(PageListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * For example, with pageName "" and activity simple name "MainActivity" this returns
     * "MainActivity"; any non-empty pageName wins instead.
     */
    public String resolveCurrentPage() {
        String name = getPageName();
        return TextUtils.isEmpty(name) ? getActivitySimpleName() : name;
    }

    public String getPageName() {
        return pageName;
    }

    public Activity getActivity() {
        WeakReference curActivityRef = activityRef;
        return curActivityRef == null ? null : (Activity) curActivityRef.get();
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    public boolean hasPageName() {
        return !TextUtils.isEmpty(pageName);
    }

    /**
     * Static shortcuts that delegate to the shared instance.
     */
    public static Activity getTopActivity() {
        return getInstance().getActivity();
    }

    public static String getSimpleActivityName() {
        return getInstance().getActivitySimpleName();
    }

    public static String getCurrentPageName() {
        return getInstance().resolveCurrentPage();
    }
}
