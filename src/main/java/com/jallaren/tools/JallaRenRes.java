/*
 * Looks up resources by name in the host app's package, so every name used must exist in the app's
 * resources.
 */
package com.jallaren.tools;

import android.content.Context;

/**
 * 按名字查找资源 (R 生成在应用的包下)。
 */
public class JallaRenRes {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when the name is absent.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 没有这个名字的字符串时返回 null。
     */
    public static String getString(Context context, String name) {
        // Only getString checks for 0; the other getters hand 0 back to the caller, who must
        // handle it.
        int id = getIdentifier(context, name, "string");
        if (id == 0) {
            return null;
        }
        return context.getResources().getString(id);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
