/*
 * Builds a form body from a map, in the map's own iteration order.
 */
package com.gartavia.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单参数编码
 */
public class JuHeWebParamsTools {

    // {a=1, b=x y} -> "a=1&b=x+y" (值按 utf-8 编码, null 记作空)
    public static String paramEncode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // '&' goes only between pairs, so an empty map gives an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Only the value is URL-encoded. The key is appended as is, and a space in a value
                // becomes '+'.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
