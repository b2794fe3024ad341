package com.gartavia.tools.device;

import android.content.Context;

import com.jallaren.tools.JallaRenAdvertisingID;

/**
 * Google 广告 ID; 与 SDK、HyData 共用一个实现 (JallaRenAdvertisingID)。在后台线程调用。
 */
public class JuHeAdvertisingID {

    public static String getGoogleAdId(Context context) throws Exception {
        return JallaRenAdvertisingID.getGoogleAdId(context);
    }
}
