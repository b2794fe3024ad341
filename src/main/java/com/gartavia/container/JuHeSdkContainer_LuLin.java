/*
 * Bridges the JuHe container interface onto JallaRenSDK calls. Init registers one listener, and
 * later login, logout and pay results come back through it to whichever callbacks
 * doJuHeChannelLogin and doJuHeChannelPay last stored. The user id and token captured by that
 * listener, and the role and server fields copied in doJuHeChannelSubmitGameData, are reused by
 * pay, role uploads, the user center and the extension calls, so those calls depend on login and
 * game data having arrived first. doJuHeChannelExtendsApi dispatches numeric request codes to SDK
 * features, and getIapInfo chains a server query with a store price lookup. Activity lifecycle,
 * permission, result and intent events are forwarded to the SDK.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.sdk.JallaRenSDK;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.callback.OnJuHeShiMingCallBack;
import com.gartavia.models.JuHeResModel;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that maps the JuHe container calls onto JallaRenSDK. Login, logout and pay results all
 * arrive through the one listener registered at init, so the callbacks and the login user id and
 * token are kept in fields between calls.
 */
public class JuHeSdkContainer_LuLin implements IJuHeContainer {

    /**
     * Set by both onCreate and doJuHeChannelInit, and the later call wins. It is the context for
     * every SDK call that needs an Activity, and doJuHeChannelLogin does nothing while it is null.
     */
    private Activity activity;

    /**
     * Replaced on each doJuHeChannelLogin; the init listener reports login success, login failure
     * and logout to it.
     */
    private OnJuHeChannelLoginCallback loginCallback;
    /**
     * Replaced on each doJuHeChannelPay; the init listener reports both pay outcomes to it.
     */
    private OnJuHePayCallBack payCallback;

    /**
     * Set only in onLoginSuccess and null until then; pay and the role uploads pass it on as it
     * is.
     */
    private String userid_jallaren;
    /**
     * Token from the last login, reused for the user center, notice view, binding and service
     * pages, the VIP calls and pay.
     */
    private String accesstoken_jallaren;

    /**
     * These role and server fields hold the values from the latest doJuHeChannelSubmitGameData;
     * the VIP extension codes 1012 and 1013 read them, so they stay null until game data has been
     * submitted once.
     */
    private String role_id;
    private String role_name;
    private String role_level;
    private String role_power;
    private String role_vip;
    private String server_id;
    private String server_name;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd", "channel onRequestPermissionsResult");
        JallaRenSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void doJuHeChannelInit(Activity activity, OnJuHeInitCallBack initCallback) {
        this.activity = activity;
        Log.d("kxd", "do jallaren init");
        // This listener lives for the whole session. Login and logout results go to loginCallback,
        // and pay results go to payCallback. Each field holds whatever the latest doJuHeChannelLogin
        // or doJuHeChannelPay call stored.
        JallaRenSDK.init(activity, new JallaRenSDKListener() {
            @Override
            public void onInitSuccess(JSONObject jsonObject) {
                Log.d("kxd", "onInitSuccess, jsonObject = " + jsonObject);
                // The container gets null rather than the SDK's init JSON.
                initCallback.onJuHeInitSuccess(null);
            }

            @Override
            public void onInitFailed(String code, String msg, String extra) {
                Log.d("kxd", "onInitFailed");
                initCallback.onJuHeInitFailed(code, msg, extra);
            }

            @Override
            public void onLoginSuccess(String userid, String token) {
                Log.d("kxd", "onLoginSuccess, userid = " + userid);
                userid_jallaren = userid;
                accesstoken_jallaren = token;

                // Posted to the UI thread: the user center is hidden, then shown again with the
                // new token, then the notice view is shown; the login result below is reported
                // without waiting for this to run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JallaRenSDK.hideUserCenter();
                        JallaRenSDK.showUserCenter(accesstoken_jallaren);
                        JallaRenSDK.showNoticeView(accesstoken_jallaren);
                    }
                });

                // The SDK user id fills both the user id and the username, and the device id is a
                // fixed literal rather than a value read from the device.
                JuHeChannelUserInfo info = new JuHeChannelUserInfo();
                info.setChannel_deviceid("hyglobalsdk");
                info.setChannel_token(accesstoken_jallaren);
                info.setChannel_userid(userid_jallaren);
                info.setChannel_username(userid_jallaren);

                // loginCallback is only set by doJuHeChannelLogin. A login or logout event that
                // arrives before that call throws a NullPointerException here and in onLogoutSuccess.
                loginCallback.onJuHeChannelLoginSuccess(info);
            }

            @Override
            public void onLoginFailed(String code, String msg, String extra) {
                Log.d("kxd", "onLoginFailed, s = " + code + ", s1 = " + msg);
                loginCallback.onJuHeChannelLoginFailed(code, msg, extra);
            }

            @Override
            public void onLogoutSuccess() {
                Log.d("kxd", "onLogoutSuccess");
                // Logout goes to the login callback with a fixed message; no OnJuHeLogoutCallBack
                // is involved.
                loginCallback.onJuHeChannelLogoutSuccess("channel hyglobalsdk logout");
            }

            @Override
            public void onPaySuccess() {
                Log.d("kxd", "onPaySuccess");
                // Pay events that arrive before any doJuHeChannelPay call find payCallback null
                // and are dropped.
                if (payCallback != null) {
                    payCallback.onJuHePaySuccess("success");
                }
            }

            @Override
            public void onPayFailed(String code, String msg, String extra) {
                Log.d("kxd", "onPayFailed, s = " + code + ", s1 = " + msg);
                if (payCallback != null) {
                    payCallback.onJuHePayFailed(code, msg, extra);
                }
            }
        });

        Log.d("kxd", "do jallaren init 11111111111");
    }

    @Override
    public void doJuHeChannelLogin(OnJuHeChannelLoginCallback loginCallback) {
        // Returns without calling loginCallback if neither onCreate nor init has stored the
        // activity.
        if (activity == null) return;
        Log.d("kxd", "do jallaren login");
        // Stored before login starts so the init listener can reach it when the result arrives.
        this.loginCallback = loginCallback;
        JallaRenSDK.login();
    }

    @Override
    public void doJuHeChannelPay(final JuHePayInfo info, final OnJuHePayCallBack payCallback) {
        Log.d("kxd", "do jallaren Pay, pid = " + info.getProductId());
        this.payCallback = payCallback;
        // The JuHe order id fills two argument positions; the user id and token come from the last
        // onLoginSuccess and are null if no login has happened.
        JallaRenSDK.pay(userid_jallaren, accesstoken_jallaren, info.getJuHeOrderId(), info.getProductName(), info.getProductId(), info.getProductPrice(), info.getJuHeOrderId(), info.getServerId(), info.getServerName(), info.getRoleId(), info.getRoleName(), info.getRoleLevel());
    }

    @Override
    public void doJuHeChannelSwitchAccount(OnJuHeLogoutCallBack cb) {
        Log.d("kxd", "do jallaren switch");
        // cb is never called here; the logout result arrives through the init listener's
        // onLogoutSuccess and goes to loginCallback instead.
        JallaRenSDK.logout();
    }

    @Override
    public void doJuHeChannelSubmitGameData(JuHeGameData info, String type) {
        Log.d("kxd", "do jallaren SubmitGameData " + type);
        Log.d("kxd", "do jallaren SubmitGameData role_id==" + info.getRoleId() + "/n"
                + "role_name==" + info.getRoleName() + "/n"
                + "server_id==" + info.getServerId() + "/n"
                + "server_name==" + info.getServerName() + "/n"
                + "role_level==" + info.getRoleLevel() + "/n"
                + "role_vip==" + info.getRoleVip() + "/n"
                + "role_power==" + info.getRolePower() + "/n"

        );
        // The fields are overwritten before the type check, so a submit with any type still
        // updates the state later read by the VIP extension calls.
        role_id = info.getRoleId();
        role_name = info.getRoleName();
        role_level = info.getRoleLevel();
        server_id = info.getServerId();
        server_name = info.getServerName();
        role_vip = info.getRoleVip();
        role_power = info.getRolePower();

        // Only these three types upload anything; any other type just stores the fields, and a
        // null type throws NullPointerException at equals.
        if (type.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
            JallaRenSDK.uploadRoleCreate(userid_jallaren, info.getRoleId(), info.getRoleName(),
                    info.getRoleLevel(), info.getServerId(), info.getServerName(), info.getRoleCreateTime(), null);
        } else if (type.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
            JallaRenSDK.uploadRoleLevelUp(userid_jallaren, info.getRoleId(), info.getRoleName(),
                    info.getRoleLevel(), info.getServerId(), info.getServerName(), info.getRoleCreateTime(), null);
        } else if (type.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
            // Only the role login upload also sends the VIP level and power.
            JallaRenSDK.uploadRoleLogin(userid_jallaren, info.getRoleId(), info.getRoleName(),
                    info.getRoleLevel(), info.getServerId(), info.getServerName(), info.getRoleCreateTime(), info.getRoleVip(), info.getRolePower(), null);
        }
    }

    @Override
    public void doJuHeChannelChooseServer(String paraInfo, OnJuHeChannelLoginCallback cb) {

    }

    @Override
    public void doJuHeChannelAppExit(OnJuHeAppExitCallBack cb) {
        // Calls the game's exit callback at once, with no channel exit step.
        cb.JuHeGameExit();
    }

    @Override
    public String getJuHeChannelSdkVersion() {
        // Fixed version string reported for the channel SDK.
        return "2.1.2";
    }

    @Override
    public void doJuHeChannelShowGameCenter() {
        // Uses the stored token, which is null before the first login.
        JallaRenSDK.openUserCenter(activity, accesstoken_jallaren);
    }

    @Override
    public void doJuHeChannelExtendsApi(int paraType, JSONObject paraInfo, final JuHeCommonCb cb) {
        // Unknown codes fall to default and never call cb; codes 1010, 1022 and 1023 also return
        // without calling it.
        switch (paraType) {
            case 1018: {
                // Code 1018 answers synchronously from isBindTiktok with "bind" or "not bind".
                if (JallaRenTiktokApi.instance().isBindTiktok()) {
                    cb.onJuHeSuccess("bind");
                } else {
                    cb.onJuHeFail("not bind");
                }
            }
                break;

            case 1019: {
                // Code 1019 starts an auth flow whose result arrives later; cb gets only fixed
                // strings and the SDK's string, code and message are dropped.
                JallaRenTiktokApi.instance().startTiktokAuthForGame(activity,
                        accesstoken_jallaren,
                        new JallaRenStrCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                cb.onJuHeSuccess("bind success");
                            }

                            @Override
                            public void onFailed(String code, String msg, String extra) {
                                cb.onJuHeFail("bind fail");
                            }
                        });
            }
            break;

            case 1010: {
                // Code 1010 passes paraInfo through unchanged as the event payload.
                JallaRenSDK.customEvent(activity, paraInfo);
            }
            break;

            case 1013: {
                // Code 1013 uses the stored server and role ids; on success the returned JSON is
                // discarded and cb gets null.
                JallaRenVIPInfoCtrl.instance().getVipStatus(activity, accesstoken_jallaren, server_id, role_id,
                        new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                cb.onJuHeSuccess(null);
                            }

                            @Override
                            public void onFailed(String code, String msg, String extra) {
                                cb.onJuHeFail(msg);
                            }
                        });
            }
            break;

            case 1012: {
                // Code 1012 mixes stored role data with vip_level and score from paraInfo;
                // optString yields an empty string when a key is missing.
                JallaRenVIPInfoCtrl.instance().showVIPInfoDialog(activity, accesstoken_jallaren,
                        server_id, server_name, role_id, role_name, role_level,
                        paraInfo.optString("vip_level"), paraInfo.optString("score"),
                        new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                cb.onJuHeSuccess(null);
                            }

                            @Override
                            public void onFailed(String code, String msg, String extra) {
                                cb.onJuHeFail(msg);
                            }
                        });
            }
            break;

            case 1022: {
                JallaRenSDK.jumpToBindPage(activity, accesstoken_jallaren);
            }
            break;

            case 1021: {
                // The reverse of 1018: success means no third-party account is bound and failure
                // means one is.
                if (!JallaRenStatus.instance().isBindThirdPlatformAccount) {
                    cb.onJuHeSuccess("unbind");
                } else {
                    cb.onJuHeFail("bind");
                }
            }
            break;

            case 1023: {
                JallaRenSDK.jumpToCustomService(activity, accesstoken_jallaren);
            }
            break;

            case 1020:{
                // Code 1020 returns at once; getIapInfo calls cb later from its network and store
                // callbacks.
                getIapInfo(paraInfo, cb);
            }
            break;

            case 1001:
                // Code 1001 shares the fb_share_url value, an empty string if that key is missing,
                // and passes the SDK's failure message to cb.
                JallaRenSDK.fbShare(activity, paraInfo.optString("fb_share_url"), new JallaRenShareCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        cb.onJuHeSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String msg, String extra) {
                        cb.onJuHeFail(msg);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void doJuHeChannelShowFloat(Activity activity) {
        Log.d("kxd", "do jallaren doChannelShowFloat2");
    }

    @Override
    public void doJuHeChannelShiMing(int isCached, OnJuHeShiMingCallBack cb) {
        Log.d("kxd", "ShiMing start");
    }


    /**
     * ****** activitylife use this *********
     */

    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook below hands the same Activity to the matching JallaRenSDK method;
        // onBackPressed does nothing.
        JallaRenSDK.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        JallaRenSDK.onResume(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        JallaRenSDK.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        JallaRenSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        JallaRenSDK.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        JallaRenSDK.onRestart(activity);
    }

    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        // Returns true for every key event and passes none of them to the SDK.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JallaRenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        // Storing the activity here lets doJuHeChannelLogin proceed even when init has not stored
        // it yet.
        this.activity = activity;
        JallaRenSDK.onCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        JallaRenSDK.onNewIntent(intent);
        // Also forwarded to the JallaRenTiktokApi instance used by codes 1018 and 1019.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }


    // **** use hide float ******
    @Override
    public void doJuHeChannelHideFloat() {
        Log.d("kxd", "do jallaren doChannelHideFloat");
    }

    @Override
    public void doJuHeChannelShowFloat() {
        Log.d("kxd", "do jallaren doChannelShowFloat1");
    }


    /**
     * Joins the "ProductIds" array into a comma list, posts it with the package id to queryJifei,
     * reads the response's "data" object whose values are store product ids, asks getGoogleIapInfo
     * for those ids, then answers with a JSON object keyed by the data keys. Example: ProductIds
     * ["a","b"] sends "a,b"; data {"a":"p1"} with store info {"p1":{...}} yields {"a":{...}}.
     */
    private void getIapInfo(JSONObject paramJson, final JuHeCommonCb cb) {
        JSONArray id_array = paramJson.optJSONArray("ProductIds");

        String paramstr = "";
        for (int i = 0; i < id_array.length(); i++) {
            paramstr += id_array.optString(i);
            // The comma goes only between items, so ["a","b","c"] gives "a,b,c" and a single item
            // gives no comma.
            if (i != id_array.length() - 1) {
                paramstr += ",";
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("package_id", JuHeUtils.getJuHePackageId(activity));
        map.put("jifei", paramstr);
        String formParams = JuHeWebParamsTools.paramEncode(map);
        String url = JuHeConstants.SJJH_SERVER_URL + "/Api/Query/queryJifei";
        JuHeWebAction.getInstance().doJuHePostAction(url,
                formParams,
                new JuHeWebResult() {
                    @Override
                    public void resultJuHe(String result) {
                        // A null result is reported as a weak network, using the localized
                        // "juhe_network_weak" string.
                        if (result == null) {
                            cb.onJuHeFail(JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"));
                            return;
                        }
                        // 解析json
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing or non-object "data" throws JSONException, which reaches
                            // the outer catch and fails with "JSONException1".
                            final JSONObject data = json.getJSONObject("data");

                            /**
                             * 初始化列表，并循环获取数据
                             */
                            List<String> productIds = new ArrayList<>();
                            // Every value is added in key order, so two keys mapping to the same
                            // store id add that id twice.
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                Object value = data.get(key);
                                Log.d("kxd","Key: " + key + ", Value: " + value.toString());
                                productIds.add(value.toString());
                            }

                            JallaRenSDK.getGoogleIapInfo(activity, productIds, new JallaRenCommonCallBack() {
                                @Override
                                public void onSuccess(JSONObject iapinfo) {
                                    Log.d("kxd","getGoogleIapInfo = " + iapinfo);
                                    JSONObject infoByKey = new JSONObject();
                                    // Iterates data again rather than productIds so each entry is
                                    // keyed by the server key; optJSONObject yields null for ids
                                    // missing from iapinfo, and JSONObject.put with a null value
                                    // leaves that key out of the result.
                                    Iterator<String> keys = data.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        try {
                                            Object value = data.get(key);
                                            Log.d("kxd","Key: " + key + ", Value: " + value.toString() + ", info: " + iapinfo.optJSONObject(value.toString()));
                                            infoByKey.put(key, iapinfo.optJSONObject(value.toString()));
                                        } catch (JSONException e) {
                                            cb.onJuHeFail("JSONException2");
                                        }
                                    }
                                    cb.onJuHeSuccess(infoByKey.toString());
                                }

                                @Override
                                public void onFailed(String code, String msg, String extra) {
                                    cb.onJuHeFail(msg);
                                }
                            });

                        } catch (JSONException e) {
                            cb.onJuHeFail("JSONException1");
                            return;
                        }
                    }
                });
    }

}
