// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google ID): the
// Google ID token credential that Credential Manager hands back as a CustomCredential of type
// TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, read from its data under the library's bundle keys.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private static final String PREFIX = "com.google.android.libraries.identity.googleid.";

    private final Bundle data;

    private GoogleIdTokenCredential(Bundle data) {
        this.data = data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        if (data.getString(PREFIX + "BUNDLE_KEY_ID") == null || data.getString(PREFIX + "BUNDLE_KEY_ID_TOKEN") == null) {
            throw new IllegalArgumentException("The data is not a Google ID token credential");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getType() {
        return TYPE_GOOGLE_ID_TOKEN_CREDENTIAL;
    }

    public String getId() {
        return data.getString(PREFIX + "BUNDLE_KEY_ID");
    }

    public String getIdToken() {
        return data.getString(PREFIX + "BUNDLE_KEY_ID_TOKEN");
    }

    public String getDisplayName() {
        return data.getString(PREFIX + "BUNDLE_KEY_DISPLAY_NAME");
    }

    public String getPhoneNumber() {
        return data.getString(PREFIX + "BUNDLE_KEY_PHONE_NUMBER");
    }
}
