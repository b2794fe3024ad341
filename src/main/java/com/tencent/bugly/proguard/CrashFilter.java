/*
 * Reads the crash section of the server config into four public fields. Each key missing from the
 * JSON keeps the field's current value, so a later parse call only overrides what it carries.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * "crash" 配置：日志大小上限、上报间隔、是否开启、是否上传自定义文件。0 表示未下发。
 */
public class CrashFilter extends ConfigHandler {
    public int logMaxSize = 0;
    public long interval = 0;
    public boolean enabled = true;
    public boolean customFileUploadable = false;

    @Override
    public void parse(JSONObject json) {
        // optInt falls back to the current value. For example, JSON without log_max_size leaves 0,
        // which means the value was not sent.
        logMaxSize = json.optInt("log_max_size", logMaxSize);
        interval = json.optLong("interval", interval);
        enabled = json.optBoolean("enabled", enabled);
        customFileUploadable = json.optBoolean("custom_file_upload", customFileUploadable);
    }

    public int getLogMaxSize() {
        return logMaxSize;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCustomFileUploadable() {
        return customFileUploadable;
    }
}
