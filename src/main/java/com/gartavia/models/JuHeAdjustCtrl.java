/*
 * Wraps the Adjust SDK. appOnCreate reads the app token and environment from juhe_config.xml,
 * starts Adjust and registers lifecycle callbacks that forward resume and pause. The token is
 * stored on the shared singleton. The event methods check it first and return without effect when
 * it is null, empty, "null" or "0". appOnCreate must therefore run before any event is sent.
 * pushAdjustEvent sends a plain event, and pushPayAdjustEvent sends one with revenue.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.gartavia.utils.JuHeXmlTools;

/**
 * Adjust 接入
 */
public class JuHeAdjustCtrl {

    /**
     * Forwards only resume and pause to Adjust, so it sees each activity come to the foreground
     * and leave it. The other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    private Activity activity;

    private String adjustAppToken = "";

    /**
     * Lazily created singleton used by other classes. The token read in appOnCreate lives on this
     * instance, so callers must go through instance() to see it.
     */
    public static JuHeAdjustCtrl adjustCtrl;

    public static JuHeAdjustCtrl instance() {
        if (adjustCtrl == null) {
            adjustCtrl = new JuHeAdjustCtrl();
        }
        return adjustCtrl;
    }

    public JuHeAdjustCtrl() {
    }

    public void appOnCreate(Application application) {
        adjustAppToken = JuHeXmlTools.readJuHeXmlMsg(application, "juhe_config.xml", "Adjust_AppToken");
        // The text "null" or "0" in the config is treated like a missing token and disables every
        // Adjust call on this instance.
        if (adjustAppToken == null || adjustAppToken.equals("") || adjustAppToken.equals("null") || adjustAppToken.equals("0"))
            return;
        Log.d("kxd", "adjust start init");
        String JuHe_adjust_environment = JuHeXmlTools.readJuHeXmlMsg(application, "juhe_config.xml", "Adjust_ENVIRONMENT");
        String environment;
        // Only the exact value "1" selects production. Any other value, such as "0" or "2", uses
        // the sandbox environment.
        if (JuHe_adjust_environment.equals("1")) {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(application, adjustAppToken, environment);
        config.setLogLevel(LogLevel.WARN);
        Adjust.onCreate(config);
        // A new callback object is registered on each successful call, so calling appOnCreate
        // twice would forward each resume and pause twice.
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public void initAdjust(Activity activity) {
        // Only records the activity on the singleton. The token check that follows leads to no
        // further action either way.
        this.activity = activity;
        if (adjustAppToken == null || adjustAppToken.equals("") || adjustAppToken.equals("null") || adjustAppToken.equals("0"))
            return;
    }

    public void pushAdjustEvent(Context context, String tokenId) {
        if (adjustAppToken == null || adjustAppToken.equals("") || adjustAppToken.equals("null") || adjustAppToken.equals("0"))
            return;
        Adjust.trackEvent(new AdjustEvent(tokenId));
    }

    public void pushPayAdjustEvent(Context context, String tokenId, String price, String currency) {
        if (adjustAppToken == null || adjustAppToken.equals("") || adjustAppToken.equals("null") || adjustAppToken.equals("0"))
            return;
        AdjustEvent adjustEvent = new AdjustEvent(tokenId);
        // price is parsed as a double and paired with the currency code. For example, "4.99" with
        // "USD" records revenue 4.99 USD on the event named by tokenId.
        adjustEvent.setRevenue(Double.parseDouble(price), currency);
        Adjust.trackEvent(adjustEvent);
    }

}
