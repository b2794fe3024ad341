package app.connect;

import com.google.android.gms.common.api.internal.y;

import api.ApiInstance;

/**
 * All fields are final, so a client, its request id and its instance stay paired for the object's
 * lifetime.
 */
public final class ApiRegistration {
    public final y apiClient;
    public final int requestId;
    public final ApiInstance connection;

    public ApiRegistration(y apiClient, int requestId, ApiInstance connection) {
        this.apiClient = apiClient;
        this.requestId = requestId;

        this.connection = connection;
    }
}
