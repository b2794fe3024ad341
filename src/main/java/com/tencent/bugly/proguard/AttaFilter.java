/*
 * Holds the "atta" switch and sample ratio, which are off and 0 by default.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * "atta" 配置：是否开启 atta 上报及其采样率
 */
public class AttaFilter extends ConfigHandler {
    public boolean enabled = false;
    public float sampleRatio = 0f;

    @Override
    public void parse(JSONObject json) {
        // A key that is missing or cannot be converted keeps the current value, so a partial JSON
        // leaves the other setting unchanged.
        enabled = json.optBoolean("enabled", enabled);
        // Read as a double and narrowed to float.
        sampleRatio = (float) json.optDouble("sample_ratio", sampleRatio);
    }
}
