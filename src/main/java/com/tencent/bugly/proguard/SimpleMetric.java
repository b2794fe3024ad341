package com.tencent.bugly.proguard;

/**
 * A metric config with the default values, known by its name only.
 */
public class SimpleMetric extends PluginConfig {
    public SimpleMetric(String name) {
        super(name, false, 100, 1e-3f);
    }
}
