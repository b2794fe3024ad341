/*
 * Drives GarriMexSupport. Initialisation reads ids from string resources and registers event
 * listeners, and login and logout set the user. A Timer polls unread message and task counts every
 * five minutes while logged in. The unread listeners update shared flags in JallaRenStatus and
 * switch the floating button between red-point and normal through JallaRenSDKImp. isLogin turns
 * true only on a successful USER_LOGIN event, so polling starts then, not when loginAiHelper is
 * called.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.util.Log;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.garrimex.config.LoginConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.PushPlatform;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton around GarriMex. aihelper_appid is assigned only in initAiHelperSDK, so that must run
 * first. Every other method returns early when checkEmpty reports the id empty.
 */
public class JallaRenAiHelperCtrl {
    /**
     * Created on the first instance() call and reused afterwards.
     */
    public static JallaRenAiHelperCtrl aiHelperCtrl;
    private Activity ac;
    /**
     * timer and timerTask are created together in fetchUnread and cleared together in
     * logoutAiHelper. A non-null timerTask means polling is already scheduled.
     */
    private Timer timer;
    private TimerTask timerTask;
    private static final long Delay = 0;
    /**
     * 300 * 1000 ms is five minutes between polls. Delay 0 makes the first poll run as soon as it
     * is scheduled.
     */
    private static final long Period = 300 * 1000;
    /**
     * Set by the USER_LOGIN listener, cleared by logoutAiHelper, and read on the Timer's own
     * thread and in the SESSION_CLOSE listener.
     */
    private boolean isLogin;
    private String aihelper_appid;

    public static JallaRenAiHelperCtrl instance() {
        if (aiHelperCtrl == null) {
            aiHelperCtrl = new JallaRenAiHelperCtrl();
        }
        return aiHelperCtrl;
    }

    /**
     * Repeated calls while a task exists do nothing, because scheduling happens only inside the
     * timerTask null check.
     */
    public void fetchUnread() {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        Log.d("aihelper", "fetchUnread ---------- ");
        if (timer == null) timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d("aihelper", "fetchUnread ---------- isLogin = " + isLogin);
                    // The task stays scheduled regardless of login state; this check only skips
                    // the two fetch calls while isLogin is false.
                    if (isLogin) {
                        GarriMexSupport.fetchUnreadMessageCount();
                        GarriMexSupport.fetchUnreadTaskCount();
                    }
                }
            };
            timer.schedule(timerTask, Delay, Period);
        }
    }

    public void initAiHelperSDK(Activity ac) {
        this.ac = ac;
        // Read from resources on every init. An empty value leaves GarriMex uninitialised and turns
        // the whole class into a no-op.
        aihelper_appid = JallaRenRes.getString(ac, "aihelper_appid");
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        String domain = JallaRenRes.getString(this.ac, "aihelper_domain");
        GarriMexSupport.enableLogging(true);

        GarriMexSupport.initialize(ac, domain, aihelper_appid, null);

        GarriMexSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "初始化EventType.INITIALIZATION, s = " + s);
            }
        });

        // Only code 1 in the event JSON counts as success. A missing or non-numeric code reads as
        // 0 through optInt and is ignored. Success sets isLogin and starts the polling Timer.
        GarriMexSupport.registerAsyncEventListener(EventType.USER_LOGIN, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "用户登录EventType.USER_LOGIN, s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        Log.d("aihelper", "用户登录EventType.USER_LOGIN, login success");
                        isLogin = true;
                        fetchUnread();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The event payload is passed back unchanged as the acknowledgement.
        GarriMexSupport.registerAsyncEventListener(EventType.ENTERPRISE_AUTH, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "企业授权EventType.ENTERPRISE_AUTH, s = " + s);
                acknowledgment.acknowledge(s);
            }
        });

        // optInt reads a missing msgCount as 0, which clears the flag. The button is then
        // recomputed from both flags, so msgCount 0 with hasUnreadTask still true keeps the red
        // point.
        GarriMexSupport.registerAsyncEventListener(EventType.MESSAGE_ARRIVAL, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "未读消息EventType.MESSAGE_ARRIVAL, s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int msgCount = jsonObject.optInt("msgCount");
                    if (msgCount > 0) {
                        Log.d("aihelper", "msgCount > 0");
                        JallaRenStatus.instance().hasUnreadMsg = true;
                    } else {
                        JallaRenStatus.instance().hasUnreadMsg = false;
                    }

                    if (JallaRenStatus.instance().hasUnreadTask || JallaRenStatus.instance().hasUnreadMsg) {
                        JallaRenSDKImp.instance().setFloatRedPointImp();
                    } else {
                        JallaRenSDKImp.instance().setFloatNormalImp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirrors MESSAGE_ARRIVAL for tasks. Because each listener recomputes from both flags, the
        // button reflects the combined state whichever event arrives last.
        GarriMexSupport.registerAsyncEventListener(EventType.UNREAD_TASK_COUNT, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "未读工单EventType.UNREAD_TASK_COUNT, s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int taskCount = jsonObject.optInt("taskCount");
                    if (taskCount > 0) {
                        Log.d("aihelper", "taskCount > 0");
                        JallaRenStatus.instance().hasUnreadTask = true;
                    } else {
                        JallaRenStatus.instance().hasUnreadTask = false;
                    }

                    if (JallaRenStatus.instance().hasUnreadTask || JallaRenStatus.instance().hasUnreadMsg) {
                        JallaRenSDKImp.instance().setFloatRedPointImp();
                    } else {
                        JallaRenSDKImp.instance().setFloatNormalImp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        GarriMexSupport.registerAsyncEventListener(EventType.URL_CLICK, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "链接点击EventType.URL_CLICK, s = " + s);
            }
        });

        GarriMexSupport.registerAsyncEventListener(EventType.CONVERSATION_START, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "对话开始EventType.CONVERSATION_START, s = " + s);
            }
        });

        GarriMexSupport.registerAsyncEventListener(EventType.SESSION_OPEN, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "窗口打开EventType.SESSION_OPEN, s = " + s);
            }
        });

        // Closing the window triggers an immediate count refresh, instead of waiting up to five
        // minutes for the next Timer poll.
        GarriMexSupport.registerAsyncEventListener(EventType.SESSION_CLOSE, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "窗口关闭EventType.SESSION_CLOSE, s = " + s);
                if (isLogin) {
                    GarriMexSupport.fetchUnreadMessageCount();
                    GarriMexSupport.fetchUnreadTaskCount();
                }
            }
        });

        GarriMexSupport.registerAsyncEventListener(EventType.LOG_UPLOAD, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {
                Log.d("aihelper", "日志上传EventType.LOG_UPLOAD, s = " + s);
            }
        });
    }

    /**
     * Only asks GarriMex to log in with this user id and enterprise auth off. isLogin changes
     * later, when USER_LOGIN reports code 1.
     */
    public void loginAiHelper(String uuid) {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        Log.d("aihelper", "loginAiHelper ---------- " + uuid);
        LoginConfig loginConfig = new LoginConfig.Builder()
                .setUserId(uuid)
                .setEnterpriseAuth(false)
                .build();
        GarriMexSupport.login(loginConfig);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so both fields are nulled. The next
     * fetchUnread then builds a fresh Timer and task.
     */
    public void logoutAiHelper() {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        Log.d("aihelper", "logoutAiHelper ---------- ");
        isLogin = false;
        GarriMexSupport.logout();
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public void updateUserInfo() {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        Log.d("aihelper", "updateUserInfo ---------- ");
        // The signed string is the app secret followed by key/value pairs in alphabetical key
        // order with no separators. For app id 7, role 3, server 2 and user 9 it ends in
        // "app_id7role_id3server_id2user_id9". Its upper-case MD5 is sent as sign.
        String content = JallaRenAppInfo.getAppSecret(ac) + "app_id" + JallaRenAppInfo.getAppId(ac) + "role_id" + JallaRenStatus.instance().roleId + "server_id" + JallaRenStatus.instance().serverId + "user_id" + JallaRenStatus.instance().userid;
        String sign = JallaRenMD5.upperCaseMd5(content);
        JallaRenHttpsApi.getInstance().jallarenGetRoleTotalAmount(ac, JallaRenStatus.instance().userid, JallaRenStatus.instance().serverId, JallaRenStatus.instance().roleId, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String json) {
                // A null reply skips the update entirely. A reply with status false, or with
                // unparsable JSON, still sends user info with money "0".
                if (json == null) return;
                String total_money = "0";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optString returns "" when total_money is absent, and that replaces the
                        // "0" default.
                        total_money = data.optString("total_money");
                        Log.d("aihelper", "updateUserInfo, total_money = " + total_money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject customJson = new JSONObject();
                try {
                    customJson.put("userlevel", JallaRenStatus.instance().roleLevel);
                    customJson.put("CharacterName", JallaRenStatus.instance().roleName);
                    customJson.put("money", total_money);
                } catch (JSONException e) {
                    customJson = null;
                }
                Log.d("aihelper", "updateUserInfo, customJson = " + customJson + ", username = " + JallaRenStatus.instance().username + ", serverId = " + JallaRenStatus.instance().serverId);
                // User name and server id are read from JallaRenStatus when the reply arrives, not
                // when updateUserInfo was called.
                UserConfig userConfig = new UserConfig.Builder()
                        .setUserName(JallaRenStatus.instance().username)
                        .setServerId(JallaRenStatus.instance().serverId)
                        .setCustomData(customJson.toString())
                        .build();
                GarriMexSupport.updateUserInfo(userConfig);
            }
        });
    }

    /**
     * The token is read from JallaRenStatus, so it must be stored there before this call; the
     * platform is always passed as FIREBASE.
     */
    public void setPushToken() {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        Log.d("aihelper", "setPushToken = " + JallaRenStatus.instance().pushToken);
        GarriMexSupport.setPushTokenAndPlatform(JallaRenStatus.instance().pushToken, PushPlatform.FIREBASE);
    }

    public void showAiHelper() {
        if (JallaRenUtils.checkEmpty(aihelper_appid)) {
            return;
        }
        // The entrance id is re-read from resources on each call.
        String entranceId = JallaRenRes.getString(ac, "aihelper_entrance_id");
        Log.d("aihelper", "showAiHelper, aihelper_entrance_id = " + entranceId);
        GarriMexSupport.show(entranceId);
    }
}
