/*
 * Success/failure callback: success carries a JSON object, and failure carries code, message and
 * extra strings.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenCommonCallBack {
    void onSuccess(JSONObject data);

    void onFailed(String code, String msg, String extra);
}
