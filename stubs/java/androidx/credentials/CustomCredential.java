// Stand-in for androidx.credentials.CustomCredential: a credential of a provider's own type (Google ID tokens).
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
