package com.tencent.bugly.proguard;

/**
 * Told by CurrentPageTracker when the current page name changes.
 */
public interface PageNameListener {
    void onPageNameChanged(String pageName);
}
