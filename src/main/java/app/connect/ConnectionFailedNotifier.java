/*
 * Runnable that, when run, reports a failed connection with ConnectionResult code 4 to the owner
 * coordinator's listener.
 */
package app.connect;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedNotifier implements Runnable {
    final SignInCoordinator owner;

    ConnectionFailedNotifier(SignInCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInCoordinator.getListener(owner).onConnectionFailed(new ConnectionResult(4));
    }
}
