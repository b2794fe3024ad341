// Stand-in for cn.thinkingdata.analytics.TDAnalytics (ThinkingData Android SDK 3.x AAR). After init it
// keeps the distinct id (random, kept in the app's preferences), the device id (ANDROID_ID, else a kept random one), the
// account id, the super properties and the dynamic handler, and logs each event and user property
// call with what it carries (tag "ThinkingAnalytics", when enableLog(true)); before init it drops them.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class TDAnalytics {
    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static Context context;
    private static boolean logEnabled;
    private static String distinctId;
    private static String deviceId;
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static final JSONObject userProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler dynamicHandler;

    public static void init(Context ctx, String appId, String serverUrl) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences prefs = context.getSharedPreferences("com.thinkingdata.analyse", Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinctId", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinctId", distinctId).apply();
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = prefs.getString("deviceId", UUID.randomUUID().toString());
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        log("init " + appId + " -> " + serverUrl);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d("ThinkingAnalytics", message);
        }
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * Only logs; the SDK starts collecting the chosen automatic events.
     */
    public static void enableAutoTrack(int autoTrackEventType) {
        log("enableAutoTrack " + autoTrackEventType);
    }

    /**
     * Only logs; no ids are shared with other SDKs.
     */
    public static void enableThirdPartySharing(int types) {
        log("enableThirdPartySharing " + types);
    }

    /**
     * Only logs; the SDK corrects event times from the NTP servers.
     */
    public static void calibrateTimeWithNtp(String... ntpServer) {
        log("calibrateTimeWithNtp " + String.join(",", ntpServer));
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void login(String accountId) {
        TDAnalytics.accountId = accountId;
        log("login " + accountId);
    }

    public static void logout() {
        accountId = null;
        log("logout");
    }

    public static void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public static void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicHandler = handler;
    }

    public static TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(context, deviceId);
    }

    /**
     * Merges the properties only to log them; the SDK queues the event and uploads it to the
     * server.
     */
    public static void track(String eventName, JSONObject properties) {
        if (context == null) {
            return;
        }
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        if (dynamicHandler != null) {
            merge(all, dynamicHandler.getDynamicSuperProperties());
        }
        merge(all, properties);
        log("track " + eventName + " #distinct_id=" + distinctId + " #account_id=" + accountId + " " + all);
    }

    public static void track(TDFirstEventModel event) {
        JSONObject properties = new JSONObject();
        merge(properties, event.getProperties());
        try {
            properties.put("#first_check_id", deviceId);
        } catch (JSONException ignored) {
        }
        track(event.getEventName(), properties);
    }

    public static void userSet(JSONObject properties) {
        if (context == null) {
            return;
        }
        merge(userProperties, properties);
        log("user_set " + properties);
    }

    /**
     * Decides here which keys are new, judging only from properties set since the process started;
     * the SDK sends every key and the server keeps the first value it has.
     */
    public static void userSetOnce(JSONObject properties) {
        if (context == null || properties == null) {
            return;
        }
        JSONObject unset = new JSONObject();
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!userProperties.has(key)) {
                try {
                    unset.put(key, properties.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        merge(userProperties, unset);
        log("user_setOnce " + unset);
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
