/*
 * Sets up Firebase analytics and push messaging, and logs register, login, purchase and custom
 * events. initFirebase must run first: it creates the FirebaseAnalytics instance that every log
 * method uses and logs app_open. It then fetches the FCM token asynchronously, stores it in
 * JallaRenStatus, passes it to JallaRenAiHelperCtrl, and uploads it to the server with an MD5
 * signature.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;

import java.util.HashMap;

import org.json.JSONObject;

public class JallaRenFirebaseCtrl {
    public static JallaRenFirebaseCtrl firebaseCtrl=null;

    private FirebaseAnalytics firebaseAnalytics;


    public static JallaRenFirebaseCtrl instance(){
        if(firebaseCtrl == null){
            firebaseCtrl = new JallaRenFirebaseCtrl();
        }

        return firebaseCtrl;
    }


    /**
     * The token work finishes later in the completion listener, so the token may not be available
     * yet when this method returns.
     */
    public void initFirebase(final Activity activity){
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent("app_open",null);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure only a warning is logged; no token is stored or uploaded.
                if (!task.isSuccessful()) {
                    Log.w("FirebasePushLog", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Log.d("FirebasePushLog", "FCM token = " +token);

                JallaRenStatus.instance().pushToken = token;

                JallaRenAiHelperCtrl.instance().setPushToken();

                // The secret is followed by key/value pairs in alphabetical key order (app_id,
                // device_id, platform, token, type), where type is the push status that is also
                // sent as a string.
                String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity)
                        + "app_id"
                        + JallaRenAppInfo.getAppId(activity)
                        + "device_id"
                        + JallaRenDeviceInfo.getDeviceID(activity)
                        + "platform"
                        + "android"
                        + "token"
                        + token
                        + "type"
                        + JallaRenInitController.instance().getPushStatus(activity));

                JallaRenHttpsApi.getInstance().uploadFirebasePushToken(activity,""+JallaRenInitController.instance().getPushStatus(activity),token,JallaRenAppInfo.getAppId(activity),JallaRenDeviceInfo.getDeviceID(activity),sign,new JallaRenHttpsResult() {
                    // The upload response is ignored, so a failed upload is not retried here.
                    @Override
                    public void result(String data) {
                    }
                });
            }});

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

    }

    public void firebaseEventRegister(Context activity, String userId){
        HashMap<String,String> map = new HashMap<>();
        map.put("user_name",userId);

        Bundle bundle = new Bundle();
        bundle.putString("user_name",userId);
        firebaseAnalytics.logEvent(
                "register",
                bundle);
    }

    public void firebaseEventLogin(Context activity, String userId){
        Bundle bundle = new Bundle();
        bundle.putString("user_name",userId);
        firebaseAnalytics.logEvent(
                "login",
                bundle);
    }

    public void firebaseEventPay(Context activity, String data){
        Bundle bundle = new Bundle();
        bundle.putString("price",data);
        firebaseAnalytics.logEvent(
                "purchase",
                bundle);
    }

    public void firebaseZdyEvent(Context activity, JSONObject params){
        // Custom events carry no parameters; only event_name is read.
        firebaseAnalytics.logEvent(params.optString("event_name"),null);
    }
}
