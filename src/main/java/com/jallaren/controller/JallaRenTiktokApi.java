/*
 * Runs TikTok OAuth through the TikTok Open SDK in one of three modes held in Auth_Type: SDK
 * login, handing the auth code to the user center, or binding the account in game. Each public
 * start method first sets the mode, redirect URI, callback and token, then createTiktokApi makes a
 * PKCE verifier and opens authorization in the TikTok app. The activity that receives the redirect
 * must pass its intent to onNewIntent, which sends the code to startLogin, straight back to
 * tiktokCb, or to startBind. Login checks the code with the server and finishes through the login
 * controller, sometimes after a storage permission prompt whose answer arrives in
 * onRequestPermissionsResult. All state lives in fields of one shared instance, so a new start
 * call overwrites the fields of an unfinished flow.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.jallaren.utils.JallaRenSDKConstants;
import com.tiktok.open.sdk.auth.AuthApi;
import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;
import com.tiktok.open.sdk.auth.utils.PKCEUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenTiktokApi {
    /**
     * Chooses how onNewIntent handles the returned auth code; each start method sets it before
     * authorization begins.
     */
    private int Auth_Type = 0; // 0: 用于三方账号登录， 1：用于个人中心， 2：用于游戏内绑定 TikTok
    private AuthApi authApi;
    private AuthRequest authRequest;
    private String redirectUri;
    /**
     * PKCE verifier made anew for each authorization; the same value must go to the server with
     * the code, so it has to stay unchanged from createTiktokApi until the server call.
     */
    private String codeVerifier;
    /**
     * Game token; only startTiktokAuthForGame sets it, and only bindTikTokId reads it.
     */
    private String token;
    /**
     * Result callback for modes 1 and 2; mode 0 reports through loginCb instead.
     */
    private JallaRenStrCallBack tiktokCb;
    /**
     * username, password and code come from the server's verify reply and are kept in fields so
     * onRequestPermissionsResult can resume the login after a permission prompt.
     */
    private String username;
    private String password;
    private String code;

    private JallaRenCommonCallBack loginCb;

    /**
     * Builds a new AuthApi and verifier on every call, so the caller must set redirectUri first;
     * it asks only for the user.info.basic scope.
     */
    private void createTiktokApi(Activity activity){
        authApi = new AuthApi(activity);
        codeVerifier = PKCEUtils.INSTANCE.generateCodeVerifier();
        Log.d("kxd", "tiktok_client_key = " + JallaRenRes.getString(activity, "tiktok_client_key"));
        Log.d("kxd", "redirectUri = " + redirectUri);
        authRequest = new AuthRequest(
                JallaRenRes.getString(activity, "tiktok_client_key"),
                "user.info.basic",
                redirectUri,
                codeVerifier,
                false,
                "",
                ""
        );
        // Authorization finishes later, when the redirect intent reaches onNewIntent, not as a
        // return value here.
        authApi.authorize(authRequest, AuthApi.AuthMethod.TikTokApp);
    }

    /**
     * Success reaches loginCb with null; any failure reaches it as code -4 with the controller's
     * message.
     */
    private void doTiktokAccountLoginAction(Activity activity, String tiktok_username, String tiktok_password, String code) {
        JallaRenLoginController.instance().getTokenByCode(activity, tiktok_username, tiktok_password, code, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject statusObj) {
                loginCb.onSuccess(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, String logDesc) {
                loginCb.onFailed("-4", errorMsg, "-4");
            }
        });
    }

    /**
     * Created on the first call and reused afterwards, so every flow shares the same fields.
     */
    public static JallaRenTiktokApi instance() {
        if (tiktokCtrl == null) {
            tiktokCtrl = new JallaRenTiktokApi();
        }
        return tiktokCtrl;
    }

    public static JallaRenTiktokApi tiktokCtrl = null;

    /**
     * Sends code, verifier, redirect URI and game token to the server; a null reply gives -2, a
     * false status gives -4 with the server message, unparsable JSON gives -3, and isBindTiktok is
     * set on every path.
     */
    private void startBind(String code) {
        JallaRenHttpsApi.getInstance().bindTikTokId(JallaRenStatus.instance().mainActivity, token, code, codeVerifier, redirectUri, new JallaRenHttpsResult() {
            @Override
            public void result(String response) {
                if (response == null) {
                    tiktokCb.onFailed("-2", JallaRenRes.getString(JallaRenStatus.instance().mainActivity, "jallaren_error_net"), "-2");
                    JallaRenStatus.instance().isBindTiktok = false;
                    return;
                }
                try {
                    JSONObject responseObj = new JSONObject(response);
                    boolean status = responseObj.optBoolean("status");
                    // optBoolean gives false when "status" is absent, so a reply without it counts
                    // as failure.
                    if (status) {
                        JallaRenStatus.instance().isBindTiktok = true;
                        tiktokCb.onSuccess("success");
                    } else {
                        tiktokCb.onFailed("-4", responseObj.optString("message"), "-4");
                        JallaRenStatus.instance().isBindTiktok = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tiktokCb.onFailed("-3", "json error", "-3");
                    JallaRenStatus.instance().isBindTiktok = false;
                }
            }
        });
    }

    private void startLogin(String authCode) {
        // currentActivity is the one startTiktokAuthInLoginView stored.
        final Activity activity = JallaRenStatus.instance().currentActivity;
        // The signed string is the app secret followed by key and value pairs joined with no
        // separators, keys in alphabetical order; for secret S and app id 7 it begins
        // "Sapp_id7bundleId", and its MD5 is sent upper case.
        String sign = JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity)
                + "app_id" + JallaRenAppInfo.getAppId(activity)
                + "bundleId" + JallaRenAppInfo.getBundleId(activity)
                + "channel" + JallaRenAppInfo.getAppChannel(activity)
                + "code" + authCode
                + "code_verifier" + codeVerifier
                + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity)
                + "redirect_uri" + redirectUri);

        JallaRenHttpsApi.getInstance().jallarenVerifyTiktokLoginToken(activity, authCode, codeVerifier, redirectUri, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String response) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        boolean status = responseObj.optBoolean("status");
                        if (status) {//验证成功,内部注册账号密码,走账号登录的流程
                            username = responseObj.optJSONObject("data").optString("username");
                            password = responseObj.optJSONObject("data").optString("password");
                            code = responseObj.optJSONObject("data").optString("code");
                            // isNew marks a first login: isRegister becomes true and the
                            // registration type "tiktok"; otherwise only isRegister is cleared.
                            if (responseObj.optJSONObject("data").optBoolean("isNew")) {
                                JallaRenStatus.instance().isRegister = true;
                                JallaRenStatus.instance().sdkUserRegType = "tiktok";
                            } else {
                                JallaRenStatus.instance().isRegister = false;
                            }

                            // A password whose length is not 32 goes through the picture-saving
                            // path; one of exactly 32 characters logs in at once.
                            if (password.length() != 32) {
                                // Posted to the UI thread because the permission dialog, tips and
                                // toast all touch the UI.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!JallaRenStatus.instance().bSaveAccountPic) {
                                            doTiktokAccountLoginAction(activity, username, password, code);
                                            return;
                                        }

                                        // Only the first permission in the array is checked.
                                        final String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                        if (ContextCompat.checkSelfPermission(activity,
                                                save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {//未授权，
                                            //提示去开启存储权限
                                            JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                @Override
                                                public void onClicked(int which) {
                                                    // Login stops here; it continues in
                                                    // onRequestPermissionsResult, which matches this
                                                    // same request code.
                                                    ActivityCompat.requestPermissions(activity, save_permissions, JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Tiktok);
                                                }
                                            });
                                            return;
                                        }

                                        // With permission already granted, the credentials are
                                        // saved as a picture and a toast names the account before
                                        // login goes on.
                                        JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_tiktok_bind"), username, password);
                                        JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_tiktok_bind"), username));

                                        doTiktokAccountLoginAction(activity, username, password, code);
                                    }
                                });
                            } else {
                                doTiktokAccountLoginAction(activity, username, password, code);
                            }
                        } else {
                            loginCb.onFailed("-3", responseObj.optString("message"), "-3");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginCb.onFailed("-3", "tiktok verify json error", "tiktok verify json error");
                    }
                } else {
                    // A null reply is treated as a network error.
                    loginCb.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                }
            }
        });
    }

    public boolean isBindTiktok() {
        return JallaRenStatus.instance().isBindTiktok;
    }

    /**
     * Does nothing when no authorization was started in this process, since authApi is only set by
     * createTiktokApi.
     */
    public void onNewIntent(Intent intent) {
        if (authApi == null) {
            return;
        }
        Log.d("kxd", "Auth_Type = " + Auth_Type);
        AuthResponse authResponse = authApi.getAuthResponseFromIntent(intent, redirectUri);
        Log.d("kxd", "authResponse.getGrantedPermissions() = " + authResponse.getGrantedPermissions());
        Log.d("kxd", "authResponse.getAuthError() = " + authResponse.getAuthError());
        Log.d("kxd", "authResponse.getAuthErrorDescription() = " + authResponse.getAuthErrorDescription());
        if (!authResponse.getAuthCode().isEmpty()) {/*用户成功授权 AuthCode 验证*/
            Log.d("kxd", "!authResponse.getAuthCode().isEmpty()");
            if (Auth_Type == 0) {
                startLogin(authResponse.getAuthCode());
            } else if (Auth_Type == 1) {
                try {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("code", authResponse.getAuthCode());
                    resultObj.put("code_verifier", codeVerifier);
                    resultObj.put("redirect_uri", redirectUri);
                    tiktokCb.onSuccess(resultObj.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (Auth_Type == 2) {
                startBind(authResponse.getAuthCode());
            }
        } else {/*用户拒绝授权或授权失败*/
            // Failure is reported only when the error code is nonzero; an empty code with error
            // code 0 calls no callback at all.
            if (authResponse.getErrorCode() != 0) {
                Log.d("kxd", "authResponse.getErrorMsg() = " + authResponse.getErrorMsg());
                // Mode 0 reports through loginCb, while modes 1 and 2 use tiktokCb.
                if (Auth_Type == 0) {
                    loginCb.onFailed("-1", "AuthCode isEmpty", "-1");
                } else {
                    tiktokCb.onFailed("-1", "AuthCode isEmpty", "-1");
                }
                if (authResponse.getErrorMsg() == null) {
                    authResponse.getAuthErrorDescription();
                }
            }
        }
    }

    /**
     * Resumes the login paused in startLogin; any other request code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd", "tiktok ctrl onRequestPermissionsResult");
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Tiktok) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意权限
                JallaRenPicTool.createPic(JallaRenStatus.instance().currentActivity, JallaRenRes.getString(JallaRenStatus.instance().currentActivity, "jallaren_tiktok_bind"), username, password);
                JallaRenToast.showMsg(JallaRenStatus.instance().currentActivity, String.format(JallaRenRes.getString(JallaRenStatus.instance().currentActivity, "jallaren_third_bind"), JallaRenRes.getString(JallaRenStatus.instance().currentActivity, "jallaren_tiktok_bind"), username));
            } else {
                // On denial, when is_exit is set the process is killed, so the login below never
                // runs; otherwise login continues without saving a picture.
                if (JallaRenStatus.instance().is_exit) {
                    JallaRenStatus.instance().currentActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
            // Reached after a grant, or after a denial when is_exit is false.
            doTiktokAccountLoginAction(JallaRenStatus.instance().currentActivity, username, password, code);
        }
    }

    /**
     * When already bound it returns without calling strCallBack, so the caller gets no answer.
     */
    public void startTiktokAuthForGame(Activity activity, String haoyouToken, JallaRenStrCallBack strCallBack) {
        if (JallaRenStatus.instance().isBindTiktok) {
            Log.d("kxd", "startTiktokAuthForGame ---- 已经绑定了");
            return;
        }
        Auth_Type = 2;
        redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthforgame";
        token = haoyouToken;
        tiktokCb = strCallBack;
        createTiktokApi(activity);
    }

    /**
     * Runs even when already bound; it stores the activity for startLogin, and isGelei only picks
     * the redirect path.
     */
    public void startTiktokAuthInLoginView(Activity activity, boolean isGelei, JallaRenCommonCallBack callBack){
        loginCb = callBack;
        JallaRenStatus.instance().currentActivity = activity;
        Auth_Type = 0;
        if (isGelei) {
            redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthingeleilogin";
        } else {
            redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinlogin";
        }
        createTiktokApi(activity);
    }

    /**
     * Returns silently when already bound, like the game path; no token is needed because the code
     * is handed back rather than sent to the server.
     */
    public void startTiktokAuthInUserCenter(Activity activity, JallaRenStrCallBack strCallBack) {
        if (JallaRenStatus.instance().isBindTiktok) {
            Log.d("kxd", "startTiktokAuthInUserCenter ---- 已经绑定了");
            return;
        }
        Auth_Type = 1;
        redirectUri = JallaRenAppInfo.getBundleId(activity) + "://tiktokoauthinusercenter";
        tiktokCb = strCallBack;
        createTiktokApi(activity);
    }

}
