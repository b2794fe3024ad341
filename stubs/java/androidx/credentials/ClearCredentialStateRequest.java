// Stand-in for androidx.credentials.ClearCredentialStateRequest: asks providers to forget the signed-in state.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
