// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK, facebook-core AAR):
// logs each app event with its parameters (tag "AppEventsLogger").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder params = new StringBuilder();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        // Only writes the event to the log; Facebook's logger queues it and sends it to Facebook.
        Log.d("AppEventsLogger", packageName + " " + eventName + params);
    }
}
