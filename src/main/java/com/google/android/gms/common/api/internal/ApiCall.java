/*
 * Base for calls tagged with an integer id that is fixed at construction.
 */
package com.google.android.gms.common.api.internal;

/**
 * API 调用的基类：带一个请求编号
 */
public abstract class ApiCall {
    public final int id;

    public ApiCall(int id) {
        this.id = id;
    }
}
