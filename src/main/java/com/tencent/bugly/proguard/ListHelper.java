/*
 * Static wrapper that hands a list straight to ListUtils.trim.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public abstract class ListHelper {

    public static void handleList(List list) {
        ListUtils.trim(list);
    }
}
