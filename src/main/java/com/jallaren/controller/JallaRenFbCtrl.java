/*
 * Drives Facebook login and link sharing for the SDK. startFbLogin registers a login callback on
 * the shared CallbackManager and opens the Facebook login. On success the access token goes to
 * verifyFbToken, which signs it and sends it to the server. The server's username, password and
 * code are kept in fields, and doFbAccountLoginAction exchanges them for a token and reports to
 * the stored loginCallBack. initFb must run first, and the host activity must forward
 * onActivityResult and onRequestPermissionsResult here; a storage-permission request pauses the
 * login until onRequestPermissionsResult resumes it with the saved fields.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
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

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenFbCtrl {
    /**
     * Created on the first instance() call and reused afterwards.
     */
    public static JallaRenFbCtrl fbCtrl=null;

    /**
     * Set by initFb; while null, both login entry points return without calling their callback.
     */
    private Activity activity;
    /**
     * Receives activity results through onActivityResult; fbShare replaces the one made by initFb.
     */
    private CallbackManager callbackManager;

    /**
     * Server-issued credentials cached by verifyFbToken so that onRequestPermissionsResult can
     * finish the login after a permission prompt.
     */
    private String uname;
    private String pwd;
    private String code;

    /**
     * Only startFbLogin sets this; startFbLoginInUserCenter leaves it unchanged.
     */
    private JallaRenCommonCallBack loginCallBack;

    /**
     * Exchanges the server credentials for a token; any failure is reported as code "-4" with the
     * server message, and success passes null, so the caller gets no account data here.
     */
    private void doFbAccountLoginAction(String username, String password, String code) {
        JallaRenLoginController.instance().getTokenByCode(activity,username, password, code, new JallaRenCommonCallBack() {
            @Override
            public void onFailed(String errcode, String msg, String detail) {
                        loginCallBack.onFailed("-4",msg,"-4");
            }

            @Override
            public void onSuccess(JSONObject data) {
                        loginCallBack.onSuccess(null);
            }
        });
    }

    private void verifyFbToken(final String accessToken, final JallaRenCommonCallBack commonCallBack) {

        String sign = "";

        // The secret comes first, then key/value pairs in alphabetical key order (access_token,
        // app_id, bundleId, channel, deviceid); the server can only recompute the signature if
        // this order and these keys match.
        String signSource = JallaRenAppInfo.getAppSecret(activity)
                + "access_token"
                + accessToken
                + "app_id"
                + JallaRenAppInfo.getAppId(activity)
                + "bundleId"
                + JallaRenAppInfo.getBundleId(activity)
                + "channel"
                + JallaRenAppInfo.getAppChannel(activity)
                + "deviceid"
                + JallaRenDeviceInfo.getDeviceID(activity);

        sign = JallaRenMD5.upperCaseMd5(signSource);


        JallaRenHttpsApi.getInstance().jallarenVerifyFbLoginToken(activity,JallaRenAppInfo.getAppId(activity), accessToken, JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getBundleId(activity), sign, new JallaRenHttpsResult() {
            @Override
            public void result(String data) {
                // A null response is treated as a network failure, code "-3", with the localized
                // network error text.
                if(data == null) {
                    commonCallBack.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                    return;
                }

                try {
                    JSONObject resJson = new JSONObject(data);
                    if(resJson.optBoolean("status")) {
                        String username = resJson.optJSONObject("data").optString("username");
                        String password = resJson.optJSONObject("data").optString("password");

                        // Kept in fields because the permission path finishes the login later from
                        // onRequestPermissionsResult.
                        uname = username;
                        pwd = password;
                        code = resJson.optJSONObject("data").optString("code");

                        // A new account marks the session as a Facebook registration and pushes a
                        // tracking event, but only when juhe_config.xml holds a non-empty token
                        // for it.
                        if (resJson.optJSONObject("data").optBoolean("isNew")) {
                            JallaRenStatus.instance().isRegister = true;
                            JallaRenStatus.instance().sdkUserRegType = "facebook";

                            String adjustToken = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Register_Facebook");
                            if (!JallaRenUtils.checkEmpty(adjustToken)) {
                                JallaRenAdjustCtrl.instance().pushAdjustEvent(activity, adjustToken);
                            }
                        } else {
                            JallaRenStatus.instance().isRegister = false;
                        }

                        // a password not 32 characters long is saved as an account picture before login
                        if (password.length() == 32) {
                            doFbAccountLoginAction(uname, pwd, code);
                        } else {
                            // This branch may show a dialog and a toast, so it is posted to the UI
                            // thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With picture saving turned off, the login goes ahead with no
                                    // permission check.
                                    if (!JallaRenStatus.instance().bSaveAccountPic) {
                                        doFbAccountLoginAction(uname, pwd, code);
                                        return;
                                    }

                                    String[] permission = JallaRenUtils.getStoragePermisssion(activity);
                                    // Only the first entry of the permission array is checked,
                                    // while the whole array is requested.
                                    if (ContextCompat.checkSelfPermission(activity, permission[0]) != PackageManager.PERMISSION_GRANTED) {
                                        // The request is made only after the user taps the tips
                                        // dialog; the login then resumes in
                                        // onRequestPermissionsResult, and the return keeps it from
                                        // running twice.
                                        JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                            @Override
                                            public void onClicked(int i) {
                                                ActivityCompat.requestPermissions(activity, permission, JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_FB);
                                            }
                                        });

                                        return;
                                    }

                                    // Permission is already granted, so the picture and toast come
                                    // before the login.
                                    JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_fb_bind"), username, password);
                                    JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_fb_bind"), username));
                                    doFbAccountLoginAction(uname, pwd, code);
                                }
                            });
                        }
                    } else {
                        // status false: the server's message is passed through with code "-3".
                        commonCallBack.onFailed("-3", resJson.optString("message"), "-3");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();


                    // An unparsable response fails with code "-3"; no credentials are stored.
                    commonCallBack.onFailed("-3","fb verify json error","fb verify json error");
                }
            }
        });
    }

    /**
     *
     * @param activity fb share activity
     * @param url fb share url
     * @param share share callback
     */
    public void fbShare(Activity activity,String url,final JallaRenShareCallBack share){

        // Replaces the shared manager, so later onActivityResult calls are routed to this one.
        callbackManager = CallbackManager.Factory.create();

        ShareDialog dialog = new ShareDialog(activity);
        // The custom request code lets this share's result be told apart in onActivityResult.
        dialog.setRequestCode(JallaRenSDKConstants.JallaRenSDK_FB_SHARE_REQUEST_CODE);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("kxd","fb share onSuccess");
                share.onSuccess(null);
            }

            @Override
            public void onCancel() {
                Log.d("kxd","fb share onCancel");
                // Cancel and error are told apart by code: "-1001" for cancel, "-1000" for error.
                share.onFailed("-1001","cancel","cancel");
            }

            @Override
            public void onError(@NotNull FacebookException error) {
                Log.d("kxd","fb share onError");
                share.onFailed("-1000",error.toString(),"");
            }
        });

        ShareLinkContent link = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        // If no share dialog can show link content, the caller gets "-1000" and nothing is shown.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            dialog.show(link);
        }else{
            share.onFailed("-1000","fb share dialog can not show","");
        }
    }

    public static JallaRenFbCtrl instance(){
        if(fbCtrl == null){
            fbCtrl = new JallaRenFbCtrl();
        }
        return fbCtrl;
    }

    /**
     * Must run before startFbLogin; it supplies the activity and the CallbackManager that login
     * registers with.
     */
    public void initFb(Activity activity){
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * The host must call this from its own onActivityResult, or the Facebook callbacks never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles only the Facebook request code. A grant saves the account picture; a denial exits
     * the app when is_exit is set. In every other case the login continues.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd","fb ctrl onRequestPermissionsResult");
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_FB) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_fb_bind"), uname, pwd);
                JallaRenToast.showMsg(activity, String.format(JallaRenRes.getString(activity, "jallaren_third_bind"), JallaRenRes.getString(activity, "jallaren_fb_bind"), uname));
            } else {
                if (JallaRenStatus.instance().is_exit){
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }

            // Runs whether or not the permission was granted, so a denial only skips the picture.
            doFbAccountLoginAction(uname, pwd, code);
        }
    }

    /**
     * Verified login: the token is checked by the server and the result goes to commonCallBack,
     * which is also kept as loginCallBack for doFbAccountLoginAction.
     */
    public void startFbLogin(final JallaRenCommonCallBack commonCallBack){
        if(activity == null){
            return;
        }

        loginCallBack = commonCallBack;

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("kxd","fb login success, userid = " + loginResult.getAccessToken().getUserId() );
                // Verification failures report through commonCallBack, while the final login
                // result goes through loginCallBack; here they are the same object.
                verifyFbToken(loginResult.getAccessToken().getToken(),commonCallBack);
            }

            @Override
            public void onCancel() {
                Log.d("kxd","fb login onCancel");
                commonCallBack.onFailed("-2","fb login cancel","-2");
            }

            // Logs out to clear any cached session before reporting "-2".
            @Override
            public void onError(FacebookException exception) {
                Log.d("kxd","fb login onError---" + exception.getMessage() + "---" + exception.getLocalizedMessage() + "---" + exception.toString());
                if(LoginManager.getInstance() != null){
                    Log.d("kxd","fb login onError 2");
                    LoginManager.getInstance().logOut();
                }
                commonCallBack.onFailed("-2","fb login error","-2");
            }
        });

        // "rerequest" asks again for permissions the user declined earlier; only the email read
        // permission is requested.
        LoginManager.getInstance().setAuthType("rerequest");
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }

    /**
     * Same login flow as startFbLogin, but the raw access token is handed to the caller with no
     * server verification and no credential exchange.
     */
    public void startFbLoginInUserCenter(final JallaRenStrCallBack commonCallBack){
        if(activity == null){
            return;
        }


        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("kxd","fb login success, userid = " + loginResult.getAccessToken().getUserId() );
                commonCallBack.onSuccess(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Log.d("kxd","fb login onCancel");
                commonCallBack.onFailed("-2","fb login cancel","-2");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("kxd","fb login onError---" + exception.getMessage() + "---" + exception.getLocalizedMessage() + "---" + exception.toString());
                if(LoginManager.getInstance() != null){
                    Log.d("kxd","fb login onError 2");
                    LoginManager.getInstance().logOut();
                }
                commonCallBack.onFailed("-2","fb login error","-2");
            }
        });

        LoginManager.getInstance().setAuthType("rerequest");
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
    }
}
