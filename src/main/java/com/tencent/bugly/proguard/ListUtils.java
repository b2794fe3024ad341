/*
 * Shrinks an ArrayList's backing array to its size; other List types are left untouched.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /**
     * Frees an ArrayList's unused capacity.
     */
    public static void trim(List list) {
        if (list instanceof ArrayList) {
            ((ArrayList) list).trimToSize();
        }
    }
}
