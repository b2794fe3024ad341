// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): one instance
// per app; each logged event is written to the log (tag "FirebaseAnalytics") with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
            }
        }
        Log.d("FirebaseAnalytics", packageName + " logEvent " + name + " {" + sb + "}");
    }
}
