// Stand-in for androidx.credentials.GetCredentialRequest: the options a sign-in asks for.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static class Builder {
        private final List<CredentialOption> credentialOptions = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption credentialOption) {
            credentialOptions.add(credentialOption);
            return this;
        }

        /**
         * This builds even when no option was added, whereas the library's GetCredentialRequest
         * throws IllegalArgumentException for an empty option list.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(new ArrayList<>(credentialOptions));
        }
    }
}
