package com.jallaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;
import com.jallaren.controller.JallaRenAiHelperCtrl;
import com.jallaren.controller.JallaRenFaceCtrl;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenNoticeCtrl;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.tools.JallaRenClickTool;
import com.navercorp.nid.NaverIdLoginSDK;
import com.tiktok.open.sdk.auth.AuthApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * For the SDK's end-to-end tests: a fresh SDK (its singletons cleared, no sign-in account set), the SDK's
 * stand-in server on the manifest's port, a host Activity in place of the game's, and the SDK listener's
 * calls as text ("initSuccess", "initFailed:code:msg", "loginSuccess:userid:token", "logout").
 */
public class JallaRenTestRig implements JallaRenSDKListener {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** What the callbacks from common() answered, as text ("success:data" or "code:msg"). */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());
    public final JallaRenApiServer server;
    public final Activity host;
    public String userId, token;

    public JallaRenTestRig() throws Exception {
        reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = startServer();
    }

    /** A controller's common callback that writes its answer to results. */
    public JallaRenCommonCallBack common() {
        return new JallaRenCommonCallBack() {
            public void onSuccess(JSONObject data) { results.add("success:" + data); }
            public void onFailed(String code, String msg, String extra) { results.add(code + ":" + msg); }
        };
    }

    /** Clears the SDK's singletons, the sign-in stand-ins' test accounts and the store's, as a new app process has them. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{JallaRenSDKImp.class, JallaRenStatus.class, JallaRenLoginController.class,
                JallaRenUserDBManager.class, JallaRenPermissionCtrl.class, JallaRenFbCtrl.class, JallaRenGoogleLoginCtrl.class,
                JallaRenNaverLoginCtrl.class, JallaRenTiktokApi.class, JallaRenAiHelperCtrl.class, JallaRenPayManager.class,
                JallaRenGooglePayCtrl.class, JallaRenVIPInfoCtrl.class, JallaRenNoticeCtrl.class, JallaRenFaceCtrl.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        LoginManager.setTestAccount(null, null);
        LoginManager.setTestError(null);
        NaverIdLoginSDK.setTestAccount(null, null, 0);
        AuthApi.setTestAuthCode(null);
        BillingClient.resetStore();
    }

    /** The SDK's stand-in server on the manifest's port. */
    public static JallaRenApiServer startServer() throws Exception {
        return retry(() -> JallaRenApiServer.onManifestPort().start());
    }

    /** Starts a stand-in server on a fixed port, waiting while another test run holds it. */
    public static <T> T retry(Callable<T> start) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (BindException e) {
                if (i == 3000) throw e;
                Thread.sleep(100);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    /** JallaRenSDK.init as the container calls it, the notification permission answered as the container forwards it. */
    public String init() {
        JallaRenSDK.init(host, this);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        if (request != null) {
            JallaRenSDK.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            started(host);
        }
        await(() -> !calls.isEmpty());
        return calls.get(0);
    }

    /** Init, then login up to the screen it opens (the auto-login strip shows itself). */
    public void initAndLogin() {
        assertEquals("initSuccess", init());
        JallaRenSDK.login();
    }

    /** Runs the main looper until done holds (background threads are real: they are waited for). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next Activity started (waits for it: some starts come from background work). */
    public static Intent started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        shadowOf(from).getNextStartedActivityForResult();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next Activity started, of type, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap, as a person makes it: the SDK's 1.5 s guard against quick taps is past, before and after. */
    public static void click(View view) throws Exception {
        Field last = JallaRenClickTool.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        assertTrue(view.performClick());
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a log line of tag contains part (the trackers' stand-ins log what they are given). */
    public static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    public void waitLogin() {
        await(() -> userId != null);
    }

    @Override
    public void onInitSuccess(JSONObject data) {
        calls.add("initSuccess");
    }

    @Override
    public void onInitFailed(String code, String msg, String extra) {
        calls.add("initFailed:" + code + ":" + msg);
    }

    @Override
    public void onLoginSuccess(String userid, String token) {
        this.userId = userid;
        this.token = token;
        calls.add("loginSuccess:" + userid + ":" + token);
    }

    @Override
    public void onLoginFailed(String code, String msg, String extra) {
        calls.add("loginFailed:" + code + ":" + msg);
    }

    @Override
    public void onLogoutSuccess() {
        calls.add("logout");
    }

    @Override
    public void onPaySuccess() {
        calls.add("paySuccess");
    }

    @Override
    public void onPayFailed(String code, String msg, String extra) {
        calls.add("payFailed:" + code + ":" + msg);
    }
}
