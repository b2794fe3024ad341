package com.gartavia.callback;

/**
 * 退出回调: 渠道退出框 / 游戏自己的退出框
 */
public interface OnJuHeAppExitCallBack {
    void JuHeChannelSDKExit();

    void JuHeGameExit();
}
