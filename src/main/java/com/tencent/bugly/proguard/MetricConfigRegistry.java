package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;

public class MetricConfigRegistry implements MonitorFactory {

    /**
     * Filled lazily by findMetric on the first lookup.
     */
    public final HashMap metricConfigs = new HashMap(12);

    @Override
    public MemoryCheckConfig createMonitor(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        MemoryCheckConfig rawConfig = findMetric(name);
        if (rawConfig != null) {
            // Hands out the clone() result instead of the stored instance, so the map entry stays
            // as registered.
            return rawConfig.clone();
        } else {
            // An unknown name yields null.
            return rawConfig;
        }
    }

    @Override
    public MemoryFilter createHandler(String name) {

        // Only "atta", "safe_mode" and "crash" get handlers; every other name returns null.
        if ("atta".equals(name)) {
            return new AttaFilter();
        }
        if ("safe_mode".equals(name)) {
            return new SafeModeConfig();
        }
        if ("crash".equals(name)) {
            return new CrashFilter();
        }
        return null;
    }

    public final void initMetrics() {

        metricConfigs.put("list_metric", new SimpleMetric("list_metric"));
        metricConfigs.put("looper_metric", new SimpleMetric("looper_metric"));
        metricConfigs.put("memory_quantile", new MemoryCheckConfig("memory_quantile", false, 100, 1e-3f));
        metricConfigs.put("sub_memory_quantile", new MemoryCheckConfig("sub_memory_quantile", false, 100, 1e-3f));
        metricConfigs.put("launch_metric", new AppLaunchPluginConfig());
        metricConfigs.put("db", new MemoryCheckConfig("db", false, 10, 1e-1f));
        metricConfigs.put("io", new MemoryCheckConfig("io", false, 10, 1e-1f));
        metricConfigs.put("battery", new MemoryCheckConfig("battery", false, 10, 1e-1f));
        metricConfigs.put("device", new MemoryCheckConfig("device", false, 1, 1e-3f));
        metricConfigs.put("traffic", new MemoryCheckConfig("traffic", false, 1000, 0.5f, 0, 100));
        metricConfigs.put("battery_ele_metric", new MemoryCheckConfig("battery_ele_metric", false, 1000, 0.5f, 0, 100));
        metricConfigs.put("battery_metric", new MemoryCheckConfig("battery_metric", false, 1000, 0.5f, 0, 1));
        metricConfigs.put("page_launch", new MemoryCheckConfig("page_launch", false, 1000, 0, 0.5f, 1));
    }

    public final MemoryCheckConfig findMetric(String name) {

        // An empty map triggers initialization, so every lookup sees the defaults.
        if (metricConfigs.size() == 0) {
            initMetrics();
        }

        return (MemoryCheckConfig) metricConfigs.get(name);
    }
}
