/*
 * Reports the user's answer to a permission request as either agreed or refused.
 */
package com.jallaren.interfaces;

public interface JallaRenPermissionStatus {
    void agreed();

    void refused();
}
