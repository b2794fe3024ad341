package com.google.android.gms.common.api.internal;

/**
 * 管理 API 请求的连接
 */
public class ConnectionManager {
}
