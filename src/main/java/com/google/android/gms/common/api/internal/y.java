package com.google.android.gms.common.api.internal;

/**
 * API 调用的基类：带一个请求编号
 */
public abstract class y {
    public final int id;

    public y(int id) {
        this.id = id;
    }
}
