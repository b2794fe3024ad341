// Stand-in for com.navercorp.nid.NaverIdLoginSDK (Naver Login SDK, com.navercorp.nid:oauth AAR; a
// Kotlin object, used from Java as NaverIdLoginSDK.INSTANCE). authenticate answers on the main thread:
// the device has no Naver account, so it ends in onFailure (user cancel), unless a test's own call set
// one (setTestAccount): then the tokens are kept for the getters and onSuccess is called.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private static String testAccessToken;
    private static String testRefreshToken;
    private static long testExpiresIn;

    private String clientId;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;

    private NaverIdLoginSDK() {
    }

    /** Test setter: the account the next logins sign in with (accessToken null: no account). */
    public static void setTestAccount(String accessToken, String refreshToken, long expiresInSeconds) {
        testAccessToken = accessToken;
        testRefreshToken = refreshToken;
        testExpiresIn = expiresInSeconds;
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        Log.d("NaverIdLoginSDK", "initialize " + clientName + " in " + context.getPackageName());
        this.clientId = clientId;
    }

    public void authenticate(Context context, final OAuthLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (clientId == null) {
                callback.onError(-1, "not initialized");
            } else if (testAccessToken == null) {
                callback.onFailure(-1, "user_cancel");
            } else {
                accessToken = testAccessToken;
                refreshToken = testRefreshToken;
                expiresAt = System.currentTimeMillis() / 1000 + testExpiresIn;
                callback.onSuccess();
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Epoch seconds at which the access token expires (0 when there is none). */
    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTokenType() {
        return accessToken == null ? null : "bearer";
    }

    public NidOAuthLoginState getState() {
        if (clientId == null) {
            return NidOAuthLoginState.NEED_INIT;
        }
        return accessToken == null ? NidOAuthLoginState.NEED_LOGIN : NidOAuthLoginState.OK;
    }
}
