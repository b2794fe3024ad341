/*
 * Small helpers: an empty check that treats null and "" alike, and a package-id lookup through
 * JuHeAppInfo.
 */
package com.gartavia.utils;

import android.content.Context;

import com.gartavia.tools.JuHeAppInfo;

/**
 * 通用工具
 */
public class JuHeUtils {

    public static boolean checkEmpty(String str) {
        // A string of whitespace, such as " ", counts as non-empty.
        return str == null || str.equals("");
    }

    public static String getJuHePackageId(Context context) {
        return JuHeAppInfo.instance().getJuHePackageId(context);
    }
}
