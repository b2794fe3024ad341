/*
 * Static hooks that a host Application forwards its lifecycle calls to. Only applicationOnCreate
 * does work: it sets up crash handling, attribution, the advertising-ID lookup and analytics from
 * the application.
 */
package com.gartavia.juhesdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gartavia.models.JuHeAdjustCtrl;
import com.gartavia.models.JuHeShuShuCtrl;
import com.gartavia.tools.JuHeDeviceInfo;

/**
 * Application 工具
 */
public class JuHeSdkApplicationUtils {

    public static void attachBaseContext(Application application, Context base) {
    }

    public static void applicationOnCreate(Application application) {
        JuHeCrashException.getInstance().init(application.getApplicationContext());
        JuHeAdjustCtrl.instance().appOnCreate(application);
        // The advertising-ID lookup runs on a background thread, so its result may still be
        // missing when the analytics setup on the next line finishes.
        JuHeDeviceInfo.initJuHeADID(application);
        JuHeShuShuCtrl.instance().initShuShuSDK(application);

    }

    public static void onTerminate(Application application) {
    }

    public static void onConfigurationChanged(Application application, Configuration configuration) {
    }


}
