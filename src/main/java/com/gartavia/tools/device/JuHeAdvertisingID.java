package com.gartavia.tools.device;

import android.content.Context;

import app.report.AdIdProvider;

/**
 * Google 广告 ID; 与 HyData 共用一个实现 (app.report.AdIdProvider)。在后台线程调用。
 */
public class JuHeAdvertisingID {

    public static String getGoogleAdId(Context context) throws Exception {
        return AdIdProvider.getAdvertisingId(context);
    }
}
