/*
 * Shows a welcome banner with the given username and closes it after three seconds. The banner
 * cannot be cancelled and sits near the top center of the screen. onCreate fills the text, makes
 * the window non-focusable and not touch-modal so input still reaches the activity behind it, and
 * starts a one-shot Timer. That timer's task dismisses the dialog if it is still showing.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallaren.tools.JallaRenRes;

import java.util.Timer;
import java.util.TimerTask;

/****
 * 
 * @Description 登录成功后的Toast提示
 */
public class JallaRenLoginToast extends Dialog {

    private final Activity activity;
    private WindowManager.LayoutParams params;
    private TextView jallaren_login_toast_welcome;
    private View view;
    /**
     * Passed through String.format into the welcome string resource, so the format specifiers in
     * that resource decide where it appears.
     */
    private String username;
    // 屏幕尺寸
    private final Point windowSize = new Point();

    /**
     * A new Timer is created in each onCreate run and cancelled by its own task after the single
     * run.
     */
    private Timer timer;
    private TimerTask timerTask;

    public JallaRenLoginToast(Activity activity, String username) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.username = username;
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        view = LayoutInflater.from(activity).inflate(
                JallaRenRes.getLayoutId(activity, "jallaren_login_toast"), null);
        setContentView(view);
        jallaren_login_toast_welcome = view.findViewById(JallaRenRes.getId(activity, "jallaren_login_toast_welcome"));
        jallaren_login_toast_welcome.setText(String.format(JallaRenRes.getString(activity, "jallaren_login_toast_welcome"), username));
        setCancelable(false);

        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the banner to the windows behind it.
        // FLAG_NOT_FOCUSABLE keeps focus and key input with the activity, so the banner never
        // interrupts it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        Display winDisplay = window.getWindowManager().getDefaultDisplay();
        windowSize.x = winDisplay.getWidth();
        windowSize.y = winDisplay.getHeight();
        // With TOP gravity, y is an offset of 60 px down from the top edge, and x is left as it
        // was.
        params.y = 60;
        Log.d("kxd", "toast windowSize.x = " + windowSize.x);
        Log.d("kxd", "toast windowSize.y = " + windowSize.y);
        Log.d("kxd", "toast params.width = " + params.width);
        Log.d("kxd", "toast params.height = " + params.height);
        Log.d("kxd", "toast params.x = " + params.x);
        Log.d("kxd", "toast params.y = " + params.y);
        window.setAttributes(params);

        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The task runs once; cancelling the timer ends its thread.
                timer.cancel();
                Log.d("kxd", "toast TimerTask dismiss 1");
                // Skips dismiss() when the dialog was already closed before the three seconds ran
                // out.
                if (isShowing()) {
                    Log.d("kxd", "toast TimerTask dismiss 2");
                    dismiss();
                }
            }
        };
        timer = new Timer();
        // 3 * 1000 = 3000 ms, counted from onCreate, which runs on the first show(). The task runs
        // on the Timer's own thread rather than the UI thread.
        timer.schedule(timerTask, 3 * 1000);

    }
}
