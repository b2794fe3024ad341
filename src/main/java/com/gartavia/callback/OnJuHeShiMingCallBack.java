package com.gartavia.callback;

/**
 * 实名认证回调 (本渠道不做实名)
 */
public interface OnJuHeShiMingCallBack {
}
