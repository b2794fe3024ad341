// Stand-in for the monitor SDK's com.tencent.rmonitor.base.plugin.listener.ListenerManager (not served as a jar).
package com.tencent.rmonitor.base.plugin.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listener lists the monitors dispatch to. */
public class ListenerManager {
    public static final Listeners natMemListener = new Listeners();

    public static class Listeners {
        private final CopyOnWriteArrayList<IBaseListener> list = new CopyOnWriteArrayList<>();

        public void addListener(IBaseListener listener) {
            list.addIfAbsent(listener);
        }

        public void removeListener(IBaseListener listener) {
            list.remove(listener);
        }

        public List<IBaseListener> getListenerList() {
            return list;
        }
    }
}
