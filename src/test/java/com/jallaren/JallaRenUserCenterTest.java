/*
 * Signs in a password account through the login screen in setUp, then calls showUserCenter with
 * the token the listener received, which shows a float ball dialog. openCenter taps the ball,
 * takes the started JallaRenUserCenter, and gets the bridge object its WebView registered as
 * "JallaRenUserCenterJs". The tests call that object's methods directly, as the page's script
 * would. They then check the local account store, started Activities, the listener's calls and the
 * URLs the WebView last loaded.
 */
package com.jallaren;

import static com.jallaren.JallaRenLoginJobsTest.newestUser;
import static com.jallaren.JallaRenLoginJobsTest.type;
import static com.jallaren.JallaRenLoginJobsTest.view;
import static com.jallaren.JallaRenTestRig.await;
import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.JallaRenTestRig.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenUserCenter;
import com.tiktok.open.sdk.auth.AuthApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** After login: the float ball, the web user centre and its page's calls, logout. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenUserCenterTest {
    /**
     * center, js and page are set only by openCenter; the logout test never calls it and leaves
     * them null.
     */
    private JallaRenTestRig rig;
    private JallaRenUserCenter center;
    private JallaRenUserCenterJs js;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        rig = new JallaRenTestRig();
        // The server must hold the account before the login form is submitted with it.
        rig.server.addAccount("player01", "secret1");
        rig.initAndLogin();
        JallaRenDefaultLoginView login = next(rig.host, JallaRenDefaultLoginView.class);
        type(login, "default_login_et_account", "player01");
        type(login, "default_login_et_pwd", "secret1");
        click(view(login, "default_login_bt_login"));
        rig.waitLogin();
        // Uses the token from onLoginSuccess, so it must follow waitLogin.
        JallaRenSDK.showUserCenter(rig.token);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Null unless the latest dialog is a JallaRenFloatDialog that is still showing, so waits can
     * watch the ball appear and, after logout, go.
     */
    private static JallaRenFloatDialog floatBall() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof JallaRenFloatDialog && dialog.isShowing() ? (JallaRenFloatDialog) dialog : null;
    }

    /** Opens the user centre from the float ball; the page's bridge object as the page's script sees it. */
    private void openCenter() throws Exception {
        await(() -> floatBall() != null);
        click(floatBall().findViewById(JallaRenRes.getId(rig.host, "jallaren_float_iv")));
        center = next(rig.host, JallaRenUserCenter.class);
        // The WebView is taken as the first child of the content view; anything placed before it
        // would break this lookup.
        WebView webView = (WebView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        page = shadowOf(webView);
        js = (JallaRenUserCenterJs) page.getJavascriptInterface("JallaRenUserCenterJs");
    }

    @Test
    public void floatBallOpensTheUserCenterPage() throws Exception {
        openCenter();
        // The page URL carries the login token; the language value that follows is left unchecked,
        // so only the prefix is compared.
        assertTrue(page.getLastLoadedUrl().startsWith("http://127.0.0.1:18080/h5/tabs?access_token=" + rig.token + "&language="));
    }

    @Test
    public void pageCallsBindCloseAndOpenBrowser() throws Exception {
        openCenter();
        js.bindEmail("{\"email\":\"mail@example.com\"}");
        js.bindPhone("{\"phone\":\"123456\"}");
        // The bind calls write into the local account store; newestUser reads the values back from
        // there.
        assertEquals("mail@example.com", newestUser().getEmail());
        assertEquals("123456", newestUser().getPhone());

        js.openBrowser("intent://settings");
        js.openBrowser("https://example.com/help");
        assertEquals("https://example.com/help", JallaRenTestRig.started(center).getDataString());
        assertNull(shadowOf(center).getNextStartedActivity());

        // Closing the centre from the page finishes it without reporting a logout to the listener.
        js.closeUserCenter("");
        await(center::isFinishing);
        assertFalse(rig.calls.contains("logout"));
    }

    @Test
    public void changePasswordSuccessLogsOut() throws Exception {
        openCenter();
        // A password change reports logout, closes the centre, and leaves the saved password
        // reading "0".
        js.changePwdSuccess("");
        await(() -> rig.calls.contains("logout") && center.isFinishing());
        assertEquals("0", newestUser().getPassword());
    }

    @Test
    public void linksAnswerThePage() throws Exception {
        openCenter();
        LoginManager.setTestAccount("fb-token-1", "fb-user-1");
        // Each link answers by loading a javascript: URL that calls the page's function with the
        // token or code, so the waits compare the last loaded URL.
        js.startFacebookLogin("");
        // Facebook waits for its started Activity's result, answered here with RESULT_OK.
        shadowOf(center).receiveResult(JallaRenTestRig.started(center), Activity.RESULT_OK, new Intent());
        await(() -> "javascript:facebookUserInfo(\"fb-token-1\")".equals(page.getLastLoadedUrl()));

        JallaRenThirdLoginTest.googleAccount("google-id-token-1");
        js.startGoogleLogin("");
        await(() -> "javascript:googleUserInfo(\"google-id-token-1\")".equals(page.getLastLoadedUrl()));

        AuthApi.setTestAuthCode("tt-code-1");
        js.startTiktokLogin("");
        JallaRenThirdLoginTest.tiktokRedirect(center);
        await(() -> page.getLastLoadedUrl().startsWith("javascript:tiktokUserInfo("));
        // The TikTok reply holds more than the code, so it is checked by parts: the code and the
        // tiktokoauthinusercenter marker.
        assertTrue(page.getLastLoadedUrl().contains("tt-code-1") && page.getLastLoadedUrl().contains("tiktokoauthinusercenter"));
    }

    @Test
    public void switchAccountHidesTheBallAndShowsTheFullLoginScreen() {
        // Waiting for the ball first means its disappearance afterwards can only come from logout.
        await(() -> floatBall() != null);
        JallaRenSDK.logout();
        await(() -> rig.calls.contains("logout") && floatBall() == null);
        // After logout, login starts JallaRenDefaultLoginView again; next fails on any other
        // screen.
        JallaRenSDK.login();
        next(rig.host, JallaRenDefaultLoginView.class);
    }
}
