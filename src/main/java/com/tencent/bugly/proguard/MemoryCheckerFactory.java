package com.tencent.bugly.proguard;

public class MemoryCheckerFactory implements MonitorFactory {
    @Override
    public MemoryCheckConfig createMonitor(String name) {
        if ("java_memory_ceiling_hprof".equals(name)) {
            return new JavaHeapDumpChecker();
        }
        if ("big_bitmap".equals(name)) {
            MemoryCheckConfig memoryCheckConfig = new MemoryCheckConfig("big_bitmap", false, 100, 0.0f);
            // This overrides whatever threshold the constructor set, so big_bitmap always ends
            // with 150.
            memoryCheckConfig.threshold = 150;
            return memoryCheckConfig;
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
    public MemoryFilter createHandler(String name) {
        // No handlers are provided, so this always returns null.
        return null;
    }
}
