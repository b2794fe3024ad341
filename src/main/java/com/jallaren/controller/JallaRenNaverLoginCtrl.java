/*
 * Runs the Naver social login and turns its access token into a platform login. initNaverLogin
 * must run first: it stores the activity and client id and initializes NaverIdLoginSDK.
 * startNaverLogin then authenticates with Naver. It signs the access token and sends it to the
 * server through JallaRenHttpsApi, which answers with a username, password and code. A credentials
 * picture may then be saved, which can need a storage permission round trip through
 * onRequestPermissionsResult. Finally JallaRenLoginController.getTokenByCode finishes the login.
 * The singleton keeps the activity, the callback and the returned credentials across these
 * asynchronous steps.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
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
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNaverLoginCtrl {

    /**
     * Created on the first instance() call and then shared by every caller, so all Naver login
     * state lives in this one object.
     */
    public static JallaRenNaverLoginCtrl naverCtrl;
    private Activity activity;
    private JallaRenCommonCallBack naverCallBack;
    /**
     * Filled from the server's verify response and kept in fields so that
     * onRequestPermissionsResult can finish the same login after the permission dialog returns.
     */
    private String username;
    private String password;
    private String code;

    /**
     * Read in initNaverLogin; a null or empty value stops both SDK initialization and any later
     * login attempt.
     */
    private String naver_oauth_client_id;

    public static JallaRenNaverLoginCtrl instance() {
        if (naverCtrl == null) {
            naverCtrl = new JallaRenNaverLoginCtrl();
        }
        return naverCtrl;
    }

    public void initNaverLogin(Activity activity) {
        Log.d("naver","initNaverLogin ---------- 0");
        // The activity is stored before the client id check, so it is set even when Naver is not
        // configured.
        this.activity = activity;

        naver_oauth_client_id = JallaRenRes.getString(activity,"naver_oauth_client_id");
        if(naver_oauth_client_id==null||naver_oauth_client_id.equals("")){
            return;
        }
        Log.d("naver","initNaverLogin ---------- 1");
        String naver_oauth_client_secret = JallaRenRes.getString(activity,"naver_oauth_client_secret");
        String naver_oauth_client_name = JallaRenRes.getString(activity,"naver_oauth_client_name");
        NaverIdLoginSDK.INSTANCE.initialize(activity, naver_oauth_client_id,naver_oauth_client_secret,naver_oauth_client_name);
    }

    /**
     * The callback is stored before the checks. If initNaverLogin has not run or no client id is
     * configured, this returns without calling either callback method.
     */
    public void startNaverLogin(JallaRenCommonCallBack commonCallBack) {
        this.naverCallBack = commonCallBack;
        Log.d("naver","startNaverLogin ---------- 0");
        if (activity==null) {
            return;
        }
        Log.d("naver","startNaverLogin ---------- 1");
        if (naver_oauth_client_id==null||naver_oauth_client_id.equals("")) {
            return;
        }
        Log.d("naver","startNaverLogin ---------- 2");
        // Exactly one of the three overrides below runs per attempt: success continues to server
        // verification, and the other two report a failure.
        NaverIdLoginSDK.INSTANCE.authenticate(activity, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                Log.d("naver","startNaverLogin authenticate ---------- "+" onSuccess ");
                NaverIdLoginSDK naverIdLoginSDK = NaverIdLoginSDK.INSTANCE;
                //接著您可以呼叫 naverIdLoginSDK 的一些方法
                Log.d("naver","getAccessToken = "+(naverIdLoginSDK.getAccessToken() != null ? "***" : "null"));
                Log.d("naver","getRefreshToken = "+(naverIdLoginSDK.getRefreshToken() != null ? "***" : "null"));
                Log.d("naver","getExpiresAt = "+naverIdLoginSDK.getExpiresAt());
                Log.d("naver","getTokenType = "+naverIdLoginSDK.getTokenType());
                Log.d("naver","getState = "+naverIdLoginSDK.getState());

                // Only the access token goes on to the server; the refresh token, expiry and state
                // are just logged.
                verifyNaverToken(naverIdLoginSDK.getAccessToken());
            }

            @Override
            public void onFailure(int httpStatus, @NonNull String message) {
                Log.d("naver","startNaverLogin authenticate ---------- "+" onFailure, "+httpStatus+", "+message);
                // The SDK's int code is passed as a string, and the third argument tells onFailure
                // apart from onError.
                commonCallBack.onFailed(httpStatus+"",message,"onFailure");
            }

            @Override
            public void onError(int errorCode, @NonNull String message) {
                Log.d("naver","startNaverLogin authenticate ---------- "+" onError, "+errorCode+", "+message);
                commonCallBack.onFailed(errorCode+"",message,"onError");
            }
        });
    }

    private void verifyNaverToken(String access_token) {

        // The sign is the uppercase MD5 of the app secret followed by name/value pairs, with the
        // names in alphabetical order (access_token, app_id, bundleId, channel, deviceid).
        String sign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "access_token" +
                        access_token +
                        "app_id" +
                        JallaRenAppInfo.getAppId(activity) +
                        "bundleId" +
                        JallaRenAppInfo.getBundleId(activity) +
                        "channel" +
                        JallaRenAppInfo.getAppChannel(activity) +
                        "deviceid" +
                        JallaRenDeviceInfo.getDeviceID(activity)
        );

        // Channel takes part only in the sign; the other signed values are also sent as separate
        // parameters.
        JallaRenHttpsApi.getInstance().jallarenVerifyNaverLoginToken(activity,
                JallaRenAppInfo.getAppId(activity),
                access_token,
                JallaRenDeviceInfo.getDeviceID(activity),
                JallaRenAppInfo.getBundleId(activity),
                sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null result (no answer from the server) is reported as a network error.
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // A true status means "data" carries username, password, code and
                                // the isNew flag; any other status reports the server message with
                                // code "-3".
                                if (obj.optBoolean("status")) {
                                    username = obj.optJSONObject("data").optString("username");
                                    password = obj.optJSONObject("data").optString("password");
                                    code = obj.optJSONObject("data").optString("code");
                                    // A new account marks the session as a registration of type
                                    // "naver"; an existing one clears isRegister.
                                    if(obj.optJSONObject("data").optBoolean("isNew")){
                                        JallaRenStatus.instance().isRegister = true;
                                        JallaRenStatus.instance().sdkUserRegType = "naver";
                                    }else{
                                        JallaRenStatus.instance().isRegister = false;
                                    }

                                    if (password.length() != 32) {//密码不是平台的密码格式
                                        // This branch runs on the UI thread because it may show a
                                        // tips dialog, a toast and a permission request.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With picture saving off, login continues at once
                                                // and no permission is needed.
                                                if (!JallaRenStatus.instance().bSaveAccountPic) {
                                                    doNaverAccountLoginAction(username, password, code);
                                                } else {
                                                    String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                                    // Only the first entry of the storage permission
                                                    // array is checked.
                                                    if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                                        // In this branch login does not continue here; it
                                                        // resumes in onRequestPermissionsResult once the
                                                        // request started from the tips dialog is answered.
                                                        JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                            @Override
                                                            public void onClicked(int which) {
                                                                //请示权限
                                                                ActivityCompat.requestPermissions(activity, save_permissions, JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Naver);
                                                            }
                                                        });
                                                    }else{
                                                        // The picture holds the Naver label, username and
                                                        // password. The toast then fills the
                                                        // jallaren_third_bind format with that label and the
                                                        // username.
                                                        JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_naver_bind"),username,password);
                                                        JallaRenToast.showMsg(activity,String.format(JallaRenRes.getString(activity,"jallaren_third_bind"),
                                                                JallaRenRes.getString(activity,"jallaren_naver_bind"),username));
                                                        doNaverAccountLoginAction(username, password, code);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        doNaverAccountLoginAction(username, password, code);
                                    }
                                } else {
                                    // All three verify failures (server refusal, bad JSON, no
                                    // response) use "-3" and differ only in the message.
                                    naverCallBack.onFailed("-3",obj.optString("message"),"-3");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                naverCallBack.onFailed("-3","naver verify json error","naver verify json error");
                            }
                        } else {
                            naverCallBack.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                        }
                    }
                });
    }

    /**
     * The host activity must forward its permission results here. Only the Naver request code is
     * handled. A grant saves the picture and shows the toast; a refusal ends the app when is_exit
     * is set, and otherwise login goes on without a picture.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("naver","naver ctrl onRequestPermissionsResult");
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Naver) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_naver_bind"),username,password);
                JallaRenToast.showMsg(activity,String.format(JallaRenRes.getString(activity,"jallaren_third_bind"),
                        JallaRenRes.getString(activity,"jallaren_naver_bind"),username));
            } else {//不给存储权限并且要退出游戏
                if (JallaRenStatus.instance().is_exit) {
                    activity.finish();
                    // With is_exit set, the whole process ends here, so the login call below is
                    // not reached on that path.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
            // Reached after a grant or a refusal without is_exit, so login completes either way.
            doNaverAccountLoginAction(username, password, code);
        }
    }

    private void doNaverAccountLoginAction(String username, String password, String code) {
        // Exchanges the credentials and code for a token. Success is reported to the Naver caller
        // as onSuccess(null), without the result object. Any failure is reported as "-4" with the
        // original message.
        JallaRenLoginController.instance().getTokenByCode(activity, username, password, code, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                naverCallBack.onSuccess(null);
            }

            @Override
            public void onFailed(String status, String message, String info) {
                naverCallBack.onFailed("-4",message,"-4");
            }

        });
    }
}
