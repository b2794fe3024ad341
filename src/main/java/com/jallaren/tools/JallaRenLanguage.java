/*
 * Builds the request language tag from the device's first configured locale.
 */
package com.jallaren.tools;

import android.content.Context;

import java.util.Locale;

/**
 * 请求里的 language: 设备当前语言, 中文带地区 (zh-CN / zh-TW)。
 */
public class JallaRenLanguage {

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Chinese keeps its country, so zh with TW gives "zh-TW"; other locales return only the
        // language, such as "en".
        if (locale.getLanguage().equals("zh")) {
            return "zh-" + locale.getCountry();
        }
        return locale.getLanguage();
    }
}
