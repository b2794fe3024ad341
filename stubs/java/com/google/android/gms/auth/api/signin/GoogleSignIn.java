// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In). The sign-in
// screen is not shown: its result (any non-null result Intent) is the device's first Google account
// (AccountManager, type "com.google") holding an ID token for the requested server client id, the
// account's auth token of type "audience:server:client_id:" + that id. With no such account, or
// a null result (the screen was left), sign-in ends SIGN_IN_CANCELLED (ApiException 12501), as on a
// device with no signed-in Google account. The app's signed-in account is kept until signOut.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {
    private static GoogleSignInClient pending;
    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** Reads the result of the sign-in screen that getSignInIntent opened last. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = null;
        if (data != null && pending != null) {
            AccountManager accountManager = AccountManager.get(pending.context);
            for (Account a : accountManager.getAccountsByType("com.google")) {
                String idToken = accountManager.peekAuthToken(a, "audience:server:client_id:" + pending.options.serverClientId);
                if (idToken != null) {
                    account = new GoogleSignInAccount(a.name, idToken);
                    break;
                }
            }
        }
        if (account != null) {
            signedIn = account;
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(12501, "Sign in cancelled")));
        }
        return source.getTask();
    }

    static synchronized void opened(GoogleSignInClient client) {
        pending = client;
    }

    static synchronized void signOut() {
        signedIn = null;
    }
}
