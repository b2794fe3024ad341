/*
 * Lazily created singleton that keeps push-consent state in the private SharedPreferences file
 * "jallaren_push": one int status plus named boolean flags. Every read and write opens the
 * preferences through the given activity. Writes use apply, so they reach disk asynchronously but
 * later reads in the same process already see them.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送同意状态 (韩国隐私弹窗写入, 上传推送 token 时带上)。
 * status: 0 日间夜间都同意, 1 只同意日间, 2 只同意夜间, 3 都不同意 (未选择时)。
 */
public class JallaRenInitController {
    public static JallaRenInitController model;

    public static JallaRenInitController instance() {
        if (model == null) {
            model = new JallaRenInitController();
        }
        return model;
    }

    private SharedPreferences getSp(Activity activity) {
        return activity.getSharedPreferences("jallaren_push", Context.MODE_PRIVATE);
    }

    public int getPushStatus(Activity activity) {
        // Defaults to 3 (neither agreed) when no status has ever been stored.
        return getSp(activity).getInt("push_status", 3);
    }

    public void setPushStatus(Activity activity, int status) {
        getSp(activity).edit().putInt("push_status", status).apply();
    }

    // key: yhxy_agree, yszc_agree, day_push_agree, night_push_agree
    public boolean getPushFlag(Activity activity, String key) {
        // A key that was never written reads as false.
        return getSp(activity).getBoolean(key, false);
    }

    public void setPushFlag(Activity activity, String key, boolean flag) {
        getSp(activity).edit().putBoolean(key, flag).apply();
    }
}
