/*
 * Shows a spinner dialog with an optional message that back presses and outside taps cannot close,
 * so whoever shows it must also dismiss it.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallaren.tools.JallaRenRes;

/**
 * 网络请求时的加载框, 文字为空时只显示转圈。
 */
public class JallaRenLoadingDialog extends Dialog {

    private Activity activity;
    private String msg;

    public JallaRenLoadingDialog(Activity activity, String msg) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_loading_dialog"), null);
        setContentView(view);
        // Without this, a back press could close the spinner while the request it stands for is
        // still running.
        setCancelable(false);

        TextView jallaren_loading_msg = view.findViewById(JallaRenRes.getId(activity, "jallaren_loading_msg"));
        // A null or empty message hides the text view, so only the spinner shows.
        if (msg == null || msg.length() == 0) {
            jallaren_loading_msg.setVisibility(View.GONE);
        } else {
            jallaren_loading_msg.setText(msg);
        }
    }
}
