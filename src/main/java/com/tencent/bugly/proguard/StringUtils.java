/*
 * Concatenates two strings. A null first string throws NullPointerException, and a null second
 * string appends "null".
 */
package com.tencent.bugly.proguard;

public abstract class StringUtils {
    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }
}
