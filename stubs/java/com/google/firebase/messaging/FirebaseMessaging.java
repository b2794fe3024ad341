// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): hands out
// this app's registration token, computed from the device (build fingerprint, model) and the app's
// uid, so it stays the same for one install on one device and differs between them.
package com.google.firebase.messaging;

import android.os.Build;
import android.os.Process;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Process.myUid()).getBytes(StandardCharsets.UTF_8));
            source.setResult(Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public void setAutoInitEnabled(boolean enable) {
        Log.d("FirebaseMessaging", "auto init enabled " + enable);
    }
}
