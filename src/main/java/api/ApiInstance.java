package api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.b_2;

/**
 * API 实例：请求排队执行，回调在它的 Looper 上
 */
public interface ApiInstance {
    b_2 enqueue(b_2 request);

    Looper getLooper();
}
