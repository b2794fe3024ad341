// Stand-in for com.tiktok.open.sdk.auth.AuthRequest (TikTok OpenSDK auth AAR; a Kotlin data class).
package com.tiktok.open.sdk.auth;

public final class AuthRequest {
    private final String scope;
    private final String redirectUri;
    private final String state;

    /**
     * This stub drops clientKey, codeVerifier, autoAuthDisabled and language, which the SDK's data
     * class keeps.
     */
    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier,
                       boolean autoAuthDisabled, String state, String language) {
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.state = state;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getState() {
        return state;
    }
}
