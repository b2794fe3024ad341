/*
 * Success/failure callback whose success carries a single string and whose failure carries code,
 * message and extra.
 */
package com.jallaren.interfaces;

public interface JallaRenStrCallBack {
    void onSuccess(String s);

    void onFailed(String code, String msg, String extra);
}
