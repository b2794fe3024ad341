package com.tencent.bugly.proguard;

/**
 * The androidx fragments are relayed by FragmentLifecycleTracker; handing out that same instance
 * keeps each androidx fragment event from reaching a record twice.
 */
public class AndroidXFragmentAdapter {
    public static ActivityListener getInstance() {
        return FragmentLifecycleTracker.getInstance();
    }
}
