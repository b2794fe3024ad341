/*
 * Callback contract for connection events: connected with an account accessor and a scope set,
 * suspended with a reason code, or failed with a result.
 */
package app.connect;

import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public interface ConnectionListener {

    /**
     * 连接中
     */
    void onConnected(com.google.android.gms.common.internal.AccountAccessor info, Set scopes);

    /**
     * 连接挂起
     */
    void onConnectionSuspended(int reason);

    /**
     * 连接失败
     */
    void onConnectionFailed(ConnectionResult connectionResult);
}
