/*
 * Returns the advertising id through a direct call to the shared JallaRenAdvertisingID helper; any
 * exception it throws reaches the caller.
 */
package app.report;

import android.content.Context;

import com.jallaren.tools.JallaRenAdvertisingID;

/**
 * 广告 id：与 SDK、JuHe 共用同一个实现 (JallaRenAdvertisingID)，在后台线程调用
 */
public abstract class AdIdProvider {
    public static String getAdvertisingId(Context context) throws Exception {
        return JallaRenAdvertisingID.getGoogleAdId(context);
    }
}
