package com.tencent.bugly.proguard;

/**
 * A watcher plugin: started and stopped by the monitor, with the inspector that checks the objects
 * it hands over.
 */
public abstract class BaseWatcher {
    public final PluginContext pluginContext;
    public final LeakInspector leakInspector = new LeakInspector();

    public BaseWatcher(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    public abstract boolean startListening();

    public abstract boolean isSupported();

    public abstract void stopListening();
}
