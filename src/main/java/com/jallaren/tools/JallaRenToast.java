/*
 * Shows a short toast: directly when called on the main thread, otherwise by posting to it.
 */
package com.jallaren.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示文字; 任何线程都可以调用, 在主线程显示。
 */
public class JallaRenToast {

    public static void showMsg(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Toasts must be shown on the main thread, so callers on other threads post to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
