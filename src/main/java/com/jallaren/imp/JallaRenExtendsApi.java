/*
 * Forwards SDK calls to an optional channel implementation of IExtends, which the first instance()
 * call loads by reflection from the class named "JallaRenExtendsApi_" plus the channel name. If
 * that class is missing or can't be built, iExtends stays null and the methods return without
 * effect; two exceptions are doExtendsInit, which still reports success with an empty string, and
 * getExtendsSdkVersion, which returns "". Most calls also need an Activity remembered from
 * doExtendsInit or onCreate, and they do nothing until one is set. Init, login, login success, pay
 * and role upload are posted to that Activity's UI thread, while the rest run on the caller's
 * thread.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;

import org.json.JSONObject;

public class JallaRenExtendsApi {
    public static JallaRenExtendsApi extendsApi;
    /**
     * Last activity given to doExtendsInit or onCreate; its UI thread runs the posted calls.
     */
    private Activity activity;
    /**
     * Static and set only inside instance(); null means no channel implementation was loaded.
     */
    private static IExtends iExtends;

    private JallaRenExtendsApi() {

    }

    public static JallaRenExtendsApi instance() {
        if (extendsApi == null) {
            extendsApi = new JallaRenExtendsApi();
            // With this fixed name the class looked up is
            // com.jallaren.imp.JallaRenExtendsApi_Third.
            String channel_name = "Third";
            Log.d("kxd","channel_name = "+channel_name);
            String extendsPath = "com.jallaren.imp.JallaRenExtendsApi_"+channel_name;
            try {
                Class<?> extendsClass = Class.forName(extendsPath);
                try {
                    // The class needs an accessible no-argument constructor; when construction
                    // fails, iExtends stays null.
                    iExtends = (IExtends)extendsClass.newInstance();
                } catch (InstantiationException e) {
                    iExtends = null;
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    iExtends = null;
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    iExtends = null;
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                iExtends = null;
            }

        }
        return extendsApi;
    }

    /**
     * Needs no activity, so it can run from Application.attachBaseContext before any activity
     * exists.
     */
    public void attachBaseContext(Context base) {
        if (iExtends == null) return;
        iExtends.attachBaseContext(base);
    }

    public void doExtendsAction(String actionType, JSONObject jsonObject, JallaRenCommonCallBack commonCallBack) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.doExtendsAction(actionType, jsonObject, commonCallBack);
    }

    public void doExtendsInit(Activity activity, final JallaRenStrCallBack initCallback) {
        // Without a channel, init is reported as finished at once, so code waiting on the callback
        // still goes on.
        if (iExtends == null) {
            Log.d("kxd","doExtendsInit, null");
            initCallback.onSuccess("");
            return;
        }
        // Stored before the null check, so passing null clears the stored activity and turns off
        // the activity-gated calls.
        this.activity = activity;
        if (activity == null) return;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Receives the method's own activity argument; calling initCallback is left to the
                // implementation.
                iExtends.doExtendsInit(activity, initCallback);
            }
        });

    }

    public void doExtendsLogin(final JallaRenCommonCallBack loginCallback) {
        if (iExtends == null) return;
        if (activity == null) return;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsLogin( loginCallback);
            }
        });
    }

    public void doExtendsLoginSuccess(final String userid, final String username) {
        if (iExtends == null) return;
        if (activity == null) return;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsLoginSuccess(userid, username);
            }
        });
    }

    public void doExtendsPay(final String userid, final String token, final String orderId, final String productName, final String productId, final String amount, final String ext, final String serverId, final String serverName, final String roleId, final String roleName, final String roleLevel ) {
        if (iExtends == null) return;
        if (activity == null) return;
        // The arguments are final so the posted Runnable can capture them; the forward happens
        // later on the UI thread, after this method has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsPay( userid,  token,  orderId,  productName,  productId,  amount,  ext,  serverId,  serverName,  roleId, roleName,  roleLevel);
            }
        });
    }

    public void doExtendsUploadRoleInfo(final int type, final String userid, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final String roleCreateTime) {
        if (iExtends == null) return;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iExtends.doExtendsUploadRoleInfo( type,  userid,  roleId,  roleName,  roleLevel,  serverId,  serverName,  roleCreateTime);
            }
        });
    }

    /**
     * 获取第三方sdk版本号
     */
    public String getExtendsSdkVersion() {
        // Empty string when no channel implementation was loaded.
        if (iExtends == null) return "";
        return iExtends.getExtendsSdkVersion();
    }

    /**
     * Unlike the posted calls, this forward and the lifecycle forwards below run directly on the
     * caller's thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs no activity, so it can run from Application.onCreate.
     */
    public void onApplicationCreate(Application application) {
        if (iExtends == null) return;
        iExtends.onApplicationCreate(application);
    }

    public void onCreate(Activity activity) {
        if (iExtends == null) return;
        // Like doExtendsInit, this replaces the stored activity, and a null argument clears it.
        this.activity = activity;
        if (activity == null) return;
        iExtends.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        if (iExtends == null) return;
        // Checks the argument, not the stored activity; the stored one is not cleared here, so
        // later gated calls keep using it.
        if (activity == null) return;
        iExtends.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onResume(activity);
    }

    public void onStart(Activity activity) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onStart(activity);
    }

    public void onStop(Activity activity) {
        if (iExtends == null) return;
        if (activity == null) return;
        iExtends.onStop(activity);
    }


}
