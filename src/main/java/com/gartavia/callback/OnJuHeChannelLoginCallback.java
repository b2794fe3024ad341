/*
 * Channel-side login results. JuHeSdk turns each one into the matching game callback and builds a
 * JuHeUserInfo on success.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeChannelUserInfo;

/**
 * 渠道登录回调 (容器 -> JuHeSdk)
 */
public interface OnJuHeChannelLoginCallback {
    void onJuHeChannelLoginSuccess(JuHeChannelUserInfo info);

    void onJuHeChannelLoginFailed(String code, String msg, String ext);

    void onJuHeChannelLogoutSuccess(String msg);
}
