/*
 * Robolectric tests of JuHeSdk driving the JallaRen channel container. initContainer creates and
 * initializes the SDK, then returns the listener the container registered, through which a test
 * plays the channel's answers. Callbacks reach the game through the main looper, so each test
 * idles it before checking. The game list and loginCb belong to the test instance, so each test
 * starts with them empty.
 */
package com.gartavia.juhesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.status.JuHeShuShuData;
import com.gartavia.utils.JuHeUserInfo;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenSDKListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JuHeSdkTest {
    /**
     * Records, in order, each callback that reaches the game.
     */
    private final List<String> game = new ArrayList<>();
    private JuHeUserInfo user;

    /** JuHeSdk drives the container, which registers its listener with the SDK at init. */
    private JallaRenSDKListener initContainer(Activity activity) {
        JuHeSdk.getInstance().onCreate(activity);
        JuHeSdk.getInstance().doJuHeInit(activity, new OnJuHeInitCallBack() {
            @Override
            public void onJuHeInitSuccess(JSONObject json) {
                game.add("init " + json);
            }

            @Override
            public void onJuHeInitFailed(String code, String msg, String ext) {
                game.add("init failed " + code);
            }
        });
        return JallaRenSDKImp.instance().getJallaRenSDKListener();
    }

    /**
     * Shared login callback; logout results also arrive through its onJuHeLogoutSuccess.
     */
    private final OnJuHeLoginCallBack loginCb = new OnJuHeLoginCallBack() {
        @Override
        public void onJuHeLoginSuccess(JuHeUserInfo userInfo) {
            user = userInfo;
            game.add("login");
        }

        @Override
        public void onJuHeLoginFailed(String code, String msg, String ext) {
            game.add("login failed " + code);
        }

        @Override
        public void onJuHeLogoutSuccess(String msg) {
            game.add("logout " + msg);
        }
    };

    @Test
    public void channelInitAndLoginReachTheGameWithShuShuAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JallaRenSDKListener channel = initContainer(activity);
        // The channel reports init success with no data, which the game is expected to see as an
        // empty JSON object.
        channel.onInitSuccess(null);
        // Sets channel parameters before login; the user info is expected to carry this channel
        // id.
        JuHeSdk.getInstance().doJuHeSetNewParams("1001", "10", "juhe_local_secret");
        JuHeSdk.getInstance().doJuHeLogin(loginCb);
        channel.onLoginSuccess("u-7", "tok-7");
        // Runs the callbacks posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("init {}", game.get(0));
        assertEquals("login", game.get(1));
        assertEquals("1001", user.getChannel_id());
        assertEquals("LuLin", user.getChannel_name());
        assertEquals("u-7", user.getJuHe_userid());
        assertEquals("tok-7", user.getJuHe_token());
        // Login is also expected to set the ShuShu account id to the channel user id and to stamp
        // a register time.
        assertEquals("u-7", JuHeShuShuData.instance().account_id);
        assertNotNull(JuHeShuShuData.instance().sdk_register_time);
        boolean userSet = false;
        // The account must also go out as a userSetOnce call, found by scanning the SDK's log
        // lines under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Thinking_kxd")) {
            userSet |= item.msg.startsWith("userSetOnce") && item.msg.contains("\"account_id\":\"u-7\"");
        }
        assertTrue(userSet);
    }

    @Test
    public void logoutAnswersThroughTheLoginCallbackOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel never reports init or login success here, so no init or login entries
        // appear.
        initContainer(activity);
        JuHeSdk.getInstance().doJuHeLogin(loginCb);
        JuHeSdk.getInstance().doJuHeLogout(new OnJuHeLogoutCallBack() {
            @Override
            public void onJuHeLogoutSuccess(String msg) {
                game.add("logout cb");
            }

            @Override
            public void onJuHeLogoutFailed(String msg) {
                game.add("logout cb failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Only the login callback's logout entry is expected; the OnJuHeLogoutCallBack passed to
        // doJuHeLogout gets neither success nor failure.
        assertEquals("[logout channel hyglobalsdk logout]", game.toString());
    }
}
