/*
 * Tests GarriMexSupport, the in-game help SDK, by recording every event it sends. setUp resets the
 * shared rig, logs out, registers one listener per EventType that appends "TYPE data" to a list,
 * then initializes against a local address. Events arrive through the main looper, so the looper
 * is idled before any is read. The tests cover login and the enterprise-auth token handshake, the
 * help controller's unread-message poll, and the support page: its WebView URL, the storage it
 * injects, its JavaScript bridge and its session events.
 */
package net.garrimex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenAiHelperCtrl;
import com.jallaren.model.JallaRenStatus;

import net.garrimex.common.UserInfo;
import net.garrimex.config.LoginConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GarriMexSupportTest {
    /**
     * Filled by every listener in the order events arrive, so index 0 is the initialization event.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        JallaRenTestRig.reset(); // no help controller left polling by an earlier test
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging out first clears the static user state an earlier test may have left.
        GarriMexSupport.logout();
        for (final EventType type : EventType.values()) {
            GarriMexSupport.registerAsyncEventListener(type, (data, ack) -> {
                events.add(type + " " + data);
                // Only the enterprise-auth event is answered; the acknowledged "token-1" is what
                // the login test expects in UserInfo.authToken.
                if (type == EventType.ENTERPRISE_AUTH) ack.acknowledge("token-1");
            });
        }
        GarriMexSupport.initialize(game, "http://127.0.0.1:18081/support", "app-7", "en");
        // Idling delivers the initialization event before any test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Events are delivered on the main looper, so it is idled before the newest entry is read; an
     * empty list would throw.
     */
    private String lastEvent() {
        shadowOf(Looper.getMainLooper()).idle();
        return events.get(events.size() - 1);
    }

    @Test
    public void helperCtrlLogsInAndItsPollFollowsUnreadMessages() throws Exception {
        JallaRenAiHelperCtrl ctrl = JallaRenAiHelperCtrl.instance();
        ctrl.initAiHelperSDK(game);
        // Set before login so the helper's poll has an unread message to copy into JallaRenStatus.
        TicketStatusTracker.hasUnreadMsg = true;
        ctrl.loginAiHelper("uuid-9");
        // The poll runs off the main thread, so this loops at most 100 times with 20 ms sleeps,
        // about two seconds, idling the looper each time.
        for (int i = 0; i < 100 && !JallaRenStatus.instance().hasUnreadMsg; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("uuid-9", UserInfo.userId);
        assertTrue(JallaRenStatus.instance().hasUnreadMsg);
        assertFalse(JallaRenStatus.instance().hasUnreadTask);
        ctrl.logoutAiHelper();
        assertEquals(null, UserInfo.userId);
    }

    @Test
    public void loginWithoutUserFailsAndEnterpriseAuthTakesTheAppsToken() {
        assertEquals("INITIALIZATION {\"code\":1,\"message\":\"initialized\"}", events.get(0));
        // An empty user id is expected to fail with code 0.
        GarriMexSupport.login(new LoginConfig.Builder().setUserId("").build());
        assertTrue(lastEvent().startsWith("USER_LOGIN {\"code\":0"));
        GarriMexSupport.login(new LoginConfig.Builder().setUserId("u-1").setEnterpriseAuth(true).build());
        assertEquals("USER_LOGIN {\"code\":1,\"message\":\"login success\"}", lastEvent());
        assertTrue(events.contains("ENTERPRISE_AUTH {\"userId\":\"u-1\"}"));
        assertEquals("token-1", UserInfo.authToken);
    }

    @Test
    public void supportPageGetsSessionAndFaqDataAndReportsItsEvents() throws Exception {
        GarriMexSupport.login(new LoginConfig.Builder().setUserId("u-2").build());
        GarriMexSupport.updateUserInfo(new UserConfig.Builder().setUserName("Hero").setServerId("s1").build());
        // Set directly so the page's injected storage can be checked as "Bearer tok".
        UserInfo.authToken = "tok";
        GarriMexSupport.show("E100");

        // show starts the support activity, and its Intent is used to build that page so the
        // entrance id reaches it.
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<GarriMexSupportActivity> page =
                Robolectric.buildActivity(GarriMexSupportActivity.class, started).setup();
        assertEquals("SESSION_OPEN {}", lastEvent());
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://127.0.0.1:18081/support?entranceId=E100", shadowWeb.getLastLoadedUrl());

        // The shadow WebView loads nothing, so the page-finished callback is called by hand; it
        // answers by evaluating the storage-writing JavaScript.
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        String js = shadowWeb.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.localStorage.setItem('GarriMexSDKStorage', JSON.stringify({"));
        // Cuts out the object passed to JSON.stringify: from just after "(" before "{" up to the
        // first ")" of the closing "))".
        JSONObject storage = new JSONObject(js.substring(js.indexOf("({") + 1, js.lastIndexOf("))")));
        assertEquals("Bearer tok", storage.getJSONObject("authentication").getString("authentication"));
        assertEquals("E100", storage.getString("entranceId"));

        GarriMexSupportActivity.SupportBridge bridge =
                (GarriMexSupportActivity.SupportBridge) shadowWeb.getJavascriptInterface("GarriMexBridge");
        // Active-but-not-unread is enough for ticketActiveOrUnread to be true in the FAQ config.
        bridge.onTicketStatus(true, false);
        JSONObject config = new JSONObject(bridge.getFAQContentData()).getJSONObject("config");
        assertEquals("app-7", config.getString("appId"));
        assertEquals("u-2", config.getString("userId"));
        assertEquals("Hero", config.getString("username"));
        assertEquals("E100", config.getString("faqEntrances"));
        assertTrue(config.getBoolean("ticketActiveOrUnread"));

        bridge.onEvent("CONVERSATION_START", "{\"ticket\":1}");
        assertEquals("CONVERSATION_START {\"ticket\":1}", lastEvent());
        // Destroying the page is what sends SESSION_CLOSE, matching the SESSION_OPEN sent when it
        // was set up.
        page.pause().stop().destroy();
        assertEquals("SESSION_CLOSE {}", lastEvent());

        GarriMexSupport.logout();
        // Logging out is expected to clear the unread flag the bridge set.
        assertFalse(TicketStatusTracker.hasUnreadMsg);
    }
}
