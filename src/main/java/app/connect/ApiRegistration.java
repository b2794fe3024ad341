package app.connect;

import com.google.android.gms.common.api.internal.ApiCall;

import api.ApiInstance;

/**
 * All fields are final, so a call, its request id and its instance stay paired for the object's
 * lifetime.
 */
public final class ApiRegistration {
    public final ApiCall apiCall;
    public final int requestId;
    public final ApiInstance connection;

    public ApiRegistration(ApiCall apiCall, int requestId, ApiInstance connection) {
        this.apiCall = apiCall;
        this.requestId = requestId;

        this.connection = connection;
    }
}
