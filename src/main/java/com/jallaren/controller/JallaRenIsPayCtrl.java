/*
 * Shows a non-cancelable payment-method dialog and reports the user's choice through a
 * JallaRenIsPayCallBack. Both public methods start from the same builder, which carries the title
 * and the web-pay button. The Google variant adds a second button before showing.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.tools.JallaRenRes;

/**
 * 支付方式选择 (服务器 is_web_pay 为 "1" 时): 网页订单只能网页支付, Google 订单可选 Google 或网页支付。
 */
public class JallaRenIsPayCtrl {
    public static JallaRenIsPayCtrl model;

    public static JallaRenIsPayCtrl instance() {
        if (model == null) {
            model = new JallaRenIsPayCtrl();
        }
        return model;
    }

    /**
     * Builds the dialog but does not show it. setCancelable(false) blocks back and outside taps,
     * so the dialog closes only through one of its buttons.
     */
    private AlertDialog.Builder builder(Activity activity, final JallaRenIsPayCallBack callBack) {
        return new AlertDialog.Builder(activity)
                .setTitle(JallaRenRes.getString(activity, "jallaren_pay_choose"))
                .setCancelable(false)
                .setPositiveButton(JallaRenRes.getString(activity, "jallaren_pay_web"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Web pay reports the literal type "web".
                        callBack.onOtherpay("web");
                    }
                });
    }

    public void JallaRenIsPayDialog(Activity activity, JallaRenIsPayCallBack callBack) {
        builder(activity, callBack).show();
    }

    /**
     * The Google button sits in the negative slot and the web button in the positive slot, so both
     * choices are offered.
     */
    public void JallaRenIsPayGoogleDialog(Activity activity, final JallaRenIsPayCallBack callBack) {
        builder(activity, callBack)
                .setNegativeButton(JallaRenRes.getString(activity, "jallaren_pay_google"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Google pay reports the literal type "google".
                        callBack.onGooglepay("google");
                    }
                })
                .show();
    }
}
