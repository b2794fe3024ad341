/*
 * Small helpers for building org.json objects; put reports a JSONException by printing its stack
 * trace and returns normally, so the caller carries on with that key left unset.
 */
package net.garrimex.core.net.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
