// Stand-in for androidx.credentials.CredentialManager with the device's Google account as its only provider.
// The accounts are the device's accounts of type "com.google" (AccountManager); an option is answered with
// a CustomCredential of the option's type holding the account's name (the Google ID) and its ID token for the
// option's server client id: the account's auth token of type "audience:server:client_id:" + that id, as the
// GoogleSignIn stand-in reads it. With no such account or token, a sign-in reports TYPE_NO_CREDENTIAL, as a
// device with no signed-in Google account does. Clearing the state keeps nothing, so it always succeeds.
package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    // The option's request data holds the server client id under KEY_SERVER_CLIENT_ID (GetGoogleIdOption puts
    // it there); the credential's data holds KEY_ID and KEY_ID_TOKEN (GoogleIdTokenCredential.createFrom).
    private static final String KEY_SERVER_CLIENT_ID =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        AccountManager accountManager = AccountManager.get(context);
        for (CredentialOption option : request.getCredentialOptions()) {
            String tokenType = "audience:server:client_id:" + option.getRequestData().getString(KEY_SERVER_CLIENT_ID);
            for (Account account : accountManager.getAccountsByType("com.google")) {
                String idToken = accountManager.peekAuthToken(account, tokenType);
                if (idToken != null) {
                    Bundle data = new Bundle();
                    data.putString(KEY_ID, account.name);
                    data.putString(KEY_ID_TOKEN, idToken);
                    Credential credential = new CustomCredential(option.getType(), data);
                    executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
                    return;
                }
            }
        }
        executor.execute(() -> callback.onError(new GetCredentialException(
                android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL, "No credentials available")));
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
