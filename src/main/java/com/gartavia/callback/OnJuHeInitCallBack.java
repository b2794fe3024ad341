/*
 * Init outcome: a JSON result on success, or code, message and extra on failure.
 */
package com.gartavia.callback;

import org.json.JSONObject;

/**
 * 初始化回调
 */
public interface OnJuHeInitCallBack {
    void onJuHeInitSuccess(JSONObject json);

    void onJuHeInitFailed(String code, String msg, String ext);
}
