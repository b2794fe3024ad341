/*
 * Logout outcome. JuHeSdk calls onJuHeLogoutFailed with "not login" before any login has started.
 */
package com.gartavia.callback;

/**
 * 注销回调
 */
public interface OnJuHeLogoutCallBack {
    void onJuHeLogoutSuccess(String msg);

    void onJuHeLogoutFailed(String msg);
}
