/*
 * Shows a small floating button in a dialog window pinned to the top-left of the screen, at a
 * fixed x offset and at a y offset taken as a fraction of the screen height. The window takes no
 * focus and lets touches outside it through. Its image depends on whether a third-party account is
 * bound, read once when the dialog is created. Tapping it opens JallaRenUserCenter on the "tabs"
 * page with the token last given to setAccessToken. The badge field is assigned in onCreate, so
 * setFloatNormal and setFloatRedPoint must come after the dialog has been shown.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

/**
 * 悬浮球: 不抢焦点、不挡游戏, 点击打开用户中心 (tabs)。未绑定第三方账号时显示 notbind 图。
 */
public class JallaRenFloatDialog extends Dialog {

    private Activity activity;
    private int x;
    /**
     * Fraction of the display height used as the window's top offset; for example 0.25 on a
     * 1920-pixel-tall display gives y = 480.
     */
    private float yRatio;
    /**
     * Read when the button is tapped, not when the dialog is built, so a later setAccessToken call
     * applies to the next tap.
     */
    private String accessToken;
    private ImageView jallaren_float_red_point;

    public JallaRenFloatDialog(Activity activity, int x, float yRatio) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
        this.activity = activity;
        this.x = x;
        this.yRatio = yRatio;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Both badge methods only switch the badge view between GONE and VISIBLE; the button image is
     * left as it is.
     */
    public void setFloatNormal() {
        jallaren_float_red_point.setVisibility(View.GONE);
    }

    public void setFloatRedPoint() {
        jallaren_float_red_point.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_float_dialog"), null);
        setContentView(view);

        ImageView jallaren_float_iv = view.findViewById(JallaRenRes.getId(activity, "jallaren_float_iv"));
        // The bound flag is read only here, so the image stays the same if the binding changes
        // while the dialog remains created.
        jallaren_float_iv.setImageBitmap(JallaRenStatus.instance().isBindThirdPlatformAccount
                ? JallaRenSDKImp.instance().getJallaRenNormalFloat()
                : JallaRenSDKImp.instance().getJallaRenNotBindFloat());
        jallaren_float_red_point = view.findViewById(JallaRenRes.getId(activity, "jallaren_float_red_point"));
        JallaRenClickTool.bind(jallaren_float_iv, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("page", "tabs");
                activity.startActivity(intent);
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With LEFT | TOP gravity, x and y are measured from the top-left corner of the screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        // The scaled height is cast to int, so any fraction of a pixel is dropped.
        params.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * yRatio);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath, and
        // FLAG_NOT_TOUCH_MODAL passes touches outside the button to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(params);
    }
}
