// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Sign-In): a Google
// account's id and the ID token issued for the app.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
