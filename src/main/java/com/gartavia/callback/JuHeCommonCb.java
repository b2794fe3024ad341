/*
 * Callback pair for an extension call: a string result on success, or a message on failure.
 */
package com.gartavia.callback;

/**
 * 扩展接口回调
 */
public interface JuHeCommonCb {
    void onJuHeSuccess(String result);

    void onJuHeFail(String msg);
}
