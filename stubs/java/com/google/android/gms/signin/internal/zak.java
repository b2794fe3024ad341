// Stand-in for com.google.android.gms.signin.internal.zak (Google Play services base): the response
// of a Play services sign-in, holding its ConnectionResult.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;

public final class zak {
    private final ConnectionResult connectionResult;

    public zak(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }

    public final ConnectionResult zaa() {
        return connectionResult;
    }
}
