/*
 * One-method callback that delivers a string result; JallaRenFaceDialog uses it to signal its
 * close.
 */
package com.jallaren.interfaces;

public interface JallaRenCallBack {
    void finish(String result);
}
