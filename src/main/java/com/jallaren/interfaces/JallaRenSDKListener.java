/*
 * Listener the host game implements for the SDK's init, login, logout and payment outcomes. Each
 * failure carries code, message and extra strings.
 */
package com.jallaren.interfaces;

import org.json.JSONObject;

public interface JallaRenSDKListener {
    void onInitSuccess(JSONObject data);

    void onInitFailed(String code, String msg, String extra);

    void onLoginSuccess(String userid, String token);

    void onLoginFailed(String code, String msg, String extra);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFailed(String code, String msg, String extra);
}
