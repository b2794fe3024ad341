/*
 * Interface that pairs enqueueing an ApiRequest, which returns an ApiRequest, with the looper that
 * callbacks use.
 */
package api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.ApiRequest;

/**
 * API 实例：请求排队执行，回调在它的 Looper 上
 */
public interface ApiInstance {
    ApiRequest enqueue(ApiRequest request);

    Looper getLooper();
}
