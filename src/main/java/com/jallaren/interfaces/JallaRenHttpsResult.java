/*
 * Single callback that receives the raw response body of a network request as a string.
 */
package com.jallaren.interfaces;

/**
 * 网络请求结果, 网络错误或非200时为null
 */
public interface JallaRenHttpsResult {
    void result(String result);
}
