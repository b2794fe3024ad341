// Stand-in for com.tiktok.open.sdk.auth.AuthApi (TikTok OpenSDK auth AAR). authorize() answers as the
// TikTok authorization does, by starting the redirect (ACTION_VIEW on redirectUri, in this app) that
// the app hands back to getAuthResponseFromIntent. The device has no TikTok account: the redirect
// carries error=access_denied, unless a test's own call set an account (setTestAuthCode): then it
// carries that account's authorization code and the granted scope.
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AuthApi {
    public enum AuthMethod {
        TikTokApp
    }

    private static String testAuthCode;

    private final Activity activity;

    /** Test setter: the authorization code of the account the next authorizations sign in with (null: no account). */
    public static void setTestAuthCode(String authCode) {
        testAuthCode = authCode;
    }

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    public boolean authorize(AuthRequest request, AuthMethod authMethod) {
        Uri.Builder redirect = Uri.parse(request.getRedirectUri()).buildUpon();
        if (testAuthCode != null) {
            redirect.appendQueryParameter("code", testAuthCode)
                    .appendQueryParameter("scopes", request.getScope());
        } else {
            redirect.appendQueryParameter("error", "access_denied")
                    .appendQueryParameter("error_description", "The user cancelled the authorization");
        }
        if (request.getState() != null && !request.getState().isEmpty()) {
            redirect.appendQueryParameter("state", request.getState());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, redirect.build())
                .setPackage(activity.getPackageName()));
        return true;
    }

    /** The response carried by a redirect to redirectUrl, or null for any other Intent. */
    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUrl) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || redirectUrl == null || !data.toString().startsWith(redirectUrl)) {
            return null;
        }
        String code = data.getQueryParameter("code");
        String error = data.getQueryParameter("error");
        String errorDescription = data.getQueryParameter("error_description");
        int errorCode = error == null ? 0 : ("access_denied".equals(error) ? -2 : -1);
        return new AuthResponse(code == null ? "" : code,
                data.getQueryParameter("scopes"), errorCode, errorDescription, error, errorDescription);
    }
}
