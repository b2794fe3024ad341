/*
 * Payment outcome. On success, JuHeSdk queries the order before it forwards success to the game.
 */
package com.gartavia.callback;

/**
 * 支付回调
 */
public interface OnJuHePayCallBack {
    void onJuHePaySuccess(String msg);

    void onJuHePayFailed(String code, String msg, String ext);
}
