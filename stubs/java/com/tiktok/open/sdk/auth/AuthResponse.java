// Stand-in for com.tiktok.open.sdk.auth.AuthResponse (TikTok OpenSDK auth AAR; a Kotlin data class).
package com.tiktok.open.sdk.auth;

/**
 * Unlike the SDK's Kotlin data class, this stub has no equals, hashCode, toString or copy.
 */
public final class AuthResponse {
    private final String authCode;
    private final String grantedPermissions;
    private final int errorCode;
    private final String errorMsg;
    private final String authError;
    private final String authErrorDescription;

    public AuthResponse(String authCode, String grantedPermissions, int errorCode,
                        String errorMsg, String authError, String authErrorDescription) {
        this.authCode = authCode;
        this.grantedPermissions = grantedPermissions;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.authError = authError;
        this.authErrorDescription = authErrorDescription;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getGrantedPermissions() {
        return grantedPermissions;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAuthError() {
        return authError;
    }

    public String getAuthErrorDescription() {
        return authErrorDescription;
    }
}
