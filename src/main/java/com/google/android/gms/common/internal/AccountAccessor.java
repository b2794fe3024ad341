package com.google.android.gms.common.internal;

/**
 * 已连接账户的访问器
 */
public interface AccountAccessor {
}
