/*
 * Registration outcome: JSON data on success, or code, message and extra strings on failure.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenRegisterCallBack {
    void onSuccess(JSONObject data);

    void onFailed(String code, String msg, String extra);
}
