// Stand-in for androidx.credentials.exceptions.ClearCredentialException: why clearing the state failed.
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
