/*
 * Wraps the TDAnalytics SDK. initShuShuSDK stores the context and reads the app ID and server URL
 * from juhe_config.xml. When JuHeUtils.checkEmpty reports the app ID empty, initShuShuSDK returns,
 * and every other method returns early on the same check. Otherwise it starts the SDK and gives
 * AppsFlyer the analytics distinct ID as its customer user ID. It then sets super properties
 * attached to later events and writes user profile properties once. Other classes send events
 * through track on the shared singleton.
 */
package com.gartavia.models;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDPresetProperties;

import com.appsflyer.AppsFlyerLib;
import com.gartavia.status.JuHeShuShuData;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数数接入
 */
public class JuHeShuShuCtrl {
    public static JuHeShuShuCtrl shuShuCtrl = null;

    public static JuHeShuShuCtrl instance() {
        if (shuShuCtrl == null) {
            shuShuCtrl = new JuHeShuShuCtrl();
        }
        return shuShuCtrl;
    }

    /**
     * Holds the configured app ID. Each public method tests it first, so calls made before
     * initShuShuSDK has stored a usable value do nothing.
     */
    private String shushu_appid = "";

    /**
     * Set in initShuShuSDK. It is used later to read config files, app info and the AppsFlyer ID
     * when properties are built.
     */
    private Context context;

    public void initShuShuSDK(Context context) {
        this.context = context;
        shushu_appid = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "ShuShu_APPID");
        Log.w("Thinking_kxd", "initShuShuSDK : shushu_appid = " + shushu_appid);
        String shushu_server_url = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "ShuShu_SERVER_URL");
        if (JuHeUtils.checkEmpty(shushu_appid)) return;
        TDAnalytics.enableLog(true);
        // init must come before the auto-tracking, distinct ID and property calls that follow.
        TDAnalytics.init(context, shushu_appid, shushu_server_url);
        TDAnalytics.enableAutoTrack(35);
        TDAnalytics.enableThirdPartySharing(1);
        // Uses the analytics distinct ID as the AppsFlyer customer user ID, so both libraries
        // report the same user under one ID.
        AppsFlyerLib.getInstance().setCustomerUserId(TDAnalytics.getDistinctId());
        setSuperProperties();
        // Passing true writes with userSetOnce, which keeps any profile value already stored
        // rather than replacing it.
        userSetOnce(true);
    }

    public void login(String account_id) {
        if (JuHeUtils.checkEmpty(shushu_appid)) return;
    }

    public void setSuperProperties() {
        if (JuHeUtils.checkEmpty(shushu_appid)) return;
        try {
            JSONObject properties = new JSONObject();
            // account_id is read from JuHeShuShuData at call time, so calling setSuperProperties
            // again after it changes sends the new value.
            properties.put("account_id", JuHeShuShuData.instance().account_id);
            properties.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
            properties.put("channel", JuHeXmlTools.readJuHeXmlMsg(context, "channel_config.xml", "Channel_Name"));
            properties.put("app_version", JuHeAppInfo.instance().getJuHeAppVersionCode(context));
            properties.put("sdk_version", JuHeConstants.JUHE_SDK_VERSION);
            properties.put("package_id", JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id"));
            Log.w("Thinking_kxd", "setSuperProperties : " +properties.toString());
            TDAnalytics.setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * event_json is passed to TDAnalytics as given. JuHeOrderCtrl sends purchase_success through
     * this method.
     */
    public void track(String event_name, JSONObject event_json) {
        if (JuHeUtils.checkEmpty(shushu_appid)) return;
        Log.w("Thinking_kxd", "track : event_name = " + event_name + ", event_json = " + event_json);
        TDAnalytics.track(event_name, event_json);
    }

    public void userSetOnce(boolean once) {
        if (JuHeUtils.checkEmpty(shushu_appid)) return;
        String time_zone = TimeZone.getDefault().getID();
        // Needs TDAnalytics already initialised. initShuShuSDK does that before its own call here.
        TDPresetProperties presetProperties = TDAnalytics.getPresetProperties();
        try {
            JSONObject properties = new JSONObject();
            properties.put("account_id", JuHeShuShuData.instance().account_id);
            properties.put("bundle_id", JuHeAppInfo.instance().getJuHeBundleId(context));
            properties.put("OS", presetProperties.os);
            properties.put("package_id", JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "JuHe_Package_Id"));
            properties.put("sdk_register_time", JuHeShuShuData.instance().sdk_register_time);
            properties.put("country", Locale.getDefault().getCountry());
            properties.put("country_name", Locale.getDefault().getDisplayCountry());
            properties.put("device_id", presetProperties.deviceId);
            properties.put("device_model", presetProperties.deviceModel);
            properties.put("memory_GB", presetProperties.ram);
            // The default zone ID, such as "Europe/London", taken when this method runs.
            properties.put("time_zone", time_zone);
            Log.w("Thinking_kxd", "userSetOnce : " +properties.toString());
            // true keeps existing profile values. false overwrites them through userSet.
            if (once) {
                TDAnalytics.userSetOnce(properties);
            } else {
                TDAnalytics.userSet(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
