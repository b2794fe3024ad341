/*
 * Abstract ApiClient base holding a fixed message string; the constructor stores the same constant
 * text whatever argument is passed.
 */
package app.connect;

import api.ApiClient;

public abstract class ConnectionlessApiBase extends ApiClient {
    private final String message;

    public ConnectionlessApiBase(String message) {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }
}
