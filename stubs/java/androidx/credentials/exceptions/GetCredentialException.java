// Stand-in for androidx.credentials.exceptions.GetCredentialException: why a sign-in gave no credential.
package androidx.credentials.exceptions;

/**
 * The library's class is abstract and only its subclasses are built; here it is concrete.
 */
public class GetCredentialException extends Exception {
    private final String type;

    public GetCredentialException(String type, CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": " + type + ": " + getMessage();
    }
}
