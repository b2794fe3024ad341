// Stand-in for the monitor SDK's com.tencent.rmonitor.base.config.ConfigCenter (not served as a jar).
package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ConfigHandler;
import com.tencent.bugly.proguard.MonitorFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered MonitorFactory objects and the config handlers they create: getConfig(name)
 * asks each factory in turn for the named handler once and keeps it, so a parsed config stays.
 */
public class ConfigCenter {
    private final CopyOnWriteArrayList<MonitorFactory> factories = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<String, ConfigHandler> handlers = new ConcurrentHashMap<>();

    public static class Holder {
        private static final ConfigCenter INSTANCE = new ConfigCenter();

        public static ConfigCenter get() {
            return INSTANCE;
        }
    }

    public void addFactory(MonitorFactory factory) {
        factories.addIfAbsent(factory);
    }

    public synchronized ConfigHandler getConfig(String name) {
        ConfigHandler handler = handlers.get(name);
        for (int i = 0; handler == null && i < factories.size(); i++) {
            handler = factories.get(i).createHandler(name);
            if (handler != null) {
                handlers.put(name, handler);
            }
        }
        return handler;
    }
}
