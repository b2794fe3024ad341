/*
 * Looks up app resources by name; init must run first, and it keeps the application context, not
 * the Activity passed in.
 */
package net.garrimex.utils;

import android.content.Context;

/**
 * 按名字找应用的资源；初始化时记下应用的 Context
 */
public class ResResolver {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getString(String resName) {
        int id = appContext.getResources().getIdentifier(resName, "string", appContext.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes null here and 0 from
        // getDrawableId.
        return id == 0 ? null : appContext.getString(id);
    }

    public static int getDrawableId(String resName) {
        return appContext.getResources().getIdentifier(resName, "drawable", appContext.getPackageName());
    }
}
