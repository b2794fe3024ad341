/*
 * Runs an in-app purchase and the pre-refund check. createOrder ignores taps within 5 seconds of
 * the last accepted one, then signs the order fields with an uppercase MD5 of the app secret
 * followed by key/value pairs in alphabetical key order, and sends them. It then routes on the
 * server's order_type: "web" opens a voucher-center page in JallaRenPayView, "google" goes to the
 * Google Play controller, and any other value goes to the extension API. When
 * JallaRenStatus.is_web_pay is "1", a chooser dialog is shown before the web or Google branch.
 * checkRefundOrderList signs its own request the same way and opens JallaRenRefund when orders are
 * listed.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenPayManager {

    /**
     * Lazily created shared instance; the throttle timestamps and last order type below live on
     * it, so they carry over from one call to the next.
     */
    public static JallaRenPayManager payController;
    public static JallaRenPayManager instance(){
        if (payController == null){
            payController = new JallaRenPayManager();
        }

        return payController;
    }

    private String order_type_from_server;//从server返回的支付方式
    private String order_type_from_webpay;//从H5返回的支付方式

    /**
     * Sent both as order_type and as the prefix of extra, e.g. price "4.99" gives extra
     * "jallaren:4.99".
     */
    private static String type = "jallaren";


    /**
     * Held in seconds, not milliseconds; starts at 0, so the first createOrder always passes the
     * 5-second check.
     */
    private long lastPayTime;
    private long currentPayTime;


    /**
     * Clears the refund flag before handing off, passes an empty string in the argument before the
     * order id, and ignores the finish message.
     */
    private void startGooglePay(Activity activity, String userid, String token, String productName, String productId, String price, String extendInfo, String serverId, String roleId, String roleName, String orderId){
        JallaRenStatus.instance().isRefund = false;
        JallaRenGooglePayCtrl.instance().startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId, roleName, "", orderId, new JallaRenCallBack() {
            @Override
            public void finish(String msg) {

            }
        });
    }
    //预退款
    public void checkRefundOrderList(Activity activity, String userId, final String accessToken, JallaRenCallBack checkFinish){
        // The callback is also stored in JallaRenStatus, where it remains reachable after this
        // request completes.
        JallaRenStatus.instance().checkRefundFinish = checkFinish;
        // Keys appear in alphabetical order (access_token, app_id, bundleId, deviceid, user_id),
        // each followed by its value, after the app secret.
        String sign_source= JallaRenAppInfo.getAppSecret(activity)+"access_token"+accessToken+"app_id"+JallaRenAppInfo.getAppId(activity)+"bundleId"+JallaRenAppInfo.getBundleId(activity)+"deviceid"+ JallaRenDeviceInfo.getDeviceID(activity)+"user_id"+userId;
        String sign = JallaRenMD5.upperCaseMd5(sign_source);

        JallaRenHttpsApi.getInstance().getRefundOrderList(activity, userId, accessToken, sign, new JallaRenHttpsResult(){
            @Override
            public void result(String result) {

                // A null result is treated as a network failure and reported with the localized
                // network error text.
                if (result == null){
                    checkFinish.finish(JallaRenRes.getString(activity,"jallaren_error_net"));
                }else {
                    try{
                        JSONObject json = new JSONObject(result);
                        // Outcomes reported to checkFinish: "0" when the list is empty, "empty"
                        // when status is false, "JSONException" on a parse error; when orders
                        // exist, checkFinish is not called here and the refund screen is opened
                        // instead.
                        if (json.optBoolean("status")){
                            JSONObject data = json.optJSONObject("data");
                            Log.d("kxd","orderList.length = " + data.optJSONArray("orderList").length());
                            if (data.optJSONArray("orderList").length() > 0){
                                Intent it = new Intent();
                                Bundle bundle = new Bundle();
                                // The refund screen gets the whole data object as text, plus the
                                // user id and token, for its own follow-up requests.
                                bundle.putString("orderData",data.toString());
                                bundle.putString("user_id",userId);
                                bundle.putString("access_token",accessToken);
                                it.putExtras(bundle);
                                it.setClass(activity, JallaRenRefund.class);
                                activity.startActivity(it);
                            }else {
                                checkFinish.finish("0");
                            }
                        }else {
                            checkFinish.finish("empty");
                        }

                    }catch(JSONException e){
                        e.printStackTrace();
                        checkFinish.finish("JSONException");
                    }
                }
            }
        });
    }

    /**
     * Entry point for buying a product; serverName and roleLevel are not signed or sent here and
     * are only passed on in the extension branch.
     */
    public void createOrder(final Activity activity, final String userid, final String token, String appOrderId, final String productName, final String productId, final String price, final String extendInfo, final String serverId, String serverName, final String roleId, final String roleName, String roleLevel){
        //防止创建订单按钮重复点击，创建订单的间隔时间设置为5秒
        currentPayTime = System.currentTimeMillis()/1000;
        // Example: last accepted tap at second 1000, new tap at 1003 gives 3 < 5, so a toast is
        // shown and lastPayTime stays 1000; a tap at 1005 is then accepted.
        if (currentPayTime - lastPayTime < 5){
            JallaRenToast.showMsg(activity,JallaRenRes.getString(activity,"jallaren_pay_warning_1"));
            return;
        }
        lastPayTime = currentPayTime;

        String extra = JallaRenPayManager.type+":"+price;
        // Same signing scheme as the refund check, with keys access_token through user_id in
        // alphabetical order; price is signed under the key "account" and serverId under
        // "gateway".
        String sign_source= JallaRenAppInfo.getAppSecret(activity)+"access_token"+token+"account"+price+"app_name"+JallaRenAppInfo.getAppName(activity)+"app_order_id"+appOrderId+"channel"+JallaRenAppInfo.getAppChannel(activity)+"client_id"+JallaRenAppInfo.getAppId(activity)+"extend"+extendInfo+"extra"+extra+"gateway"+serverId+"order_type"+JallaRenPayManager.type+"product_id"+productId+"product_name"+productName+"user_id"+userid;

        String sign = JallaRenMD5.upperCaseMd5(sign_source);


        // type is passed twice, once in each of two parameter positions, alongside the same
        // signature built above.
        JallaRenHttpsApi.getInstance().jallarenCreateOrder(activity,userid,token,JallaRenPayManager.type,appOrderId,productName,productId,price,extendInfo,serverId,JallaRenPayManager.type,extra,roleId,roleName,sign,new JallaRenHttpsResult(){
            @Override
            public void result(String result) {

                // Network failure is reported through the SDK listener with code "-1" and no
                // further routing happens.
                if (result == null){
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", JallaRenRes.getString(activity,"jallaren_error_net"), "-1");
                    return;
                }
                try{
                    final JSONObject json = new JSONObject(result);
                    if (json.optBoolean("status")){
                        order_type_from_server = json.optJSONObject("data").optString("order_type");
                        // The client-side flag decides whether the user is offered a choice; "1"
                        // shows a chooser dialog, any other value goes straight to the server's
                        // chosen route.
                        order_type_from_webpay = JallaRenStatus.instance().is_web_pay;
                        Log.d("kxd","order_type_from_webpay = " + order_type_from_webpay.toString());
                        if (order_type_from_server.equals("web")){
                            if (order_type_from_webpay.equals("1")){
                                // Web order with chooser: onGooglepay is empty, so only choosing
                                // the other option opens a payment screen.
                                JallaRenIsPayCtrl.instance().JallaRenIsPayDialog(activity, new JallaRenIsPayCallBack() {
                                    @Override
                                    public void onGooglepay(String s) {
                                    }

                                    @Override
                                    public void onOtherpay(String type) {
                                        // Posted to the UI thread before building the page URL and
                                        // starting the payment activity.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject obj = new JSONObject();
                                                try {
                                                    obj.put("isPortrait",true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Example result:
                                                // "<usercenter>/voucherCenter?orderId=A1&access_token=T&language=<lang>&extend={"isPortrait":true}",
                                                // with extend appended as raw JSON text.
                                                String payUrl = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL +"/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id")+ "&access_token=" + token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend="+obj;
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("orderid",json.optJSONObject("data").optString("order_id"));
                                                bundle.putString("price",price);
                                                bundle.putString("url",payUrl);
                                                bundle.putString("token",token);
                                                bundle.putString("product_id",productId);
                                                intent.putExtras(bundle);
                                                intent.setClass(activity, JallaRenPayView.class);
                                                activity.startActivity(intent);
                                            }
                                        });

                                    }
                                });
                            }else {
                                // Web order without chooser: opens the same voucher-center page
                                // directly, with the same extras as the chooser path.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("isPortrait",true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String payUrl = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL +"/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id")+ "&access_token=" + token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend="+obj;
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderid",json.optJSONObject("data").optString("order_id"));
                                        bundle.putString("price",price);
                                        bundle.putString("url",payUrl);
                                        bundle.putString("token",token);
                                        bundle.putString("product_id",productId);
                                        intent.putExtras(bundle);
                                        intent.setClass(activity, JallaRenPayView.class);
                                        activity.startActivity(intent);
                                    }
                                });

                            }
                        }else if (order_type_from_server.equals("google")){
                            // Google order with chooser: the user can pay through Google Play or
                            // through the web voucher page for the same server order id.
                            if (order_type_from_webpay.equals("1")){
                                JallaRenIsPayCtrl.instance().JallaRenIsPayGoogleDialog(activity, new JallaRenIsPayCallBack() {
                                    @Override
                                    public void onGooglepay(String s) {
                                        startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId, roleName,json.optJSONObject("data").optString("order_id"));
                                    }

                                    @Override
                                    public void onOtherpay(String type) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject obj = new JSONObject();
                                                try {
                                                    obj.put("isPortrait",true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String payUrl = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL +"/voucherCenter?orderId=" + json.optJSONObject("data").optString("order_id")+ "&access_token=" + token + "&language=" + JallaRenLanguage.getLanguage(activity) + "&extend="+obj;
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("orderid",json.optJSONObject("data").optString("order_id"));
                                                bundle.putString("price",price);
                                                bundle.putString("url",payUrl);
                                                bundle.putString("token",token);
                                                bundle.putString("product_id",productId);
                                                intent.putExtras(bundle);
                                                intent.setClass(activity, JallaRenPayView.class);
                                                activity.startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            }else {
                                // Google order without chooser goes straight to Google Play using
                                // the order id issued by the server.
                                startGooglePay(activity, userid, token, productName, productId, price, extendInfo, serverId, roleId, roleName,json.optJSONObject("data").optString("order_id"));
                            }
                        }else {
                            // Any other order type is delegated to the extension API, which
                            // receives serverName and roleLevel in addition to the signed fields.
                            JallaRenExtendsApi.instance().doExtendsPay(userid,token,json.optJSONObject("data").optString("order_id"),productName,productId,price,extendInfo,serverId,serverName,roleId,roleName,roleLevel);
                        }
                    }else {
                        // Server refused the order: the listener gets its message with code "-1"
                        // and the same message is shown as a toast.
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", json.optString("message"), "-1");
                        JallaRenToast.showMsg(activity,json.optString("message"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    // A parse failure is reported as a pay failure with a fixed message; no toast
                    // is shown.
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-1", "create order json error", "-1");
                }
            }
        });
    }

    /**
     * Only logs the order type from the last created order; no result handling is done here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("kxd","onActivityResult order_type_from_server = " + order_type_from_server);
    }

}
