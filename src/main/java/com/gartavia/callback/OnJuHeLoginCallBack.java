/*
 * Game-facing login results. JuHeSdk delivers each of them on the main thread, and success carries
 * a filled JuHeUserInfo.
 */
package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

/**
 * 登录回调 (JuHeSdk -> 游戏), 渠道的注销也从这里回来
 */
public interface OnJuHeLoginCallBack {
    void onJuHeLoginSuccess(JuHeUserInfo userInfo);

    void onJuHeLoginFailed(String code, String msg, String ext);

    void onJuHeLogoutSuccess(String msg);
}
