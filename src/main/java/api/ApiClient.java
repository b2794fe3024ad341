/*
 * Abstract client contract: applyRequest takes an ApiRequest and returns an ApiRequest, and
 * getLooper supplies the looper for callbacks.
 */
package api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.ApiRequest;

/**
 * API 客户端：提交请求，给出处理回调的 Looper
 */
public abstract class ApiClient {
    public abstract ApiRequest applyRequest(ApiRequest request);

    public abstract Looper getLooper();
}
