/*
 * Single-result callback that carries whether the user chose not to show the content again today.
 */
package com.jallaren.interfaces;

public interface JallaRenBoolCallBack {
    void finish(boolean dontShowToday);
}
