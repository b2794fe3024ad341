package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.base.plugin.listener.ListenerManager;

/**
 * 将 native 内存事件分发给已注册的 NativeMemListener。
 */
public abstract class NativeMemDispatcher {
    public static void dispatchRelease()
    {
        // Skips listeners that are not NativeMemListener; every matching listener gets the event,
        // in list order.
        for (IBaseListener localIBaseListener : ListenerManager.natMemListener.getListenerList()) {
            if ((localIBaseListener instanceof NativeMemListener)) {
                ((NativeMemListener)localIBaseListener).onRelease();
            }
        }
    }

    public static void dispatchLevel(int paramInt)
    {
        // Filters as in dispatchRelease and forwards the level unchanged.
        for (IBaseListener localIBaseListener: ListenerManager.natMemListener.getListenerList()) {
            if ((localIBaseListener instanceof NativeMemListener)) {
                ((NativeMemListener)localIBaseListener).onLevel(paramInt);
            }
        }
    }

    public static void dispatchAllocation(String paramString, int paramInt)
    {
        // Filters the same way and forwards both arguments unchanged.
        for (IBaseListener localIBaseListener : ListenerManager.natMemListener.getListenerList()) {
            if ((localIBaseListener instanceof NativeMemListener)) {
                ((NativeMemListener)localIBaseListener).onAllocation(paramString, paramInt);
            }
        }
    }
}
