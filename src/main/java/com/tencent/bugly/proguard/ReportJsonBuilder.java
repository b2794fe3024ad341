/*
 * Builds the JSON every report starts from. buildCommon combines the user metadata, the OS
 * release, the current process name, the category and event name, and the build time.
 * buildAttributes wraps a map, such as defaultAttributes, into JSON.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Build;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.utils.ProcessUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a report's common part (who, what, when) and its attributes.
 */
public class ReportJsonBuilder {
    /**
     * Attributes every report carries.
     */
    public static final Map<String, Object> defaultAttributes = new ConcurrentHashMap<>();

    public static JSONObject buildAttributes(Map<String, Object> attributes) {
        return new JSONObject(attributes);
    }

    /**
     * Null when the JSON cannot be built; the caller then sends nothing.
     */
    public static JSONObject buildCommon(Context context, String category, String eventName, UserMeta userMeta) {
        // Only JSONException is caught here, so userMeta must be non-null; a null one throws out
        // of this method.
        try {
            JSONObject json = new JSONObject();
            json.put("app_id", userMeta.appId);
            json.put("app_key", userMeta.appKey);
            json.put("app_version", userMeta.appVersion);
            json.put("build_number", userMeta.buildNumber);
            json.put("app_version_mode", userMeta.appVersionMode);
            json.put("sdk_version", userMeta.sdkVersion);
            json.put("uin", userMeta.uin);
            json.put("unique_id", userMeta.uniqueId);
            json.put("model", userMeta.model);
            json.put("os_version", Build.VERSION.RELEASE);
            // The process name is looked up on every call rather than cached.
            json.put("process_name", ProcessUtil.getCurrentProcessName(context));
            json.put("category", category);
            json.put("event_name", eventName);
            // Wall-clock milliseconds at the time the JSON is built, not at the time the event
            // happened.
            json.put("event_time", System.currentTimeMillis());
            return json;
        } catch (JSONException e) {
            ReportLogger.error(e);
            return null;
        }
    }
}
