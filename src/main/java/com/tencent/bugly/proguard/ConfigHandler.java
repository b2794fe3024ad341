package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config handler: reads its part of the server's config.
 */
public abstract class ConfigHandler {
    public abstract void parse(JSONObject json) throws JSONException;
}
