/*
 * Walks the user through paying again for refunded orders, one at a time. The list comes from the
 * "orderList" array inside the "orderData" extra and is shown as one line per order. Each tap on
 * the pay button starts a Google Pay purchase for the first order with the shared isRefund flag
 * on. When that purchase's callback fires, the first order is removed and the list is redrawn.
 * report passes one result to checkRefundFinish: "0" when the list empties, otherwise "cancel"
 * from onDestroy.
 */
package com.jallaren.views;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款补单: 列出被退款的订单, 逐个用谷歌支付补付 (补单模式 isRefund), 全部补完后回调 "0"。
 * 返回键关闭时回调 "cancel"。离开页面即退出补单模式。
 */
public class JallaRenRefund extends JallaRenBaseActivity {

    private Activity activity;
    private JSONArray orderList;
    private TextView jallaren_refund_list;
    /**
     * Makes sure checkRefundFinish gets only one result per activity, so the "cancel" sent from
     * onDestroy is dropped once "0" has been sent.
     */
    private boolean reported;

    private void showOrders() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderList.length(); i++) {
            JSONObject order = orderList.optJSONObject(i);
            // Each order becomes one line: product name, two spaces, then account. trim then
            // removes the trailing newline.
            sb.append(order.optString("product_name")).append("  ").append(order.optString("account")).append('\n');
        }
        jallaren_refund_list.setText(sb.toString().trim());
    }

    private void report(String msg) {
        if (!reported) {
            reported = true;
            JallaRenStatus.instance().checkRefundFinish.finish(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_refund"));
        try {
            // An extra with a JSON syntax error falls back to an empty list.
            orderList = new JSONObject(getIntent().getStringExtra("orderData")).optJSONArray("orderList");
        } catch (JSONException e) {
            orderList = new JSONArray();
        }
        final String userId = getIntent().getStringExtra("user_id");
        final String token = getIntent().getStringExtra("access_token");
        jallaren_refund_list = findViewById(JallaRenRes.getId(this, "jallaren_refund_list"));
        showOrders();

        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, "jallaren_refund_pay")), new Runnable() {
            @Override
            public void run() {
                // Always pays the head of the list. The callback removes that entry, so the next
                // tap pays the next order.
                JSONObject order = orderList.optJSONObject(0);
                // Set before the purchase starts and cleared only in onDestroy.
                JallaRenStatus.instance().isRefund = true;
                JallaRenGooglePayCtrl.instance().startGooglePay(activity, userId, token, order.optString("product_name"),
                        order.optString("product_id"), order.optString("account"), "", "", "", "", "",
                        order.optString("order_id"), new JallaRenCallBack() {
                            @Override
                            public void finish(String msg) {
                                // The list edit and the text update are posted to the UI thread,
                                // because the TextView is changed there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The head is removed whatever msg the callback carries.
                                        orderList.remove(0);
                                        showOrders();
                                        if (orderList.length() == 0) {
                                            // Reports before finishing, so "0" is already recorded
                                            // when onDestroy tries to send "cancel".
                                            report("0");
                                            activity.finish();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every way of leaving the activity clears the refund flag.
        JallaRenStatus.instance().isRefund = false;
        report("cancel");
    }
}
