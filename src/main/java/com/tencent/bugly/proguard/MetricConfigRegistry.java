/*
 * Serves plugin configs by name from a table of defaults that is filled lazily on first lookup.
 * Each call returns a clone of the stored entry rather than the entry itself. It also builds
 * config handlers for three fixed names.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;

public class MetricConfigRegistry implements MonitorFactory {

    /**
     * Maps each name to its default PluginConfig; it stays empty until findMetric calls
     * initMetrics.
     */
    public final HashMap metricConfigs = new HashMap(12);

    @Override
    public PluginConfig createMonitor(String name) {
        // Null or empty names return null before the table is touched.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        PluginConfig rawConfig = findMetric(name);
        if (rawConfig != null) {
            return rawConfig.clone();
        } else {
            // rawConfig is null here, so unknown names yield null.
            return rawConfig;
        }
    }

    @Override
    public ConfigHandler createHandler(String name) {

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

    /**
     * Puts 13 fixed entries; calling it again replaces each entry with a new object under the same
     * key.
     */
    public final void initMetrics() {

        metricConfigs.put("list_metric", new SimpleMetric("list_metric"));
        metricConfigs.put("looper_metric", new SimpleMetric("looper_metric"));
        metricConfigs.put("memory_quantile", new PluginConfig("memory_quantile", false, 100, 1e-3f));
        metricConfigs.put("sub_memory_quantile", new PluginConfig("sub_memory_quantile", false, 100, 1e-3f));
        metricConfigs.put("launch_metric", new AppLaunchPluginConfig());
        metricConfigs.put("db", new PluginConfig("db", false, 10, 1e-1f));
        metricConfigs.put("io", new PluginConfig("io", false, 10, 1e-1f));
        metricConfigs.put("battery", new PluginConfig("battery", false, 10, 1e-1f));
        metricConfigs.put("device", new PluginConfig("device", false, 1, 1e-3f));
        metricConfigs.put("traffic", new PluginConfig("traffic", false, 1000, 0.5f, 0, 100));
        metricConfigs.put("battery_ele_metric", new PluginConfig("battery_ele_metric", false, 1000, 0.5f, 0, 100));
        metricConfigs.put("battery_metric", new PluginConfig("battery_metric", false, 1000, 0.5f, 0, 1));
        metricConfigs.put("page_launch", new PluginConfig("page_launch", false, 1000, 0, 0.5f, 1));
    }

    public final PluginConfig findMetric(String name) {

        // The table is filled on the first lookup and only while it is still empty.
        if (metricConfigs.size() == 0) {
            initMetrics();
        }

        return (PluginConfig) metricConfigs.get(name);
    }
}
