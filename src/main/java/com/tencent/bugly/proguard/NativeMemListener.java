package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;

/**
 * Told of native memory events by NativeMemDispatcher.
 */
public interface NativeMemListener extends IBaseListener {
    void onRelease();

    void onLevel(int level);

    void onAllocation(String name, int size);
}
