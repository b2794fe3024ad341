// Stand-in for com.google.android.libraries.identity.googleid.GetGoogleIdOption (Google ID): a
// Credential Manager option asking for a Google ID token credential; the settings go into its
// request data under the library's bundle keys (the server client id is what the Credential Manager
// stand-in asks the device's Google account a token for).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    private static final String PREFIX = "com.google.android.libraries.identity.googleid.";

    private GetGoogleIdOption(Bundle requestData) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData);
    }

    public static final class Builder {
        private final Bundle requestData = new Bundle();

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            requestData.putBoolean(PREFIX + "BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS", filter);
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            requestData.putString(PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId);
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            requestData.putBoolean(PREFIX + "BUNDLE_KEY_AUTO_SELECT_ENABLED", autoSelect);
            return this;
        }

        public Builder setNonce(String nonce) {
            requestData.putString(PREFIX + "BUNDLE_KEY_NONCE", nonce);
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(requestData);
        }
    }
}
