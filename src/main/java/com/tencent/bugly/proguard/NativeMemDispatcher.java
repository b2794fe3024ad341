/*
 * Static helpers that fan native memory events out to listeners. Each method walks the
 * natMemListener list held by ListenerManager and forwards the event only to entries that
 * implement NativeMemListener, silently skipping any other listener type. The three methods differ
 * only in the callback invoked and the arguments passed along.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.base.plugin.listener.ListenerManager;

/**
 * 将 native 内存事件分发给已注册的 NativeMemListener。
 */
public abstract class NativeMemDispatcher {
    public static void dispatchRelease()
    {
        for (IBaseListener listener : ListenerManager.natMemListener.getListenerList()) {
            if ((listener instanceof NativeMemListener)) {
                ((NativeMemListener)listener).onRelease();
            }
        }
    }

    public static void dispatchLevel(int level)
    {
        for (IBaseListener listener: ListenerManager.natMemListener.getListenerList()) {
            if ((listener instanceof NativeMemListener)) {
                ((NativeMemListener)listener).onLevel(level);
            }
        }
    }

    public static void dispatchAllocation(String name, int size)
    {
        for (IBaseListener listener : ListenerManager.natMemListener.getListenerList()) {
            if ((listener instanceof NativeMemListener)) {
                ((NativeMemListener)listener).onAllocation(name, size);
            }
        }
    }
}
