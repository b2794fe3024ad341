/*
 * Runs the account flows of an SDK: email and username registration, password change and email
 * reset, account login, guest quick login, random account suggestions and captcha images. Each
 * public method first checks its input locally and reports any problem through the callback with
 * code "-1" before any request is made. It then builds a signature from the app secret plus
 * key/value pairs, takes its uppercase MD5 and calls JallaRenHttpsApi, reading the JSON reply's
 * "status" flag. Login is a chain: startLogin or startQuickLogin gets a code, getTokenByCode swaps
 * it for a token, and getUserInfoByToken finishes by updating JallaRenStatus and notifying
 * listeners. The uuid field links getPicCodeCtrl to the email registration calls, and the tourist
 * fields let onRequestPermissionsResult resume a paused guest login.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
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
import com.jallaren.views.JallaRenLoginToast;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide controller reached through instance(); the instance fields below carry state from
 * one call to the next, so every caller must use the same object.
 */
public class JallaRenLoginController {
    /**
     * Public and non-final; instance() creates an object only while this field is null and
     * otherwise returns whatever it holds.
     */
    public static JallaRenLoginController loginController;

    public static JallaRenLoginController instance() {
        // Lazy creation on first use: later calls get the same object, so uuid and the tourist
        // fields persist between screens.
        if (loginController == null) loginController = new JallaRenLoginController();
        return loginController;
    }

    /**
     * Returns true only when every character is an ASCII letter or digit; e.g. "user01" passes,
     * while "user_01" fails at '_' and accented letters also fail. An empty string returns true
     * because the loop never runs, so callers must reject empty names first.
     */
    private boolean isValidUsername(String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set only by getPicCodeCtrl and sent with both email registration calls, which tie the typed
     * captcha to this value; each new image request replaces it, so the captcha must come from the
     * most recent image.
     */
    private String uuid = "";       // 注册的时候图形验证码

    /**
     * Set by most public methods; onRequestPermissionsResult has no Activity argument and uses
     * this one to save the image and continue the login.
     */
    private Activity currentActivity;    // 保存账号图片的时候使用到
    /**
     * Guest username, password and code from the latest quick-login reply, kept so a login paused
     * for a storage permission prompt can resume later.
     */
    private String touristUserName;
    private String touristPassWord;
    private String touristCode;
    /**
     * Callback of the latest startQuickLogin call; a newer quick login replaces it, and the
     * resumed login then reports to the newer caller.
     */
    private JallaRenCommonCallBack touristCommonCallBack;

    // 调用获取图形验证码的接口
    public void getPicCodeCtrl(Activity activity, JallaRenCommonCallBack commonCallBack) {
        // A fresh random UUID for every image request; it is stored before the request goes out,
        // so a registration sent later carries the id of the image the user last saw.
        uuid = UUID.randomUUID().toString();
        JallaRenHttpsApi.getInstance().jallarenGetCodeImage(activity, JallaRenAppInfo.getAppId(activity), uuid, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                // A null result means the request itself failed, so the callback gets the
                // localized network error; every failure in this method uses code "-2".
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // optBoolean yields false when "status" is missing or not a boolean, so
                        // such replies go to the failure branch, where optString gives "" if there
                        // is no "message".
                        if (object.optBoolean("status")) {
                            // The reply's "data" object is handed on unchanged; optJSONObject
                            // returns null when it is missing.
                            commonCallBack.onSuccess(object.optJSONObject("data"));
                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the reply is not valid JSON; the message doubles as the
                        // detail text.
                        commonCallBack.onFailed("-2", "getCodeImage json error", "getCodeImage json error");
                    }
                }
            }
        });
    }

    // 登陆成功之后调用获取用户信息
    private void getUserInfoByToken(Activity activity, String pUserName, String pPassWord, String token, JallaRenCommonCallBack commonCallBack) {
        // Last step of the login chain; every failure here uses code "-4", which tells the caller
        // the token was issued but the user lookup failed.
        JallaRenHttpsApi.getInstance().getUserInfoByToken(activity, token, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-4", JallaRenRes.getString(activity, "jallaren_error_net"), "-4");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // optString returns "" for a missing email, which is replaced by "0",
                            // so the stored record and the callback's "email" are never empty.
                            String email = object.optJSONObject("data").optString("email");
                            if (email.length() == 0) email = "0";

                            // 保存用户信息到用户记录中去
                            JallaRenUserDBManager.getInstance().addUserInfo(pUserName, pPassWord, "0", email);
                            // The shared status is updated before any callback fires, so code run
                            // from the callbacks below already sees the new user id and name.
                            JallaRenStatus.instance().userid = object.optJSONObject("data").optString("id");
                            JallaRenStatus.instance().username = object.optJSONObject("data").optString("username");

                            // Response object: username_s is the server's name, username_l the
                            // name the caller passed in, password the caller's value.
                            JSONObject rsp = new JSONObject();
                            rsp.put("userid", object.optJSONObject("data").optString("id"));
                            rsp.put("username_s", object.optJSONObject("data").optString("username"));
                            rsp.put("createDate", object.optJSONObject("data").optString("createDate"));
                            rsp.put("password", pPassWord);
                            rsp.put("email", email);
                            rsp.put("username_l", pUserName);

                            // The caller's callback runs first, then the SDK listener, then the
                            // UI-thread work and analytics, all before this result method returns.
                            commonCallBack.onSuccess(rsp);

                            // The SDK-wide listener gets the server user id and the access token
                            // from getTokenByCode.
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onLoginSuccess(object.optJSONObject("data").optString("id"), token);
                            // 判断是否绑定了tiktok id，如果返回不为空，则绑定了tiktok id
                            if (JallaRenUtils.checkEmpty(object.optJSONObject("data").optString("tiktok_id"))) {
                                JallaRenStatus.instance().isBindTiktok = false;
                            } else {
                                JallaRenStatus.instance().isBindTiktok = true;
                            }
                            // 这里判断账号是否绑定了第三方平台的账号或者游客账号
                            if (object.optJSONObject("data").optString("plat_id").equals("0") || object.optJSONObject("data").optString("plat_id").equals("3")) {
                                // A plat_id of "0" or "3" counts as unbound; any other value,
                                // including "" when the key is missing, sets the flag to true.
                                JallaRenStatus.instance().isBindThirdPlatformAccount = false;
                            } else {
                                JallaRenStatus.instance().isBindThirdPlatformAccount = true;
                            }

                            // Posted to the UI thread of JallaRenStatus.mainActivity rather than
                            // the activity passed in, so mainActivity must be set before any login
                            // finishes or this line throws.
                            JallaRenStatus.instance().mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("kxd", "登陆后调用谷歌补单接口");

                                    // 登陆成功，初始化谷歌支付，并调用补单接口
                                    JallaRenGooglePayCtrl.instance().initGoogle(JallaRenStatus.instance().mainActivity);
                                    // Runs after initGoogle in the same Runnable, so the order
                                    // lookup for this user id always follows Google pay setup.
                                    JallaRenGooglePayCtrl.instance().selectOrder(object.optJSONObject("data").optString("id"));

                                    // The welcome toast appears only when the host has enabled
                                    // bShowLoginSuccessToast; it shows the name the caller passed,
                                    // not the server's.
                                    if (JallaRenStatus.instance().bShowLoginSuccessToast) {
                                        JallaRenLoginToast loginToast = new JallaRenLoginToast(JallaRenStatus.instance().mainActivity, pUserName);
                                        loginToast.show();
                                    }
                                }
                            });

                            // 登陆成功之后，调用AF，Firebase，FB事件
                            JallaRenAppsFlyerCtrl.instance().afEventLogin(activity, object.optJSONObject("data").optString("username"));
                            // AppsFlyer, Firebase and Facebook each receive the server's username,
                            // on the thread that delivered this result.
                            JallaRenFirebaseCtrl.instance().firebaseEventLogin(activity, object.optJSONObject("data").optString("username"));
                            JallaRenFbEventCtrl.instance().fbEventLogin(activity, object.optJSONObject("data").optString("username"));
                            // 如果是注册的时候，登陆成功了，需要将注册事件通知给相应的平台
                            if (JallaRenStatus.instance().isRegister) {
                                // isRegister is set by the register calls and by a new guest; in
                                // this class only the returning-guest branch of startQuickLogin
                                // clears it, so after a registration these events repeat on later
                                // logins until something resets the flag.
                                JallaRenAppsFlyerCtrl.instance().afEventRegister(activity, object.optJSONObject("data").optString("username"));
                                JallaRenFirebaseCtrl.instance().firebaseEventRegister(activity, object.optJSONObject("data").optString("username"));
                                JallaRenFbEventCtrl.instance().fbEventRegister(activity, object.optJSONObject("data").optString("username"));
                            }

                            // 登陆成功后需要回调拓展插件的登陆接口
                            JallaRenExtendsApi.instance().doExtendsLoginSuccess(object.optJSONObject("data").optString("id"), object.optJSONObject("data").optString("username"));

                            // 登陆成功后需要登录AIHelp客服
                            JallaRenAiHelperCtrl.instance().loginAiHelper(object.optJSONObject("data").optString("id"));

                        } else {
                            // Server refused the token; its message is passed on with code "-4".
                            commonCallBack.onFailed("-4", object.optString("message"), "-4");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable user-info reply; no status fields or listeners have been
                        // touched at this point.
                        commonCallBack.onFailed("-4", "user json error", "user json error");
                    }
                }
            }
        });
    }

    // 发送注册的验证码
    public void sendEmailRegisterCodeCtrl(Activity activity, String email, String codeType, JallaRenStrCallBack codeCallBack) {
        // Stored only for onRequestPermissionsResult; this method does not use it again.
        currentActivity = activity;
        // Only emptiness is checked; the email's format is left to the server.
        if (email.length() == 0) {
            codeCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_email"), "-1");
            return;
        }
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "email" + email + "type" + codeType;
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        // codeType is forwarded unchanged and is part of the signature, so the same value must
        // reach the request and the sign.
        JallaRenHttpsApi.getInstance().jallarenSendCode(activity, email, codeType, hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    codeCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // Success carries no payload; the caller only learns that the code was
                            // sent.
                            codeCallBack.onSuccess(null);
                        } else {
                            codeCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        codeCallBack.onFailed("-2", "get code json error", "get code json error");
                    }
                }
            }
        });
    }

    // 注册
    public void startEmailRegisterCtrl(Activity activity, String email, String code, String newPwd, String confirmPwd, String captcha, boolean policyStatus, JallaRenRegisterCallBack registerCallBack) {
        // The checks run in a fixed order and stop at the first failure, so an empty email is
        // reported before any password problem, and the policy check comes last.
        currentActivity = activity;
        if (email.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_email"), "-1");
            return;
        }
        if (newPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (confirmPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_diff"), "-1");
            return;
        }
        // Allowed length is 6 to 20 inclusive; e.g. "abc" (3) and a 21-character password both get
        // the same too-short message.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }
        if (code.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_code"), "-1");
            return;
        }
        // The policy box is checked only after all fields pass, so field errors always show first.
        if (!policyStatus) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_policy_disagreed_tips"), "-1");
            return;
        }

        // The password is hashed before it enters the signature, so the sign holds the hash; the
        // code, captcha and uuid are sent but not signed.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "email" + email + "password" + JallaRenMD5.upperCaseMd5(newPwd);
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        // Sends the uuid from the last getPicCodeCtrl call, so that call should run before this
        // one for the captcha to match.
        JallaRenHttpsApi.getInstance().jallarenEmailRegister(activity, email, code, captcha, JallaRenMD5.upperCaseMd5(newPwd), JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getBundleId(activity), uuid, hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    registerCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // Registration does not log in; isRegister, set just after, makes the
                            // next successful login in getUserInfoByToken also send register
                            // events.
                            registerCallBack.onSuccess(null);
                            JallaRenStatus.instance().isRegister = true;
                            // Records the registration type label for the email path in the shared
                            // status.
                            JallaRenStatus.instance().sdkUserRegType = "邮箱";

                        } else {
                            registerCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        registerCallBack.onFailed("-2", "register json error", "register json error");
                    }
                }
            }
        });
    }

    // 注册
    public void startEmailRegisterCtrlWithoutCode(Activity activity, String email, String newPwd, String confirmPwd, String captcha, boolean policyStatus, JallaRenRegisterCallBack registerCallBack) {
        // Same as startEmailRegisterCtrl except that there is no verification code: it is not
        // checked and is sent as "".
        currentActivity = activity;
        if (email.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_email"), "-1");
            return;
        }
        if (newPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (confirmPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_diff"), "-1");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }
        if (!policyStatus) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_policy_disagreed_tips"), "-1");
            return;
        }

        // The signature is built exactly as for the coded email registration, since the code is
        // never one of the signed fields.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "email" + email + "password" + JallaRenMD5.upperCaseMd5(newPwd);
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        JallaRenHttpsApi.getInstance().jallarenEmailRegister(activity, email, "", captcha, JallaRenMD5.upperCaseMd5(newPwd), JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getBundleId(activity), uuid, hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    registerCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            registerCallBack.onSuccess(null);
                            JallaRenStatus.instance().isRegister = true;
                            JallaRenStatus.instance().sdkUserRegType = "邮箱";

                        } else {
                            registerCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        registerCallBack.onFailed("-2", "register json error", "register json error");
                    }
                }
            }
        });
    }

    // 修改游戏内部账号的密码
    public void starChangePwdCtrl(Activity activity, String account, String oldPwd, String newPwd, String confirmPwd, JallaRenCommonCallBack commonCallBack) {
        // Changes the password of a username account; the username checks come only after all
        // password fields are present and match.
        currentActivity = activity;
        if (account.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_account"), "-1");
            return;
        }
        if (oldPwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (confirmPwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (newPwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_new_password_diff"), "-1");
            return;
        }

        // 判断用户注册名里面有没有星号@符号，如果有，就提示说注册账户不能包含特殊符号
        if (!isValidUsername(account)) {
            // Rejects any character outside A-Z, a-z and 0-9, so e.g. "player_1" or "ab.cd12" fail
            // here.
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_username_have_wrong_element"), "-1");
            return;
        }

        // 判断用户注册名的字符长度
        if (account.length() < 6 || account.length() > 20) {
            // Usernames must be 6 to 20 characters; e.g. "abc12" (5) fails.
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_username_length_too_short"), "-1");
            return;
        }

        // 判断密码字符长度
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }
        // 判断密码字符长度
        if (confirmPwd.length() < 6 || confirmPwd.length() > 20) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }

        // Signs all three hashed passwords plus the username, keys in ascending order as in the
        // other methods.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "newpwd" + JallaRenMD5.upperCaseMd5(newPwd) + "newpwd2" + JallaRenMD5.upperCaseMd5(confirmPwd) + "oldpwd" + JallaRenMD5.upperCaseMd5(oldPwd) + "username" + account;
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        // The request carries MD5 hashes of the old, new and confirm passwords, not the typed
        // text.
        JallaRenHttpsApi.getInstance().jallarenChangePwd(activity, account, JallaRenMD5.upperCaseMd5(oldPwd), JallaRenMD5.upperCaseMd5(newPwd), JallaRenMD5.upperCaseMd5(confirmPwd), JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getAppId(activity), hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            commonCallBack.onSuccess(null);
                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2", "change password json error", "change password json error");
                    }
                }
            }
        });
    }

    /**
     * Resets an account password using an emailed code; the code is checked only after the
     * password fields, and the signature covers code, email and the new password hash but not the
     * confirm field.
     */
    public void starChangePwdByEmailCtrl(Activity activity, String email, String code, String newPwd, String confirmPwd, JallaRenCommonCallBack commonCallBack) {
        currentActivity = activity;
        if (email.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_email"), "-1");
            return;
        }
        if (newPwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (confirmPwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_new_password_diff"), "-1");
            return;
        }

        // 判断密码字符长度
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }
        // 判断密码字符长度
        if (confirmPwd.length() < 6 || confirmPwd.length() > 20) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }

        if (code.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_code"), "-1");
            return;
        }

        // Key order app_id, code, email, newpwd keeps the ascending order the other signatures
        // use.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "code" + code + "email" + email + "newpwd" + JallaRenMD5.upperCaseMd5(newPwd);
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        // Only the new password's hash is sent; confirmPwd is used for the local match check
        // alone.
        JallaRenHttpsApi.getInstance().jallarenChangePwdByEmail(activity, email, code, JallaRenMD5.upperCaseMd5(newPwd), JallaRenAppInfo.getAppId(activity), hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            commonCallBack.onSuccess(null);
                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2", "change password json error", "change password json error");
                    }
                }
            }
        });
    }

    // 登陆
    public void startLogin(Activity activity, String username, String pwd, JallaRenCommonCallBack commonCallBack) {
        // First step of the account login chain: exchanges credentials for a one-time code, then
        // hands off to getTokenByCode.
        currentActivity = activity;
        if (username.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_account"), "-1");
            return;
        }
        if (pwd.length() == 0) {
            commonCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        String finalpwd = "";
        // Length alone decides: a 32-character input is sent as given, anything else is hashed,
        // e.g. "secret12" becomes its 32-character uppercase MD5. Passwords registered here are
        // capped at 20 characters, so a 32-character value is taken to be a hash already.
        if (pwd.length() == 32) {
            finalpwd = pwd;
        } else {
            finalpwd = JallaRenMD5.upperCaseMd5(pwd);
        }
        // Signs the password value actually sent (finalpwd) and the username, keys in ascending
        // order.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "password" + finalpwd + "username" + username;
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        JallaRenHttpsApi.getInstance().jallarenGetLoginCode(activity, username, finalpwd, JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getBundleId(activity), hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // Passes on the caller's pwd, not finalpwd, so getUserInfoByToken
                            // stores and returns what the caller gave.
                            getTokenByCode(activity, username, pwd, object.optJSONObject("data").optString("code"), commonCallBack);
                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2", "code json error", "code json error");
                    }
                }
            }
        });
    }

    // 调用拿token的接口
    public void getTokenByCode(Activity activity, String pUserName, String pPassWord, String code, JallaRenCommonCallBack commonCallBack) {
        // Second step of both login chains; failures here use code "-3" so callers can tell which
        // stage broke.
        currentActivity = activity;
        // Unlike the other requests this one sends the app secret itself along with the SDK
        // version text from resources, and it has no signature.
        JallaRenHttpsApi.getInstance().getTokenByCode(activity, code, JallaRenRes.getString(activity, "jallaren_sdk_version"), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getAppSecret(activity), new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-3", JallaRenRes.getString(activity, "jallaren_error_net"), "-3");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // On success the chain moves on to getUserInfoByToken with the access
                            // token from "data".
                            getUserInfoByToken(activity, pUserName, pPassWord, object.optJSONObject("data").optString("access_token"), commonCallBack);
                        } else {
                            commonCallBack.onFailed("-3", object.optString("message"), "-3");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-3", "token json error", "token json error");
                    }
                }
            }
        });
    }

    // 调用游客登录接口
    public void startQuickLogin(Activity activity, JallaRenCommonCallBack commonCallBack) {
        // The callback is kept in a field because a new guest's login may be resumed later from
        // onRequestPermissionsResult.
        currentActivity = activity;
        touristCommonCallBack = commonCallBack;

        // The guest signature covers only app and device fields, so the same device signs the same
        // way each time.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity);
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        JallaRenHttpsApi.getInstance().jallarenQuickLogin(activity, hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            // Saved before the isNew branch so a permission prompt raised below
                            // can later continue with these credentials.
                            touristUserName = object.optJSONObject("data").optString("username");
                            touristPassWord = object.optJSONObject("data").optString("password");
                            touristCode = object.optJSONObject("data").optString("code");

                            // isNew decides whether this guest counts as a registration and
                            // whether the credential image step runs before the login goes on.
                            if (object.optJSONObject("data").optBoolean("isNew")) {
                                JallaRenStatus.instance().isRegister = true;
                                JallaRenStatus.instance().sdkUserRegType = "游客";

                                // retrieve adjust event token from juhe_config.xml
                                String eventToken = JallaRenXmlTools.readXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Register_Guest");

                                // The Adjust event is sent only when the config file supplies a
                                // token for it.
                                if(!JallaRenUtils.checkEmpty(eventToken)) {
                                    // 上报Adjust事件：游客注册成功
                                    JallaRenAdjustCtrl.instance().pushAdjustEvent(activity, eventToken);
                                }

                                // The permission check, dialog and toast touch the UI, so they are
                                // posted to this activity's UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With bSaveAccountPic off, no image is saved and the
                                        // login goes straight on.
                                        if (JallaRenStatus.instance().bSaveAccountPic) {
                                            final String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                            // Only the first permission returned by
                                            // getStoragePermisssion decides whether the prompt is
                                            // needed.
                                            if (ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                                Log.d("kxd", "!!!!!!!!!!!!!!!!!!!!!!");
                                                // The login pauses here: getTokenByCode is not
                                                // called on this path, and it resumes only when the
                                                // host activity forwards the permission result to
                                                // onRequestPermissionsResult.
                                                JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
                                                    @Override
                                                    public void onClicked(int index) {
                                                        ActivityCompat.requestPermissions(activity, save_permissions, JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW);
                                                    }
                                                });
                                            } else {
                                                Log.d("kxd", "----------------");
                                                // 保存游客账号密码图片
                                                JallaRenPicTool.createPic(activity, JallaRenRes.getString(activity, "jallaren_quick_login"), object.optJSONObject("data").optString("username"), object.optJSONObject("data").optString("password"));
                                                // The image is saved before the login goes on, so
                                                // the toast appears before the login result arrives.
                                                JallaRenToast.showMsg(activity.getApplicationContext(), JallaRenRes.getString(activity, "jallaren_register") + JallaRenRes.getString(activity, "jallaren_pic_save_success"));

                                                getTokenByCode(activity, object.optJSONObject("data").optString("username"), object.optJSONObject("data").optString("password"), object.optJSONObject("data").optString("code"), commonCallBack);
                                            }
                                        } else {
                                            getTokenByCode(activity, object.optJSONObject("data").optString("username"), object.optJSONObject("data").optString("password"), object.optJSONObject("data").optString("code"), commonCallBack);
                                        }
                                    }
                                });

                            } else {
                                // A returning guest clears isRegister so getUserInfoByToken sends
                                // no register events for this login.
                                JallaRenStatus.instance().isRegister = false;
                                getTokenByCode(activity, object.optJSONObject("data").optString("username"), object.optJSONObject("data").optString("password"), object.optJSONObject("data").optString("code"), commonCallBack);
                            }

                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2", "quick login json error", "quick login json error");
                    }
                }
            }
        });
    }

    // 获取一个随机的账户和密码
    public void getRandomAccount(Activity activity, JallaRenCommonCallBack commonCallBack) {
        // Asks the server for a suggested username and password and returns only those two fields,
        // under the same keys, in a new JSON object.
        currentActivity = activity;
        JallaRenHttpsApi.getInstance().getRandomAccount(activity, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            JSONObject data = new JSONObject();
                            data.put("userName", object.optJSONObject("data").optString("userName"));
                            data.put("passWord", object.optJSONObject("data").optString("passWord"));
                            // The repackaged object always has both keys; optString fills in ""
                            // for a missing one.
                            commonCallBack.onSuccess(data);
                        } else {
                            commonCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2", "get random account json error", "get random account json error");
                    }
                }
            }
        });
    }

    // 注册
    public void startNormalRegisterCtrl(Activity activity, String userName, String newPwd, String confirmPwd, boolean policyStatus, JallaRenRegisterCallBack registerCallBack) {
        // Username registration: empty fields first, then password match, then the username's
        // characters and length, the password length, and last the policy box.
        currentActivity = activity;
        if (userName.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_account"), "-1");
            return;
        }
        if (newPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (confirmPwd.length() == 0) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_no_password"), "-1");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_diff"), "-1");
            return;
        }

        // 判断用户注册名里面有没有星号@符号，如果有，就提示说注册账户不能包含特殊符号
        if (!isValidUsername(userName)) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_username_have_wrong_element"), "-1");
            return;
        }

        // 判断用户注册名的字符长度
        if (userName.length() < 6 || userName.length() > 20) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_username_length_too_short"), "-1");
            return;
        }

        // 判断密码字符长度
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_password_length_too_short"), "-1");
            return;
        }
        // As in the email paths, the policy box is checked only after every field is valid.
        if (!policyStatus) {
            registerCallBack.onFailed("-1", JallaRenRes.getString(activity, "jallaren_policy_disagreed_tips"), "-1");
            return;
        }
        // Signs the hashed password and the username in ascending key order; the request body gets
        // the same hash.
        String strSign = JallaRenAppInfo.getAppSecret(activity) + "app_id" + JallaRenAppInfo.getAppId(activity) + "bundleId" + JallaRenAppInfo.getBundleId(activity) + "channel" + JallaRenAppInfo.getAppChannel(activity) + "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) + "password" + JallaRenMD5.upperCaseMd5(newPwd) + "username" + userName;
        String hhSign = JallaRenMD5.upperCaseMd5(strSign);
        JallaRenHttpsApi.getInstance().jallarenRegister(activity, userName, JallaRenMD5.upperCaseMd5(newPwd), JallaRenDeviceInfo.getDeviceID(activity), JallaRenAppInfo.getAppId(activity), JallaRenAppInfo.getBundleId(activity), hhSign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (null == result) {
                    registerCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optBoolean("status")) {
                            registerCallBack.onSuccess(null);
                            JallaRenStatus.instance().isRegister = true;
                            // Records the same registration type label as the email paths.
                            JallaRenStatus.instance().sdkUserRegType = "邮箱";

                        } else {
                            registerCallBack.onFailed("-2", object.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        registerCallBack.onFailed("-2", "register json error", "register json error");
                    }
                }
            }
        });
    }


    /**
     * Must be called by the host activity's own permission callback; only the default-login
     * request code is handled, using the Activity and guest fields stored by startQuickLogin.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd", "registerview onRequestPermissionsResult");

        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW) {
            // An empty grantResults array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 存储权限已被用户授予。将生成并保存位图。
                JallaRenPicTool.createPic(currentActivity, JallaRenRes.getString(currentActivity, "jallaren_quick_login"), touristUserName, touristPassWord);
                JallaRenToast.showMsg(currentActivity.getApplicationContext(), JallaRenRes.getString(currentActivity, "jallaren_register") + JallaRenRes.getString(currentActivity, "jallaren_pic_save_success"));
                // Resumes the paused guest login with the stored credentials and reports to the
                // stored callback.
                getTokenByCode(currentActivity, touristUserName, touristPassWord, touristCode, touristCommonCallBack);
            } else {
                // 存储权限被用户拒绝
                if (JallaRenStatus.instance().is_exit) {
                    // With is_exit set, a denial closes the activity and ends the process, so the
                    // guest login never finishes and its callback is never called.
                    currentActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    // Without is_exit the login goes on without saving the credential image.
                    getTokenByCode(currentActivity, touristUserName, touristPassWord, touristCode, touristCommonCallBack);
                }
            }
        }

    }
}
