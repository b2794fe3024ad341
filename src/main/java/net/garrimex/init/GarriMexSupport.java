/*
 * Static entry point of the support SDK. initialize stores the host Activity and app settings,
 * login and updateUserInfo fill UserInfo, and show opens the web support screen. Results and query
 * answers go out as JSON strings through raise. raise looks up the one listener registered for the
 * event type and posts the call to the main thread; an event with no listener at that moment is
 * dropped, not queued. A listener must therefore be registered before initialize or login if its
 * INITIALIZATION or USER_LOGIN event is wanted, and initialize must run before show.
 */
package net.garrimex.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.garrimex.common.AppInfo;
import net.garrimex.common.UserInfo;
import net.garrimex.config.LoginConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.PushPlatform;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;
import net.garrimex.ui.GarriMexSupportActivity;
import net.garrimex.utils.ResResolver;

import org.json.JSONObject;

/**
 * 客服 SDK 入口：保存应用和用户信息，打开客服页面，事件在主线程回调给监听
 */
public class GarriMexSupport {
    private static final String TAG = "GarriMex";
    /**
     * Guarded by the class lock, which both the static synchronized register method and raise's
     * synchronized block take.
     */
    private static final Map<EventType, AsyncEventListener> listeners = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean logging;
    /**
     * Set by initialize and used by show as the launch context, so show requires initialize to
     * have run first.
     */
    private static Activity activity;

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void initialize(Activity ac, String domain, String appId, String language) {
        activity = ac;
        ResResolver.init(ac);
        AppInfo.domain = domain;
        AppInfo.appId = appId;
        // A null language falls back to the device locale's language code, for example en.
        AppInfo.language = language != null ? language : ac.getResources().getConfiguration().locale.getLanguage();
        // The INITIALIZATION result has code 1 only when both domain and appId are non-empty; the
        // values are stored either way.
        boolean ok = !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        raise(EventType.INITIALIZATION, result(ok ? 1 : 0, ok ? "initialized" : "domain and appId are required"), null);
    }

    public static synchronized void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        listeners.put(type, listener);
    }

    public static void login(final LoginConfig config) {
        // Reports code 0 when initialize has not set an appId or the userId is empty, leaving
        // UserInfo untouched.
        if (AppInfo.appId == null || TextUtils.isEmpty(config.getUserId())) {
            raise(EventType.USER_LOGIN, result(0, AppInfo.appId == null ? "not initialized" : "userId is required"), null);
            return;
        }
        UserInfo.userId = config.getUserId();
        // Without enterprise auth the login succeeds at once, with only the userId stored.
        if (!config.isEnterpriseAuth()) {
            raise(EventType.USER_LOGIN, result(1, "login success"), null);
            return;
        }
        // 企业认证：应用应答的内容作为认证令牌
        JSONObject request = JsonHelper.getJsonObject();
        JsonHelper.put(request, "userId", config.getUserId());
        // USER_LOGIN follows only after the ENTERPRISE_AUTH listener acknowledges; with no such
        // listener registered, raise drops the request and no login result is ever raised.
        raise(EventType.ENTERPRISE_AUTH, request.toString(), new Acknowledgment() {
            @Override
            public void acknowledge(String token) {
                UserInfo.authToken = token;
                raise(EventType.USER_LOGIN, result(1, "login success"), null);
            }
        });
    }

    /**
     * Clears user and ticket state but leaves the push token, the push platform and the app
     * settings in place.
     */
    public static void logout() {
        UserInfo.userId = null;
        UserInfo.userName = null;
        UserInfo.serverId = null;
        UserInfo.customData = null;
        UserInfo.authToken = null;
        TicketStatusTracker.hasUnreadMsg = false;
        TicketStatusTracker.isTicketActive = false;
    }

    /**
     * Overwrites all three fields, so a null from the config clears the stored value.
     */
    public static void updateUserInfo(UserConfig config) {
        UserInfo.userName = config.getUserName();
        UserInfo.serverId = config.getServerId();
        UserInfo.customData = config.getCustomData();
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        UserInfo.pushToken = token;
        UserInfo.pushPlatform = platform;
    }

    /**
     * 打开客服页面，entranceId 作为 FAQ 入口交给页面
     */
    public static void show(String entranceId) {
        Intent intent = new Intent(activity, GarriMexSupportActivity.class);
        // The activity reads this extra for the page URL, for localStorage and for the bridge's
        // FAQ data.
        intent.putExtra("faq_support_moment", entranceId);
        activity.startActivity(intent);
    }

    public static void fetchUnreadMessageCount() {
        // Only a flag is kept, so the count is at most 1: hasUnreadMsg true gives msgCount 1,
        // false gives 0.
        raise(EventType.MESSAGE_ARRIVAL, "{\"msgCount\":" + (TicketStatusTracker.hasUnreadMsg ? 1 : 0) + "}", null);
    }

    public static void fetchUnreadTaskCount() {
        raise(EventType.UNREAD_TASK_COUNT, "{\"taskCount\":" + (TicketStatusTracker.isTicketActive ? 1 : 0) + "}", null);
    }

    /**
     * 在主线程把事件交给该类型的监听
     */
    public static void raise(final EventType type, final String data, final Acknowledgment acknowledgment) {
        // Logging happens even when no listener is registered for the type.
        if (logging) Log.d(TAG, type + ": " + data);
        final AsyncEventListener listener;
        synchronized (GarriMexSupport.class) {
            listener = listeners.get(type);
        }
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing acknowledgment is replaced with a no-op, so a listener can always call
                // acknowledge.
                listener.onAsyncEventReceived(data, acknowledgment != null ? acknowledgment : new Acknowledgment() {
                    @Override
                    public void acknowledge(String ignored) {
                    }
                });
            }
        });
    }

    /**
     * Builds the shared result body, for example result(1, "login success") gives code 1 with that
     * message.
     */
    private static String result(int code, String message) {
        JSONObject json = JsonHelper.getJsonObject();
        JsonHelper.put(json, "code", code);
        JsonHelper.put(json, "message", message);
        return json.toString();
    }
}
