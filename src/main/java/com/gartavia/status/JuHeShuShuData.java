/*
 * Shared mutable holder for the analytics account id and register time. The public fields are null
 * until JuHeSdk writes them on login success.
 */
package com.gartavia.status;

/**
 * 数数上报用的账号数据, 登录成功时由 JuHeSdk 写入
 */
public class JuHeShuShuData {
    private static JuHeShuShuData shuShuData;

    public String account_id;
    public String sdk_register_time;

    public static JuHeShuShuData instance() {
        if (shuShuData == null) {
            shuShuData = new JuHeShuShuData();
        }
        return shuShuData;
    }
}
