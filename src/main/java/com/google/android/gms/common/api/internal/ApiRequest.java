package com.google.android.gms.common.api.internal;

/**
 * 一次 API 请求
 */
public class ApiRequest {
}
