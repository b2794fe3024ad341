/*
 * Joins prefix and value by concatenation; a null value becomes the text null.
 */
package com.tencent.bugly.proguard;

public class StringFormatter {
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
