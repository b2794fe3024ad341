// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base): the
// outcome of connecting to a Play services API, as an error code (0 = success).
package com.google.android.gms.common;

public class ConnectionResult {
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
