// Stand-in for androidx.credentials.PasswordCredential: a saved id and password.
package androidx.credentials;

import android.os.Bundle;

public class PasswordCredential extends Credential {
    private final String id;

    /**
     * Unlike the library, which throws IllegalArgumentException, an empty password is accepted.
     */
    public PasswordCredential(String id, String password) {
        super(android.credentials.Credential.TYPE_PASSWORD_CREDENTIAL, new Bundle());
        this.id = id;
        getData().putString("password", password);
    }

    public String getId() {
        return id;
    }
}
