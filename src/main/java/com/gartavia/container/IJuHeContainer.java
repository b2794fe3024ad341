/*
 * Channel adapter contract that JuHeSdk drives. Each game request maps to a doJuHeChannel method
 * that takes a callback, and JuHeSdk reposts most results to the main thread, so the channel may
 * answer from any thread. The lifecycle, activity-result and permission events are forwarded here
 * unchanged from the JuHeSdk methods of the same names. JuHeSdk calls the extension, exit and
 * game-center methods on the UI thread of its current Activity.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.callback.OnJuHeShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

/**
 * 渠道容器: JuHeSdk 通过它调用渠道 SDK
 */
public interface IJuHeContainer {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void doJuHeChannelInit(Activity activity, OnJuHeInitCallBack initCallback);

    /**
     * The callback is JuHeSdk's shared channel listener; a logout reported later through its
     * onJuHeChannelLogoutSuccess reaches the game's login callback.
     */
    void doJuHeChannelLogin(OnJuHeChannelLoginCallback loginCallback);

    /**
     * Before this call JuHeSdk has set a JuHe order id on info, using the CP order id when none
     * was given.
     */
    void doJuHeChannelPay(JuHePayInfo info, OnJuHePayCallBack payCallback);

    /**
     * JuHeSdk uses this for logout and passes the game's callback as is, so the callback is not
     * reposted to the main thread.
     */
    void doJuHeChannelSwitchAccount(OnJuHeLogoutCallBack cb);

    /**
     * type comes straight from the game; JuHeConstants defines createRole, levelUp and enterServer
     * for it.
     */
    void doJuHeChannelSubmitGameData(JuHeGameData info, String type);

    void doJuHeChannelChooseServer(String paraInfo, OnJuHeChannelLoginCallback cb);

    void doJuHeChannelAppExit(OnJuHeAppExitCallBack cb);

    String getJuHeChannelSdkVersion();

    void doJuHeChannelShowGameCenter();

    void doJuHeChannelExtendsApi(int paraType, JSONObject paraInfo, JuHeCommonCb cb);

    void doJuHeChannelShowFloat(Activity activity);

    void doJuHeChannelShiMing(int isCached, OnJuHeShiMingCallBack cb);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onBackPressed(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    boolean dispatchKeyEvent(Activity activity, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void doJuHeChannelHideFloat();

    void doJuHeChannelShowFloat();
}
