// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK, facebook-login AAR).
// Login starts the login activity for result (request code 0xface); its result, handed by the app to
// the CallbackManager, reaches the registered callback. The device has no Facebook account: the login
// ends in onCancel, unless a test's own call set an account (setTestAccount: RESULT_OK gives
// onSuccess with that account's AccessToken) or an error (setTestError: RESULT_OK gives onError).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static AccessToken testAccount;
    private static String testError;

    private String authType = "rerequest";

    /** Test setter: the account the next logins sign in with (token null: no account). */
    public static void setTestAccount(String token, String userId) {
        testAccount = token == null ? null : new AccessToken(token, null, userId);
    }

    /** Test setter: the error the next logins end in (null: none). */
    public static void setTestError(String message) {
        testError = message;
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK && testError != null) {
                        callback.onError(new FacebookException(testError));
                    } else if (resultCode == Activity.RESULT_OK && testAccount != null) {
                        callback.onSuccess(new LoginResult(testAccount));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "logInWithReadPermissions " + permissions + ", authType " + authType);
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("auth_type", authType);
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /** The stand-in keeps no signed-in token, so logging out has nothing to clear. */
    public void logOut() {
    }
}
