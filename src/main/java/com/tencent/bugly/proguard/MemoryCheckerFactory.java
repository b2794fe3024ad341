/*
 * Maps a memory monitor name to its config object, and returns null for any unknown name.
 * createHandler always returns null.
 */
package com.tencent.bugly.proguard;

public class MemoryCheckerFactory implements MonitorFactory {
    @Override
    public PluginConfig createMonitor(String name) {
        if ("java_memory_ceiling_hprof".equals(name)) {
            return new JavaHeapDumpChecker();
        }
        if ("big_bitmap".equals(name)) {
            // big_bitmap is the only name built inline as a plain PluginConfig. Its threshold is
            // then raised to 150.
            PluginConfig config = new PluginConfig("big_bitmap", false, 100, 0.0f);
            config.threshold = 150;
            return config;
        } else if ("activity_leak".equals(name)) {
            return new ActivityLeakChecker();
        } else {
            if ("fd_leak".equals(name)) {
                return new FdLeakChecker();
            }
            if ("native_memory".equals(name)) {
                return new NativeMemoryChecker();
            }
            if ("asan".equals(name)) {
                return new AsanChecker();
            }
            return null;
        }
    }

    @Override
    public ConfigHandler createHandler(String name) {
        return null;
    }
}
