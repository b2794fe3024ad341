/*
 * Drives Google sign-in for the SDK. It first clears stored credential state, then asks the
 * Credential Manager for a Google ID token, and falls back to the GoogleSignInClient sign-in
 * activity when that request fails. The token then goes one of two ways: the user-center path
 * hands it straight to a string callback, and the login path verifies it on the server. The server
 * reply supplies a username, password and code, which are exchanged for a login token.
 * initGoogleLogin must run first, and the host activity must forward onActivityResult and
 * onRequestPermissionsResult here, since the fallback sign-in and the storage-permission prompt
 * finish there.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.tools.JallaRenXmlTools;
import com.jallaren.utils.JallaRenSDKConstants;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenGoogleLoginCtrl {

    /**
     * Shared controller; the fields below keep activity, callbacks and server credentials alive
     * between the asynchronous steps of one sign-in.
     */
    public static JallaRenGoogleLoginCtrl googleCtrl = null;

    /**
     * Creates the controller on the first call and returns that same object on every later call,
     * so what initGoogleLogin builds is reused by later sign-ins.
     */
    public static JallaRenGoogleLoginCtrl instance() {
        if (googleCtrl == null) {
            googleCtrl = new JallaRenGoogleLoginCtrl();
        }
        return googleCtrl;
    }

    /**
     * Set by initGoogleLogin and replaced by startGoogleLogin; every later step reads resources,
     * device info and the UI thread from it.
     */
    private Activity activity;
    private CredentialManager credentialManager;
    /**
     * Built once in initGoogleLogin and reused by every getCredentialAsync call, so the nonce and
     * client id are fixed until init runs again.
     */
    private GetCredentialRequest request;
    /**
     * Shared by both credential fetches; its listener only logs, and nothing in this class calls
     * cancel on it.
     */
    private CancellationSignal cancellationSignal;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set only by startGoogleLogin; the login path reports every outcome through it, including the
     * server check, the token exchange and the fallback results.
     */
    private JallaRenCommonCallBack googleCallBack;
    /**
     * Filled from the server reply in verifyGoogleToken and kept so onRequestPermissionsResult can
     * finish the same login after the permission dialog returns.
     */
    private String username, password, code;

    /**
     * Set only by startGoogleLoginInUserCenter; it receives the raw ID token with no server
     * verification.
     */
    private JallaRenStrCallBack strCallBack;
    // One thread for the credential manager's answers, kept for every sign-in and sign-out
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Builds both sign-in mechanisms from the "server_client_id" string resource: the fallback
     * GoogleSignInClient and the Credential Manager request. The shared cancellation signal is
     * also created here. Call this before any start method.
     */
    public void initGoogleLogin(Activity activity) {
        this.activity = activity;

        // 配置登录请求参数
        boolean filterByAuthorizedAccounts = false; //true : 只展示已生成的密钥 (登录); false : 展示所有google账号
        // With auto-select on, the credential manager may return a credential without showing an
        // account picker when one account qualifies.
        boolean autoSelectEnabled = true;
        // These options request an ID token, email and profile; they are used only by the fallback
        // activity in startGoogleSignIn.
        GoogleSignInOptions gso =new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(JallaRenRes.getString(this.activity, "server_client_id"))
                .requestEmail()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity,gso);

        Log.d("kxd", "server_client_id = " + JallaRenRes.getString(this.activity, "server_client_id"));

        // Instantiate a Google ID request object
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
                .setServerClientId(JallaRenRes.getString(this.activity, "server_client_id"))
                .setAutoSelectEnabled(autoSelectEnabled)
                // nonce string to use when generating a Google ID token
                .setNonce(JallaRenMD5.lowerCaseMd5(JallaRenDeviceInfo.getDeviceID(this.activity)))
                .build();

        // Create the Credential Manager request
        this.request = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();

        //setup credential manager
        this.cancellationSignal = new CancellationSignal();
        this.cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("kxd", "cancellationSignal onCancel");
            }
        });
        // Created last; googleLogout skips its work when this is null, and then never calls its
        // callback, so no credential fetch starts before init has run.
        this.credentialManager = CredentialManager.create(this.activity);
    }

    /**
     * With doLogin true, the given token goes straight to server verification and no account UI is
     * shown. Otherwise stored credential state is cleared, then a fresh credential is requested.
     * Either way, the result reaches commonCallBack.
     */
    public void startGoogleLogin(Activity activity, JallaRenCommonCallBack commonCallBack, boolean doLogin, String userId, String userToken) {
        this.googleCallBack = commonCallBack;
        this.activity = activity;

        //直接去验证谷歌账号 true; 每次按钮来了，都尝试去登录谷歌 false
        if (doLogin) {
            verifyGoogleToken(userId, userToken, this.googleCallBack);
            return;
        }

        //注销
        googleLogout(new JallaRenCallBack() {
            @Override
            public void finish(String msg) {
                // These callbacks run on the single executor thread, not the UI thread.
                credentialManager.getCredentialAsync(
                        activity,
                        request,
                        cancellationSignal,
                        executor,
                        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                            @Override
                            public void onError(@NonNull GetCredentialException e) {
                                Log.d("kxd", "登录失败回调, " + e.toString());

                                //google credential manager 获取谷歌账号失败，此时尝试拉起google账户，让玩家手动选择
                                startGoogleSignIn(false);
                            }

                            @Override
                            public void onResult(GetCredentialResponse result) {
                                Log.d("kxd", "登录成功回调");
                                handleCredentialManagerSignIn(result);
                            }
                        });
            }
        });
    }

    /**
     * User-center variant: it returns silently if no activity was ever set, and delivers only the
     * raw ID token to strCallBack. A credential-manager error falls back to the sign-in activity
     * with the user-center request code.
     */
    public void startGoogleLoginInUserCenter(JallaRenStrCallBack strCallBack) {
        if (null == this.activity) return;

        this.strCallBack = strCallBack;

        //注销
        googleLogout(new JallaRenCallBack() {
            @Override
            public void finish(String msg) {
                credentialManager.getCredentialAsync(
                        activity,
                        request,
                        cancellationSignal,
                        executor,
                        new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                            @Override
                            public void onError(@NonNull GetCredentialException e) {
                                Log.d("kxd", "UserCenter 登录失败回调, " + e.toString());

                                //google credential manager 获取谷歌账号失败，此时尝试拉起google账户，让玩家手动选择
                                startGoogleSignIn(true);
                            }

                            @Override
                            public void onResult(GetCredentialResponse result) {
                                Log.d("kxd", "UserCenter登录成功回调");
                                // Handle the successfully returned credential.
                                Credential credential = result.getCredential();

                                // Only a CustomCredential of the Google ID token type reaches
                                // strCallBack; the other branches only log, so strCallBack is
                                // never called for them.
                                if (credential instanceof PublicKeyCredential) {
                                    String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
                                    Log.d("kxd", "UserCenter " + "Share responseJson such as a GetCredentialResponse on your server to validate and authenticate");
                                } else if (credential instanceof PasswordCredential) {
                                    String username = ((PasswordCredential) credential).getId();
                                    Log.d("kxd", "UserCenter " + "Send ID and password to your server to validate and authenticate, " + username);
                                } else if (credential instanceof CustomCredential) {

                                    if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                                        Log.d("kxd", "UserCenter GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
                                        // Parses the credential's data bundle into typed Google ID
                                        // token fields.
                                        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());

                                        String userIdToken = googleIdTokenCredential.getIdToken();
                                        String userId = googleIdTokenCredential.getId();
                                        String userType = googleIdTokenCredential.getType();
                                        String userName = googleIdTokenCredential.getDisplayName();
                                        String userPhone = googleIdTokenCredential.getPhoneNumber();

                                        Log.d("kxd", "googleId = " + userId);
                                        Log.d("kxd", "type = " + userType);
                                        Log.d("kxd", "displayName = " + userName);
                                        Log.d("kxd", "phoneNumber = " + userPhone);

                                        strCallBack.onSuccess(userIdToken);

                                    } else {
                                        Log.d("kxd", "Unexpected type of credential 1");
                                    }
                                } else {
                                    Log.d("kxd", "Unexpected type of credential 2");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Signs the request with an uppercase MD5 over the app secret followed by key/value pairs in
     * fixed order. For example, appId "10", bundleId "a.b", channel "gp", deviceid "d1" and token
     * "t" hash the string secret + "app_id10bundleIda.bchannelgpdeviceidd1id_tokent". Only
     * userToken enters the request; a verified reply leads on to doGoogleAccountLoginAction.
     */
    public void verifyGoogleToken(String userId, String userToken, JallaRenCommonCallBack commonCallBack) {
        String signRaw = JallaRenAppInfo.getAppSecret(this.activity)
                + "app_id" + JallaRenAppInfo.getAppId(this.activity)
                + "bundleId" + JallaRenAppInfo.getBundleId(this.activity)
                + "channel" + JallaRenAppInfo.getAppChannel(this.activity)
                + "deviceid" + JallaRenDeviceInfo.getDeviceID(this.activity)
                + "id_token" + userToken;
        String sign = JallaRenMD5.upperCaseMd5(signRaw);

        JallaRenHttpsApi.getInstance().jallarenVerifyGoogleLoginToken(this.activity,
                JallaRenAppInfo.getAppId(this.activity),
                userToken,
                JallaRenDeviceInfo.getDeviceID(this.activity),
                JallaRenAppInfo.getBundleId(this.activity),
                sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result is treated as a network failure and reported as "-3" with
                        // the localized network error text.
                        if (result == null) {
                            commonCallBack.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing "status" reads as false, which reports the server's
                            // "message" as a "-3" failure.
                            boolean isSuccess = jsonObject.optBoolean("status");
                            if (isSuccess) {
                                // These three values are stored on the instance, not held locally,
                                // so the permission callback can reuse them later.
                                username = jsonObject.optJSONObject("data").optString("username");
                                password = jsonObject.optJSONObject("data").optString("password");
                                code = jsonObject.optJSONObject("data").optString("code");
                                // isNew marks this as a registration; the status flags record it
                                // for later SDK steps, and a register event may be sent.
                                if (jsonObject.optJSONObject("data").optBoolean("isNew")) {
                                    JallaRenStatus.instance().isRegister = true;
                                    JallaRenStatus.instance().sdkUserRegType = "google";
                                    //注册事件
                                    String adjustToken = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Register_Google");
                                    if (!JallaRenUtils.checkEmpty(adjustToken)) {
                                        JallaRenAdjustCtrl.instance().pushAdjustEvent(activity, adjustToken);
                                    }
                                } else {
                                    JallaRenStatus.instance().isRegister = false;
                                }
                                //图片登录直接登录
                                if (password.length() == 32) {
                                    doGoogleAccountLoginAction(username, password, code);
                                } else {
                                    //自动绑定自动登录
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When bSaveAccountPic is false, no picture is saved
                                            // and the login proceeds directly.
                                            if (!JallaRenStatus.instance().bSaveAccountPic) {
                                                doGoogleAccountLoginAction(username, password, code);
                                            } else {
                                                final String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                                // Only the first entry of the storage permission
                                                // array is checked.
                                                if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) !=
                                                        PackageManager.PERMISSION_GRANTED) {
                                                    // No login call is made on this branch. After the
                                                    // tips dialog is clicked, permissions are requested,
                                                    // and onRequestPermissionsResult calls
                                                    // doGoogleAccountLoginAction when its request code
                                                    // matches
                                                    // JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE.
                                                    JallaRenUtils.showStorageTips(activity,
                                                            new JallaRenOnItemClickListener() {
                                                                @Override
                                                                public void onClicked(int i) {
                                                                    ActivityCompat.requestPermissions(
                                                                            activity,
                                                                            save_permissions,
                                                                            31);
                                                                }
                                                            });
                                                } else {
                                                    // With permission already granted, the account
                                                    // picture is saved and a toast names the account
                                                    // before login continues.
                                                    JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_google_bind"), username, password);
                                                    JallaRenToast.showMsg(activity, String.format(
                                                            JallaRenRes.getString(activity, "jallaren_third_bind"),
                                                            JallaRenRes.getString(activity, "jallaren_google_bind"),
                                                            username));
                                                    doGoogleAccountLoginAction(username, password, code);
                                                }

                                            }
                                        }
                                    });
                                }
                            } else {
                                commonCallBack.onFailed("-3", jsonObject.optString("message"), "-3");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable reply is reported as "-3" with a fixed message in both
                            // text fields.
                            commonCallBack.onFailed("-3", "google verify json error" ,"google verify json error");
                        }
                    }
                });
    }

    /**
     * Exchanges the server-issued username, password and code for a login token through
     * JallaRenLoginController. A failure is reported as "-4" with the controller's message;
     * success passes null, so callers get a signal but no data. This is reached only on the login
     * path, so googleCallBack is always the receiver.
     */
    private void doGoogleAccountLoginAction(String username, String password, String code) {

        JallaRenLoginController.instance().getTokenByCode(
                this.activity,
                username,
                password,
                code,
                new JallaRenCommonCallBack() {
                    @Override
                    public void onFailed(String status, String msg, String info) {
                        googleCallBack.onFailed("-4", msg, "-4");
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        googleCallBack.onSuccess(null);
                    }
                }
        );
    }

    /**
     * Fallback when the credential manager fails. The request code chosen here decides which
     * branch of onActivityResult handles the returned intent.
     */
    private void startGoogleSignIn(boolean useUserCenter) {
        // The legacy client is signed out first so that a fresh account choice is offered.
        mGoogleSignInClient.signOut();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // With no cached account, the account picker activity is launched and its result arrives
        // in onActivityResult.
        if (account == null) {
            // Not signed in yet
            Log.d("kxd", "account == null");
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();

            if (useUserCenter) {
                this.activity.startActivityForResult(signInIntent, JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_IN_USERCENTER_REQUEST_CODE);
            } else {
                this.activity.startActivityForResult(signInIntent, JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE);
            }
        } else {
            // Already signed in
            Log.d("kxd", "account != null, id = " + account.getId());
            // With a cached account, its token is used directly: the user-center path gets it
            // unverified, and the login path sends it to server verification.
            if (useUserCenter) strCallBack.onSuccess(account.getIdToken()); else verifyGoogleToken(account.getId(), account.getIdToken(), googleCallBack);
        }
    }

    /**
     * Clears Credential Manager state with a fresh cancellation signal for each call. The callback
     * receives "error" or "success", and callers proceed on either. When credentialManager is
     * null, nothing runs and the callback is never called.
     */
    private void googleLogout(JallaRenCallBack callBack) {
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("kxd", "googleLogout cancellationSignal onCancel");
            }
        });

        if (null != this.credentialManager) {
            this.credentialManager.clearCredentialStateAsync(
                    clearRequest,
                    cancellationSignal,
                    executor,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onError(@androidx.annotation.NonNull ClearCredentialException e) {
                            Log.d("kxd", "google注销出错");
                            callBack.finish("error");
                        }

                        @Override
                        public void onResult(Void unused) {
                            Log.d("kxd", "google注销登录成功");
                            callBack.finish("success");
                        }
                    }
            );
        }
    }

    /**
     * Handles the fallback activity result on the login path. A valid account goes to server
     * verification; an ApiException becomes "-2", with the localized login-failed text and the
     * status code as the third argument.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String userId = account.getId();
            String userToken = account.getIdToken();

            Log.d("kxd", "handleSignInResult, id = " + userId);

            //去服务器验证谷歌token
            verifyGoogleToken(userId, userToken, this.googleCallBack);
        } catch (ApiException e) {
            Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
            googleCallBack.onFailed("-2", JallaRenRes.getString(this.activity, "jallaren_loginfailed_toast"), ""+e.getStatusCode());
        }
    }

    /**
     * Only a CustomCredential of the Google ID token type leads to server verification. Passkey
     * and password credentials are only logged, so googleCallBack hears nothing for them. Other
     * custom types and any other class fail with "-2".
     */
    private void handleCredentialManagerSignIn(GetCredentialResponse result) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();


        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            Log.d("kxd", "Share responseJson such as a GetCredentialResponse on your server to validate and authenticate");
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            Log.d("kxd", "Send ID and password to your server to validate and authenticate, " + username);
        } else if (credential instanceof CustomCredential) {

            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                Log.d("kxd", "GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL");
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());

                String idToken = googleIdTokenCredential.getIdToken();
                String googleId = googleIdTokenCredential.getId();
                String type = googleIdTokenCredential.getType();
                String displayName = googleIdTokenCredential.getDisplayName();
                String phoneNumber = googleIdTokenCredential.getPhoneNumber();

                Log.d("kxd", "googleId = " + googleId);
                Log.d("kxd", "type = " + type);
                Log.d("kxd", "displayName = " + displayName);
                Log.d("kxd", "phoneNumber = " + phoneNumber);

                //去服务器验证谷歌token
                verifyGoogleToken(googleId, idToken, this.googleCallBack);

            } else {
                Log.d("kxd", "Unexpected type of credential 1");
                googleCallBack.onFailed("-2", "Unexpected type of credential 1", "");
            }
        } else {
            Log.d("kxd", "Unexpected type of credential 2");
            googleCallBack.onFailed("-2", "Unexpected type of credential 2", "");
        }
    }

    /**
     * Completes the picture-then-login flow after the storage permission prompt. When granted, the
     * picture is saved and announced. When denied and is_exit is set, the activity finishes and
     * the process is killed before login. Otherwise the login runs with the stored fields, with or
     * without a picture.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("kxd", "google ctrl onRequestPermissionsResult");

        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //存储图片
                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_google_bind"), username, password);
                JallaRenToast.showMsg(activity, String.format(
                        JallaRenRes.getString(activity, "jallaren_third_bind"),
                        JallaRenRes.getString(activity, "jallaren_google_bind"),
                        username));
            } else {
                if (JallaRenStatus.instance().is_exit) {
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
            // Uses the username, password and code stored by verifyGoogleToken, so it relies on
            // that reply having been processed first.
            doGoogleAccountLoginAction(username, password, code);
        }
    }

    /**
     * Routes the fallback sign-in result by request code; other codes are ignored. resultCode is
     * not read, because a cancelled or failed sign-in shows up as the ApiException thrown by
     * getResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_IN_USERCENTER_REQUEST_CODE) {
            // On the user-center path, the token goes straight to strCallBack; a failure is
            // reported as "-2" with "code:" plus the status code.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String googleId = account.getId();
                String userToken = account.getIdToken();

                Log.d("kxd", "handleSignInResult, id = " + googleId);
                strCallBack.onSuccess(userToken);
            } catch (ApiException e) {
                Log.w("kxd", "signInResult:failed code=" + e.getStatusCode() + ", message = " + e.getMessage());
                strCallBack.onFailed("-2", "code:" + e.getStatusCode(), ""+e.getStatusCode());
            }
        }
    }
}
