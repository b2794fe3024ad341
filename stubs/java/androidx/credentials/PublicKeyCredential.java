// Stand-in for androidx.credentials.PublicKeyCredential: a passkey's authentication response.
package androidx.credentials;

import android.os.Bundle;

public class PublicKeyCredential extends Credential {
    private final String authenticationResponseJson;

    /**
     * Unlike the library, an empty JSON string is accepted and the data bundle stays empty.
     */
    public PublicKeyCredential(String authenticationResponseJson) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", new Bundle());
        this.authenticationResponseJson = authenticationResponseJson;
    }

    public String getAuthenticationResponseJson() {
        return authenticationResponseJson;
    }
}
