// Stand-in for com.facebook.AccessToken (Facebook Android SDK, facebook-core AAR).
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        // Drops applicationId, which Facebook's token keeps.
        this.token = accessToken;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
