/*
 * Payment-choice callback; JallaRenIsPayCtrl passes "google" or "web" as the type.
 */
package com.jallaren.interfaces;

public interface JallaRenIsPayCallBack {
    void onGooglepay(String type);

    void onOtherpay(String type);
}
