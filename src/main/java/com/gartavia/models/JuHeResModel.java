/*
 * Looks up a string resource by name in the app's own package, through a lazily created singleton.
 */
package com.gartavia.models;

import android.content.Context;

/**
 * 按名字取资源
 */
public class JuHeResModel {
    private static JuHeResModel resModel;

    public static JuHeResModel instance() {
        if (resModel == null) {
            resModel = new JuHeResModel();
        }
        return resModel;
    }

    public String getJuHeString(Context context, String resName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return context.getString(id);
    }
}
