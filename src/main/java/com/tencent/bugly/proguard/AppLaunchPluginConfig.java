/*
 * Holds launch-metric plugin settings: a protection flag, a switch that disables pre-launch
 * reporting, and a cap on warm-launch reports. Values start from field defaults, can be
 * overwritten from a JSON object, and can be copied between instances; clone goes through the copy
 * constructor, which calls copyFrom after the base copy.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.common.logger.Logger;

import org.json.JSONObject;

public class AppLaunchPluginConfig extends PluginConfig {

    /**
     * 是否启用防护
     */
    public boolean enableProtect = false;

    /**
     * 是否禁用预启动上报
     */
    public boolean disableReportPreLaunch = false;

    /**
     * 温启动时，最多上报的次数
     */
    public int warmLaunchMaxReportCount = 10;

    public AppLaunchPluginConfig() {
        super("launch_metric", false, 100, 1f);
    }

    @Override
    public void copyFrom(PluginConfig other) {
        super.copyFrom(other);
        // Launch fields are copied only when the source is also an AppLaunchPluginConfig; a plain
        // PluginConfig source changes only base fields.
        if (other instanceof AppLaunchPluginConfig) {
            AppLaunchPluginConfig config = (AppLaunchPluginConfig) other;
            enableProtect = config.enableProtect;
            disableReportPreLaunch = config.disableReportPreLaunch;
            warmLaunchMaxReportCount = config.warmLaunchMaxReportCount;
        }
    }

    @Override
    public void parseConfig(JSONObject jsonObject) {
        // A null object leaves every field untouched, base fields included, because the super call
        // is skipped too.
        if (jsonObject == null) {
            return;
        }

        super.parseConfig(jsonObject);

        try {
            // 是否开启防护
            if (jsonObject.has("enable_protect")) {
                enableProtect = jsonObject.optBoolean("enable_protect", false);
            }

            // 是否禁用预启动上报
            if (jsonObject.has("disable_report_pre_launch")) {
                disableReportPreLaunch = jsonObject.optBoolean("disable_report_pre_launch", false);
            }

            if (jsonObject.has("warm_launch_max_report_count")) {
                warmLaunchMaxReportCount = jsonObject.optInt("warm_launch_max_report_count", 10);
            }
        } catch (Throwable t) {
            // Failures are logged instead of thrown, and keys parsed before the failure keep their
            // new values.
            Logger.INSTANCE.e("RMonitor_config", StringFormatter.concat(
                    "AppLaunchPluginConfig, parseLaunchConfigInfo, t: ", t
            ));
        }
    }

    @Override
    public AppLaunchPluginConfig clone() {
        return new AppLaunchPluginConfig(this);
    }

    public int getWarmLaunchMaxReportCount() {
        return this.warmLaunchMaxReportCount;
    }

    public boolean isDisableReportPreLaunch() {
        return disableReportPreLaunch;
    }

    public boolean isEnableProtect() {
        return enableProtect;
    }

    public AppLaunchPluginConfig(AppLaunchPluginConfig other) {
        super(other);
        // super(other) copies base state, and copyFrom then copies the three launch fields as
        // well.
        copyFrom(other);
    }
}
