/*
 * Reads the crash_protect array and keeps the feature names listed under the first entry whose
 * sdk_version equals this SDK's version.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.rmonitor.base.meta.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeModeConfig extends ConfigHandler {

    public final ArrayList featureNames = new ArrayList();

    @Override
    public void parse(JSONObject parentObj) throws JSONException {
        JSONArray crashProtect = parentObj.getJSONArray("crash_protect");
        // Names are collected separately and swapped in at the end, so a JSONException partway
        // through leaves the previous featureNames unchanged.
        ArrayList newFeatureNames = new ArrayList();
        String sdkVersion = BaseInfo.userMeta.sdkVersion;

        for (int i = 0; i < crashProtect.length(); i++) {
            JSONObject protectEntry = crashProtect.getJSONObject(i);
            // An entry without sdk_version makes getString throw and aborts the parse.
            if (sdkVersion.equals(protectEntry.getString("sdk_version"))) {
                JSONArray jsonArray = protectEntry.optJSONArray("feature_names");
                for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                    String featureName = jsonArray.getString(j);
                    // Empty names are skipped.
                    if (!TextUtils.isEmpty(featureName)) {
                        newFeatureNames.add(featureName);
                    }
                }
                // Only the first match counts; with no match at all, featureNames ends up empty.
                break;
            }
        }

        this.featureNames.clear();
        this.featureNames.addAll(newFeatureNames);
    }
}
