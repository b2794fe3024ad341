/*
 * Drives each third-party login through the real login screen. A test sets up that platform's test
 * account or auth code, then openLogin runs init and login and takes the JallaRenDefaultLoginView
 * they start. The test taps the platform's entry by index and supplies what the platform waits
 * for: an Activity result through answer, or a redirect through tiktokRedirect. Success is checked
 * against the server's account map and the last request body it recorded for the platform's
 * endpoint. Failure is checked through toasts while the screen stays open. The rig built in setUp
 * is stopped in tearDown so the next test can bind the same port.
 */
package com.jallaren;

import static com.jallaren.JallaRenLoginJobsTest.loginType;
import static com.jallaren.JallaRenLoginJobsTest.view;
import static com.jallaren.JallaRenTestRig.await;
import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.JallaRenTestRig.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowInstrumentation;

import com.facebook.login.LoginManager;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenEmailRegisterView;
import com.navercorp.nid.NaverIdLoginSDK;
import com.tiktok.open.sdk.auth.AuthApi;

import org.cocos2dx.javascript.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Google, Facebook, Naver and TikTok login from the login screen, with and without a signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenThirdLoginTest {
    /**
     * A new rig for each test: its constructor clears the SDK singletons and the platforms' test
     * accounts, so no account set here reaches the next test.
     */
    private JallaRenTestRig rig;
    private JallaRenApiServer server;
    /**
     * Set only by openLogin; answer and loggedInAs read it, so they must run after openLogin.
     */
    private JallaRenDefaultLoginView login;

    @Before
    public void setUp() throws Exception {
        rig = new JallaRenTestRig();
        server = rig.server;
    }

    @After
    public void tearDown() {
        // Stopping frees the manifest port; without it the next test's server start would keep
        // retrying, 3000 tries 100 ms apart, before it gives up.
        rig.stop();
    }

    /** A Google account on the device holding an ID token for the app's server client id. */
    static void googleAccount(String idToken) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("player@gmail.com", "com.google");
        accounts.addAccountExplicitly(account, null, null);
        // The token is stored under the audience:server:client_id auth token type for this
        // account, so the SDK's token lookup for that scope returns idToken.
        accounts.setAuthToken(account, "audience:server:client_id:local-server-client-id", idToken);
    }

    /**
     * init must report initSuccess, which the rig asserts, before login runs; next fails if the
     * started Activity is of another type.
     */
    private void openLogin() {
        rig.initAndLogin();
        login = next(rig.host, JallaRenDefaultLoginView.class);
    }

    /**
     * Looks up the server account keyed by the platform name followed by 100001, for example
     * "naver100001", and requires the user id the listener got to be that account's id; the screen
     * finishing shows the login closed it.
     */
    private void loggedInAs(String platform) {
        rig.waitLogin();
        assertTrue(login.isFinishing());
        assertEquals(server.accounts.get(platform + "100001").id, rig.userId);
    }

    /** Gives the Activity that login started for a result its answer. */
    private void answer(int resultCode) {
        Intent request = JallaRenTestRig.started(login);
        // RESULT_OK comes with an empty Intent and any other code with null data, as a cancelled
        // Activity returns.
        shadowOf(login).receiveResult(request, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    /** The redirect the TikTok authorization started, handed to the screen as Android does (singleTask). */
    static void tiktokRedirect(Activity screen) {
        Intent redirect = JallaRenTestRig.started(screen);
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        // The redirect goes through onNewIntent on the existing screen, so the same instance that
        // started the authorization must handle the reply.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(screen, redirect);
    }

    @Test
    public void googleLogin() throws Exception {
        // The account must exist before the screen opens; the id token arriving unchanged at
        // /oauth2/GoogleLogin shows the SDK forwarded the device's token.
        googleAccount("google-id-token-1");
        openLogin();
        click(loginType(login, 0));
        loggedInAs("google");
        assertEquals("google-id-token-1", server.last("/oauth2/GoogleLogin").get("id_token"));
    }

    @Test
    public void facebookLogin() throws Exception {
        LoginManager.setTestAccount("fb-token-1", "fb-user-1");
        openLogin();
        click(loginType(login, 1));
        // Facebook finishes only once its started Activity answers; RESULT_OK with the test
        // account set yields fb-token-1.
        answer(Activity.RESULT_OK);
        loggedInAs("facebook");
        assertEquals("fb-token-1", server.last("/oauth2/FaceBookLogin").get("access_token"));
    }

    @Test
    public void naverLogin() throws Exception {
        NaverIdLoginSDK.setTestAccount("naver-token-1", "naver-refresh-1", 3600);
        openLogin();
        click(loginType(login, 3));
        loggedInAs("naver");
        assertEquals("naver-token-1", server.last("/oauth2/NaverLogin").get("access_token"));
    }

    /** After the register screen was opened and left, the TikTok reply still reaches the login screen. */
    @Test
    public void tiktokLoginAfterLeavingRegister() throws Exception {
        AuthApi.setTestAuthCode("tt-code-1");
        openLogin();
        click(view(login, "default_login_bt_register"));
        Activity register = next(login, JallaRenEmailRegisterView.class);
        click(view(register, "jallaren_email_register_view_back"));
        // The register screen's result goes back to login before the TikTok tap, so the redirect
        // must still reach the login screen after that round trip.
        JallaRenLoginJobsTest.returnResult(login, register);
        click(loginType(login, 4));
        tiktokRedirect(login);
        loggedInAs("tiktok");
        assertEquals("tt-code-1", server.last("/oauth2/TiktokLogin").get("code"));
    }

    @Test
    public void withNoAccountTheScreenStaysAndSaysSo() throws Exception {
        // No account or auth code is set for any platform, so every tap below ends in a failure
        // toast.
        openLogin();
        click(loginType(login, 0));
        answer(Activity.RESULT_CANCELED);
        await(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));

        click(loginType(login, 1));
        answer(Activity.RESULT_CANCELED);
        await(() -> "fb login cancel".equals(ShadowToast.getTextOfLatestToast()));

        // Naver needs no answer step: with no test account it reports user_cancel without further
        // input.
        click(loginType(login, 3));
        await(() -> "user_cancel".equals(ShadowToast.getTextOfLatestToast()));

        // TikTok still redirects, but no auth code was set, so the reply carries none.
        click(loginType(login, 4));
        tiktokRedirect(login);
        await(() -> "AuthCode isEmpty".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        // initSuccess with no user id, and no request recorded for /oauth2/token, show that no
        // login reached a signed-in state.
        assertTrue(rig.calls.contains("initSuccess") && rig.userId == null);
        assertEquals(null, server.last("/oauth2/token"));
    }

    /** When the sign-in check gets no answer from the server, each platform's login says so and the screen stays. */
    @Test
    public void withNoServerAnswerEachLoginSaysSo() throws Exception {
        // Every platform has working credentials, so the only cause of failure is the server URL
        // changed after the screen opens.
        googleAccount("google-id-token-1");
        LoginManager.setTestAccount("fb-token-1", "fb-user-1");
        NaverIdLoginSDK.setTestAccount("naver-token-1", "naver-refresh-1", 3600);
        AuthApi.setTestAuthCode("tt-code-1");
        openLogin();
        JallaRenSDKConstants.JallaRenSDK_SERVER_URL = "http://127.0.0.1:1";   // nothing listens there
        for (int type : new int[]{0, 1, 3, 4}) {
            // The toast count taken before each tap makes the wait end on this platform's toast,
            // not on the previous one, which has the same text.
            int shown = ShadowToast.shownToastCount();
            click(loginType(login, type));
            if (type == 1) answer(Activity.RESULT_OK);
            if (type == 4) tiktokRedirect(login);
            await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(login.getString(R.string.jallaren_error_net), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
    }
}
