package api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.b_2;

/**
 * API 客户端：提交请求，给出处理回调的 Looper
 */
public abstract class ApiClient {
    public abstract b_2 applyRequest(b_2 request);

    public abstract Looper getLooper();
}
