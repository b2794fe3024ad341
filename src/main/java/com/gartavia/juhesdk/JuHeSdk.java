/*
 * Game-facing entry point, kept as a lazily created singleton. Each doJuHe call is forwarded to
 * one fixed channel container, and the channel's callbacks are wrapped so that most game callbacks
 * run on the main thread; the exit callback goes to the channel unwrapped. currentActivity is
 * shared state set by doJuHeInit, onCreate and onResume. It is read for config lookups, order
 * queries and UI-thread dispatch, so one of those three must run before login, pay, extension,
 * exit or game-center calls. onCreate must also run before paying, because it loads the server URL
 * that the order query uses.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.container.IJuHeContainer;
import com.gartavia.container.JuHeSdkContainer_LuLin;
import com.gartavia.models.JuHeAdjustCtrl;
import com.gartavia.models.JuHeOrderCtrl;
import com.gartavia.models.JuHeShuShuCtrl;
import com.gartavia.status.JuHeShuShuData;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.utils.JuHeChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏调用的 JuHe 入口: 持有一个渠道容器, 转发生命周期, 记住当前 Activity,
 * 并把各个回调放到主线程交给游戏。
 */
public class JuHeSdk {

    private static JuHeSdk juHeSdk;

    /**
     * The single channel implementation; every forwarding method goes through this one instance.
     */
    private final IJuHeContainer container = new JuHeSdkContainer_LuLin();
    /**
     * Bound to the main looper, so posted callbacks run on the main thread whichever thread calls
     * runOnMain.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until doJuHeInit, onCreate or onResume runs; the later of these replaces the earlier
     * value.
     */
    private Activity currentActivity;
    /**
     * Reported as channel_id in the login result; it stays null if doJuHeSetNewParams has not been
     * called.
     */
    private String packageId;

    /**
     * 最近一次 doJuHeLogin 的游戏回调; 渠道的注销结果也走这里。
     */
    private OnJuHeLoginCallBack loginCallBack;

    public static JuHeSdk getInstance() {
        if (juHeSdk == null) {
            juHeSdk = new JuHeSdk();
        }
        return juHeSdk;
    }

    public Activity getJuHeCurrentActivity() {
        return currentActivity;
    }

    /**
     * Runs r synchronously when the caller is already on the main thread; otherwise it posts r, so
     * the calling thread does not wait.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void doJuHeInit(Activity activity, final OnJuHeInitCallBack cb) {
        Log.d("kxd", "doJuHeInit");
        currentActivity = activity;
        // Wrapping lets the game receive the init result on the main thread, whatever thread the
        // channel reports from.
        container.doJuHeChannelInit(activity, new OnJuHeInitCallBack() {
            @Override
            public void onJuHeInitSuccess(final JSONObject json) {
                // 渠道可能给 null, 游戏会对结果调用 toString
                runOnMain(() -> cb.onJuHeInitSuccess(json != null ? json : new JSONObject()));
            }

            @Override
            public void onJuHeInitFailed(final String code, final String msg, final String ext) {
                runOnMain(() -> cb.onJuHeInitFailed(code, msg, ext));
            }
        });
    }

    /**
     * Only packageId is stored. Set it before login succeeds, or channel_id in the user info is
     * null.
     */
    public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
        this.packageId = packageId;
    }

    public void doJuHeLogin(OnJuHeLoginCallBack cb) {
        // Replaces any earlier callback, so the result of a login still in flight goes to the
        // newest caller.
        loginCallBack = cb;
        container.doJuHeChannelLogin(channelLoginCallback);
    }

    /**
     * One shared listener. It reads loginCallBack each time a result arrives instead of capturing
     * it per login.
     */
    private final OnJuHeChannelLoginCallback channelLoginCallback = new OnJuHeChannelLoginCallback() {
        @Override
        public void onJuHeChannelLoginSuccess(JuHeChannelUserInfo info) {
            Log.d("kxd", "channel login success, userid = " + info.getChannel_userid());
            final JuHeUserInfo userInfo = new JuHeUserInfo();
            userInfo.setChannel_id(packageId);
            // Read through currentActivity from the assets file channel_config.xml; this becomes
            // "" when the file or key is missing.
            userInfo.setChannel_name(JuHeXmlTools.readJuHeXmlMsg(currentActivity, "channel_config.xml", "Channel_Name"));
            userInfo.setChannel_userid(info.getChannel_userid());
            userInfo.setCode("0");
            userInfo.setMsg("login success");
            // The channel user id and token serve as the JuHe id and token, and the channel
            // username fills both username and nickname.
            userInfo.setJuHe_userid(info.getChannel_userid());
            userInfo.setJuHe_token(info.getChannel_token());
            userInfo.setJuHe_username(info.getChannel_username());
            userInfo.setJuHe_nickname(info.getChannel_username());

            // 数数: 账号和注册时间 (userSetOnce 只保留第一次的时间)
            JuHeShuShuData.instance().account_id = info.getChannel_userid();
            // Formatted with Locale.US so the digits stay ASCII whatever the device language is.
            JuHeShuShuData.instance().sdk_register_time =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            JuHeShuShuCtrl.instance().login(info.getChannel_userid());
            JuHeShuShuCtrl.instance().setSuperProperties();
            JuHeShuShuCtrl.instance().userSetOnce(true);

            // Copied into a local when the result arrives, so a doJuHeLogin made before the posted
            // task runs cannot redirect it. The task needs a non-null callback, so doJuHeLogin
            // must have run before the channel reports.
            final OnJuHeLoginCallBack cb = loginCallBack;
            runOnMain(() -> cb.onJuHeLoginSuccess(userInfo));
        }

        @Override
        public void onJuHeChannelLoginFailed(final String code, final String msg, final String ext) {
            final OnJuHeLoginCallBack cb = loginCallBack;
            runOnMain(() -> cb.onJuHeLoginFailed(code, msg, ext));
        }

        @Override
        public void onJuHeChannelLogoutSuccess(final String msg) {
            final OnJuHeLoginCallBack cb = loginCallBack;
            runOnMain(() -> cb.onJuHeLogoutSuccess(msg));
        }
    };

    /**
     * 注销结果由渠道经登录回调的 onJuHeLogoutSuccess 返回; 还没有登录过时直接失败。
     */
    public void doJuHeLogout(final OnJuHeLogoutCallBack cb) {
        // loginCallBack is only set by doJuHeLogin, so this checks that a login was ever started,
        // not that it succeeded.
        if (loginCallBack == null) {
            runOnMain(() -> cb.onJuHeLogoutFailed("not login"));
            return;
        }
        container.doJuHeChannelSwitchAccount(cb);
    }

    /**
     * 渠道下单前设置 JuHe 订单号 (没有时用游戏订单号); 支付成功后查询订单信息上报数数。
     */
    public void doJuHePay(final JuHePayInfo info, final OnJuHePayCallBack cb) {
        // This changes the caller's object. For example, cpOrderId "A1" with no JuHe id makes both
        // ids "A1", and "A1" is then the id used for the order query. An empty string is not null,
        // so it is kept.
        if (info.getJuHeOrderId() == null) {
            info.setJuHeOrderId(info.getCpOrderId());
        }
        container.doJuHeChannelPay(info, new OnJuHePayCallBack() {
            @Override
            public void onJuHePaySuccess(final String msg) {
                // Runs on whatever thread the channel reports success from, before the game
                // callback is queued.
                JuHeOrderCtrl.instance().getOrderInfo(currentActivity, info.getJuHeOrderId());
                runOnMain(() -> cb.onJuHePaySuccess(msg));
            }

            @Override
            public void onJuHePayFailed(final String code, final String msg, final String ext) {
                runOnMain(() -> cb.onJuHePayFailed(code, msg, ext));
            }
        });
    }

    public void doJuHeSubmitGameData(JuHeGameData data, String type) {
        container.doJuHeChannelSubmitGameData(data, type);
    }

    /**
     * 在 UI 线程执行 (1012 会弹窗; 游戏从 GL 线程调用)。
     */
    public void doJuHeExtendsApi(final int type, final JSONObject params, final JuHeCommonCb cb) {
        // currentActivity must be non-null here. When the channel answers on the UI thread,
        // runOnMain runs the game callback directly instead of posting it.
        currentActivity.runOnUiThread(() -> container.doJuHeChannelExtendsApi(type, params, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(final String result) {
                runOnMain(() -> cb.onJuHeSuccess(result));
            }

            @Override
            public void onJuHeFail(final String msg) {
                runOnMain(() -> cb.onJuHeFail(msg));
            }
        }));
    }

    // 退出框要在 UI 线程创建
    public void doJuHeAppExit(final OnJuHeAppExitCallBack cb) {
        // cb is passed unwrapped, so it runs on whatever thread the channel calls it from.
        currentActivity.runOnUiThread(() -> container.doJuHeChannelAppExit(cb));
    }

    public void doJuHeShowGameCenter() {
        currentActivity.runOnUiThread(() -> container.doJuHeChannelShowGameCenter());
    }

    /**
     * ****** activity 生命周期 *********
     */

    public void onCreate(Activity activity) {
        // Set before the container sees the activity, so getJuHeCurrentActivity already returns it
        // during channel setup.
        currentActivity = activity;
        // Until this runs the constant is empty, and order-query URLs built by JuHeWebAction have
        // no host.
        JuHeConstants.SJJH_SERVER_URL = JuHeAppInfo.instance().getJuHeServerUrl(activity);
        JuHeAdjustCtrl.instance().initAdjust(activity);
        container.onCreate(activity);
    }

    public void onStart(Activity activity) {
        container.onStart(activity);
    }

    public void onResume(Activity activity) {
        // Refreshed on resume, so UI-thread dispatch targets the Activity that is now in front.
        currentActivity = activity;
        container.onResume(activity);
    }

    public void onPause(Activity activity) {
        container.onPause(activity);
    }

    public void onStop(Activity activity) {
        container.onStop(activity);
    }

    public void onRestart(Activity activity) {
        container.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        container.onDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        container.onBackPressed(activity);
    }

    public void onNewIntent(Intent intent) {
        container.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        container.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        container.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
