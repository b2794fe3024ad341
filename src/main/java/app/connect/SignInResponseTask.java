/*
 * Runnable that carries a sign-in response and, when run, hands it with its owner to
 * SignInCoordinator.handleSignInResponse.
 */
package app.connect;

import com.google.android.gms.signin.internal.zak;

final class SignInResponseTask implements Runnable {
    final SignInCoordinator owner;
    final zak response;

    SignInResponseTask(SignInCoordinator owner, zak response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        SignInCoordinator.handleSignInResponse(owner, response);
    }
}
