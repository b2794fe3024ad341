/*
 * Opens the payment page named by the "url" extra in the inherited web view. When the activity is
 * finishing, it asks the server about the order given by the "orderid" extra. The JSON reply
 * becomes onPaySuccess or onPayFailed on the SDK listener.
 */
package com.jallaren.views;

import android.app.Activity;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;

import org.json.JSONObject;

/**
 * 网页支付: 打开充值中心 (extra "url"); 页面关闭后向服务器查询订单 (/pay/tradeQuery) 并通知监听。
 */
public class JallaRenPayView extends JallaRenUserCenter {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs when the system recreates the activity. Only a real finish sends the
        // order query, so a recreation sends none.
        if (!isFinishing()) {
            return;
        }
        final String orderId = getIntent().getStringExtra("orderid");
        // Uses the SDK's main activity instead of this one, which is being destroyed.
        Activity ac = JallaRenStatus.instance().mainActivity;
        // The signature is the upper-case MD5 of the app secret followed by each parameter name
        // and its value, with the names in alphabetical order: app_id, bundleId, deviceid,
        // order_id.
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(ac)
                + "app_id" + JallaRenAppInfo.getAppId(ac)
                + "bundleId" + JallaRenAppInfo.getBundleId(ac)
                + "deviceid" + JallaRenDeviceInfo.getDeviceID(ac)
                + "order_id" + orderId);
        JallaRenHttpsApi.getInstance().jallarenCheckOrderStatus(ac, JallaRenDeviceInfo.getDeviceID(ac), JallaRenAppInfo.getAppId(ac),
                JallaRenAppInfo.getBundleId(ac), orderId, sign, new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        JSONObject json = null;
                        // Any exception while parsing the reply is reported as code "-6", with the
                        // raw reply appended to "tradeQuery ".
                        try {
                            json = new JSONObject(result);
                        } catch (Exception e) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "tradeQuery " + result, orderId);
                            return;
                        }
                        // A missing or false "status" counts as failure, with code "-1" and the
                        // server's "message", which is empty if absent.
                        if (json.optBoolean("status")) {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess();
                        } else {
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", json.optString("message"), orderId);
                        }
                    }
                });
    }
}
