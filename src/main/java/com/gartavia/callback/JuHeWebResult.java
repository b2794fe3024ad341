package com.gartavia.callback;

/**
 * 网络请求结果, result 为 null 表示请求失败
 */
public interface JuHeWebResult {
    void resultJuHe(String result);
}
