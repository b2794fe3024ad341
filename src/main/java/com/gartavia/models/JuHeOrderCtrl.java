/*
 * Looks up an order on the server and reports it as a purchase. getOrderInfo builds a signed query
 * from the app ID, the order ID and the current time in seconds, then asks JuHeWebAction for the
 * order. When the reply has success true, the callback copies the order fields into a
 * purchase_success analytics event. It also sends an Adjust revenue event using real_money and
 * currency. Replies that are null, unsuccessful or fail to parse send nothing.
 */
package com.gartavia.models;

import android.app.Activity;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeMd5;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeOrderCtrl {

    public static JuHeOrderCtrl orderCtrl;

    public static JuHeOrderCtrl instance() {
        if (orderCtrl == null) {
            orderCtrl = new JuHeOrderCtrl();
        }
        return orderCtrl;
    }

    public void getOrderInfo(Activity context, String orderId) {
        // Whole seconds since the epoch, so 12345678 ms becomes "12345". The same string goes into
        // both the signature and the timestamp parameter, so the two match.
        String sTime = System.currentTimeMillis() / 1000 + "";
        // The signature is the lowercase MD5 of app ID, order ID, timestamp and secret joined with
        // no separator. For example, app "a1", order "o9", time "100" and secret "s" hash the text
        // "a1o9100s". The secret itself is not put among the parameters.
        String sign = JuHeMd5.md5JuHeLowerCase
                (JuHeAppInfo.instance().getJuHeAppId(context) + orderId + sTime + JuHeAppInfo.instance().getJuHeAppSecret(context));

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_id", JuHeAppInfo.instance().getJuHeAppId(context));
        paramsMap.put("order_id", orderId);
        paramsMap.put("timestamp", sTime);
        paramsMap.put("sign", sign);

        // The callback runs when the request returns. It captures context to read the Adjust event
        // token from the config.
        JuHeWebAction.getInstance().doGetJuHeOrderInfo(JuHeWebParamsTools.paramEncode(paramsMap), new JuHeWebResult() {
            @Override
            public void resultJuHe(String json) {
                try {
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        // optBoolean yields false when success is missing or not a boolean, so
                        // such replies are ignored.
                        if (jsonObject.optBoolean("success")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            // Numeric fields arrive as strings and are converted: money and
                            // real_money to float, status, type and is_sandbox to int. A missing,
                            // empty or non-numeric value is sent as 0.
                            JSONObject eventEndObj = new JSONObject();
                            eventEndObj.put("order_id", dataObj.optString("order_id"));
                            eventEndObj.put("money", (float) dataObj.optDouble("money", 0));
                            eventEndObj.put("unit_name", dataObj.optString("unit_name"));
                            eventEndObj.put("status", dataObj.optInt("status"));
                            eventEndObj.put("type", dataObj.optInt("type"));
                            eventEndObj.put("bookno", dataObj.optString("bookno"));
                            eventEndObj.put("payway", dataObj.optString("payway"));
                            eventEndObj.put("is_sandbox", dataObj.optInt("is_sandbox"));
                            eventEndObj.put("pay_time", dataObj.optString("pay_time"));
                            eventEndObj.put("succ_time", dataObj.optString("succ_time"));
                            eventEndObj.put("merch_id", dataObj.optString("merch_id"));
                            eventEndObj.put("real_money", (float) dataObj.optDouble("real_money", 0));
                            eventEndObj.put("currency", dataObj.optString("currency"));
                            // Goes through JuHeShuShuCtrl, which drops the event if analytics was
                            // never configured.
                            JuHeShuShuCtrl.instance().track("purchase_success", eventEndObj);
                            // Revenue comes from real_money as a double and is turned back into a
                            // string, so a missing value becomes "0.0". That string is parsed
                            // again inside pushPayAdjustEvent. The event token is read from the
                            // Adjust_EventToken_Purchase key.
                            JuHeAdjustCtrl.instance().pushPayAdjustEvent(context, JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "Adjust_EventToken_Purchase"), String.valueOf(dataObj.optDouble("real_money", 0)), dataObj.optString("currency"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
