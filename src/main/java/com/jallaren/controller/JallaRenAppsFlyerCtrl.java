/*
 * Wraps AppsFlyerLib. initAf starts the library with the dev key from string resources. The other
 * methods log first-open, login, registration, purchase and named events, or return the AppsFlyer
 * id. Each method re-reads af_dev_key and returns early, or returns "", when it is empty, so a
 * build without the key does no tracking. afActive uses the Context stored by initAf, so initAf
 * must run first; the other methods take their own Context.
 */
package com.jallaren.controller;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JallaRenAppsFlyerCtrl {
    private Context context;
    public static JallaRenAppsFlyerCtrl appsFlyerCtrl;

    public static JallaRenAppsFlyerCtrl instance () {
        if (appsFlyerCtrl == null) {
            appsFlyerCtrl = new JallaRenAppsFlyerCtrl();
        }
        return appsFlyerCtrl;
    }

    public void initAf(Context context) {
        this.context = context;
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        AppsFlyerLib.getInstance().init(JallaRenRes.getString(context,"af_dev_key"), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, context);
        AppsFlyerLib.getInstance().start(context);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    public void afActive() {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        HashMap<String, Object> eventValues = new HashMap<String, Object>();
        // Sends first_open with an empty parameter map.
        AppsFlyerLib.getInstance().logEvent(context, "first_open", eventValues);
    }

    public void afEventLogin(Context context,String userName) {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_name", userName);
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues);
    }

    public void afEventRegister(Context context,String userName) {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("user_name", userName);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValues);
    }

    /**
     * The same money string fills price, af_revenue and af_price, and the currency is fixed to
     * USD. A purchase of "4.99" is therefore logged as 4.99 US dollars in all three fields.
     */
    public void afEventPay(Context context,String money) {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("price", money);
        eventValues.put("af_currency", "USD");
        eventValues.put("af_revenue", money);
        eventValues.put("af_price", money);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues);
    }

    public void afZdyEvent(Context context,JSONObject jsonObject) {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return;
        }
        // Only event_name is read from the JSON, and no values are sent. A missing key gives an
        // empty event name through optString.
        AppsFlyerLib.getInstance().logEvent(context, jsonObject.optString("event_name"), null);
    }

    /**
     * Returns "" without touching AppsFlyerLib when no dev key is configured.
     */
    public String getAppsFlyerId(Context context) {
        if(JallaRenUtils.checkEmpty(JallaRenRes.getString(context,"af_dev_key"))){
            return "";
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
