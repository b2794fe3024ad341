package com.tencent.bugly.proguard;

/**
 * "java_memory_ceiling_hprof" 配置：Java 内存触顶时 dump 堆
 */
public class JavaHeapDumpChecker extends PluginConfig {
    public JavaHeapDumpChecker() {
        super("java_memory_ceiling_hprof", false, 10, 0.1f);
    }
}
