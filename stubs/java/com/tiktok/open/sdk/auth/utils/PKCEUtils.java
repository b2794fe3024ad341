// Stand-in for com.tiktok.open.sdk.auth.utils.PKCEUtils (TikTok OpenSDK auth AAR; a Kotlin object,
// used from Java as PKCEUtils.INSTANCE): a fresh PKCE code verifier (RFC 7636) from secure random bytes.
package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

public final class PKCEUtils {
    public static final PKCEUtils INSTANCE = new PKCEUtils();

    private PKCEUtils() {
    }

    public String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
