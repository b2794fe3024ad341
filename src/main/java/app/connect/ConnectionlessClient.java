/*
 * ApiClient with no connection of its own that forwards each request and its Looper lookup to a
 * wrapped ApiInstance.
 */
package app.connect;

import android.os.Looper;

import com.google.android.gms.common.api.internal.ApiRequest;

import api.ApiInstance;

public final class ConnectionlessClient extends ConnectionlessApiBase {
    private final ApiInstance client;

    public ConnectionlessClient(ApiInstance client) {
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.client = client;
    }

    @Override
    public final ApiRequest applyRequest(ApiRequest request) {
        // The request goes to the wrapped instance's queue, and whatever enqueue returns is passed
        // back unchanged.
        return client.enqueue(request);
    }

    @Override
    public final Looper getLooper() {
        // 传递Looper对象
        return this.client.getLooper();
    }
}
