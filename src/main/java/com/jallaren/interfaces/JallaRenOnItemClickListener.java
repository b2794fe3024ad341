/*
 * Reports the position of a clicked list item as a single int index.
 */
package com.jallaren.interfaces;

public interface JallaRenOnItemClickListener {
    void onClicked(int index);
}
