// Stand-in for com.adjust.sdk.Adjust (Adjust SDK v4, adjust-android AAR). Keeps the config given to
// onCreate, counts the sessions (a resume after a pause of 30 minutes or more starts a new one) and
// logs the sessions and the events it is given (tag "Adjust"); before onCreate it drops them, as the
// SDK does.
package com.adjust.sdk;

import android.os.SystemClock;
import android.util.Log;

public class Adjust {
    private static final long SESSION_INTERVAL_MS = 30 * 60 * 1000L;

    private static AdjustConfig config;
    private static int sessionCount;
    private static long pausedAt = -1;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d("Adjust", "onCreate, app token " + adjustConfig.appToken + ", environment "
                + adjustConfig.environment + ", log level " + adjustConfig.logLevel);
    }

    public static void onResume() {
        if (config == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (sessionCount == 0 || (pausedAt >= 0 && now - pausedAt >= SESSION_INTERVAL_MS)) {
            sessionCount++;
            Log.d("Adjust", "session " + sessionCount);
        }
        pausedAt = -1;
    }

    public static void onPause() {
        if (config == null) {
            return;
        }
        pausedAt = SystemClock.elapsedRealtime();
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            return;
        }
        Log.d("Adjust", "event " + event.eventToken
                + (event.revenue == null ? "" : ", revenue " + event.revenue + " " + event.currency));
    }
}
