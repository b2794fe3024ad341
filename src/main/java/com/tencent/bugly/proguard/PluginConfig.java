/*
 * A monitor's settings, mutable and copied field by field. The constructors give defaults,
 * copyFrom overwrites all six fields including name, and parseConfig lets the server's JSON
 * override any subset of them.
 */
package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * A monitor's config: whether it is on, how many reports it may send, its sample ratios and its
 * threshold. The server's JSON overrides the defaults a factory gives.
 */
public class PluginConfig {
    public String name;
    public boolean enabled;
    public int maxReportNum;
    public float eventSampleRatio;
    public float sampleRatio;
    public int threshold;

    public PluginConfig(String name, boolean enabled, int maxReportNum, float eventSampleRatio) {
        // The short form leaves sampleRatio and threshold at 0 until parseConfig sets them.
        this(name, enabled, maxReportNum, eventSampleRatio, 0f, 0);
    }

    public PluginConfig(String name, boolean enabled, int maxReportNum, float eventSampleRatio,
                             float sampleRatio, int threshold) {
        this.name = name;
        this.enabled = enabled;
        this.maxReportNum = maxReportNum;
        this.eventSampleRatio = eventSampleRatio;
        this.sampleRatio = sampleRatio;
        this.threshold = threshold;
    }

    public PluginConfig(PluginConfig other) {
        this(other.name, other.enabled, other.maxReportNum, other.eventSampleRatio, other.sampleRatio, other.threshold);
    }

    public void copyFrom(PluginConfig other) {
        name = other.name;
        enabled = other.enabled;
        maxReportNum = other.maxReportNum;
        eventSampleRatio = other.eventSampleRatio;
        sampleRatio = other.sampleRatio;
        threshold = other.threshold;
    }

    /**
     * Each missing key keeps the current value; {"threshold":5} changes only threshold. Ratios are
     * read as double and narrowed to float.
     */
    public void parseConfig(JSONObject json) {
        enabled = json.optBoolean("enabled", enabled);
        maxReportNum = json.optInt("max_report_num", maxReportNum);
        eventSampleRatio = (float) json.optDouble("event_sample_ratio", eventSampleRatio);
        sampleRatio = (float) json.optDouble("sample_ratio", sampleRatio);
        threshold = json.optInt("threshold", threshold);
    }

    @Override
    public PluginConfig clone() {
        return new PluginConfig(this);
    }
}
