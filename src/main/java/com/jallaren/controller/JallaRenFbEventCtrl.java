/*
 * Records sign-up, login, purchase and custom events through one Facebook AppEventsLogger.
 * initFbEventSDK must run before any log method, because each of them uses the logger it creates.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;

public class JallaRenFbEventCtrl {
    public static JallaRenFbEventCtrl fbEventCtrl=null;

    private AppEventsLogger logger;

    public static JallaRenFbEventCtrl instance(){
        if(fbEventCtrl == null){
            fbEventCtrl = new JallaRenFbEventCtrl();
        }

        return fbEventCtrl;
    }

    public void initFbEventSDK(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }

    public void fbEventRegister(Context activity, String userId){
        Bundle params = new Bundle();
        params.putString("user_name",userId);

        logger.logEvent("sign_up",params);
    }

    public void fbEventLogin(Context activity, String userId){
        Bundle params = new Bundle();
        params.putString("user_name",userId);

        logger.logEvent("event_login",params);
    }

    /**
     * The price goes in as a string parameter, exactly as given.
     */
    public void fbEventPay(Context activity, String data){
        Bundle params = new Bundle();
        params.putString("price",data);

        logger.logEvent("fb_mobile_purchase",params);
    }

    /**
     * Only event_name is read; any other keys in params are not sent.
     */
    public void fbZdyEvent(Context activity, JSONObject params){
        logger.logEvent(params.optString("event_name"));
    }

}
