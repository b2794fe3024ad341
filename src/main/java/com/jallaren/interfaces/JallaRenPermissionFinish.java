/*
 * Signals, without any data, that a permission request has completed.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionFinish {
    void onComplete();
}
