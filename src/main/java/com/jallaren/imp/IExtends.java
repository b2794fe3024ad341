/*
 * Contract for a channel extension plugin. The plugin mirrors application and activity lifecycle
 * events. It also provides hooks for init, login, payment, role reporting and free-form actions,
 * whose outcomes come back through JSON or string callbacks.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;

import org.json.JSONObject;

/**
 * 渠道扩展插件 (JallaRenExtendsApi_Third) 实现的接口, 由 JallaRenExtendsApi 反射加载。
 */
public interface IExtends {
    void attachBaseContext(Context base);

    /**
     * actionType selects the action; its outcome is reported on commonCallBack as JSON or as code,
     * message and extra.
     */
    void doExtendsAction(String actionType, JSONObject jsonObject, JallaRenCommonCallBack commonCallBack);

    /**
     * Its success or failure becomes the SDK's init result by way of ExtendsInitCallback.
     */
    void doExtendsInit(Activity activity, JallaRenStrCallBack initCallback);

    void doExtendsLogin(JallaRenCommonCallBack loginCallback);

    void doExtendsLoginSuccess(String userid, String username);

    /**
     * Every order, product and role field is passed as a string, including amount and roleLevel.
     */
    void doExtendsPay(String userid, String token, String orderId, String productName, String productId, String amount, String ext, String serverId, String serverName, String roleId, String roleName, String roleLevel);

    /**
     * The int type selects the kind of role report; roleCreateTime is also passed as a string.
     */
    void doExtendsUploadRoleInfo(int type, String userid, String roleId, String roleName, String roleLevel, String serverId, String serverName, String roleCreateTime);

    String getExtendsSdkVersion();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Receives the Application rather than an Activity, so it can run before any screen exists.
     */
    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
