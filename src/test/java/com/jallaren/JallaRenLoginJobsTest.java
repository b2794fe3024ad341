/*
 * Drives the SDK's init and login flows under Robolectric against the rig's fake
 * JallaRenApiServer. Each test first adjusts the server (config values, accounts, failure flags)
 * and then runs init or login through the rig. It takes the next screen with next(), fills and
 * clicks its views by resource name, and checks the rig's recorded callbacks, the server's stored
 * state and the local user database. Child screens such as register or change password report back
 * only when returnResult hands their result to the login screen. A fresh rig is made for every
 * test and stopped after it.
 */
package com.jallaren;

import static com.jallaren.JallaRenTestRig.await;
import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.JallaRenTestRig.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenAutoLoginView;
import com.jallaren.views.JallaRenChangePwd;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenNormalRegisterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Init, account, guest and register jobs, from JallaRenSDK and the login screens' controls. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenLoginJobsTest {
    private JallaRenTestRig rig;
    private JallaRenApiServer server;

    @Before
    public void setUp() throws Exception {
        rig = new JallaRenTestRig();
        server = rig.server;
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /**
     * Looks the id up by name at run time through JallaRenRes, so the layouts' names must match
     * these strings exactly.
     */
    static TextView view(Activity a, String id) {
        return a.findViewById(JallaRenRes.getId(a, id));
    }

    static void type(Activity a, String id, String text) {
        view(a, id).setText(text);
    }

    /** The login screen's login type button at index (the config's order: google, fb, guest, naver, tiktok). */
    static android.view.View loginType(Activity login, int index) {
        android.view.ViewGroup list = login.findViewById(JallaRenRes.getId(login, "default_login_recyclerview"));
        return list.getChildAt(index).findViewById(JallaRenRes.getId(login, "jallaren_login_type_item"));
    }

    /** The screen child finished with its result: login gets it as Android hands it back. */
    static void returnResult(Activity login, Activity child) {
        // The result code and data are read only after the child has called finish; receiveResult
        // matches the child's starting intent to the login screen's pending request and delivers
        // it as an activity result.
        await(child::isFinishing);
        shadowOf(login).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Sorts the users fetched from the database by JallaRenUserInfo's own ordering and takes index
     * 0, so it fails if no user was saved.
     */
    static JallaRenUserInfo newestUser() {
        List<JallaRenUserInfo> users = JallaRenUserDBManager.getInstance().getAllUserInfo();
        java.util.Collections.sort(users);
        return users.get(0);
    }

    @Test
    public void initReadsConfigAndDownloadsImages() {
        // rig.init returns the name of the callback that was reached, here initSuccess.
        assertEquals("initSuccess", rig.init());
        JallaRenStatus status = JallaRenStatus.instance();
        assertTrue(status.isOpenEmailCodeAuth && status.isOpenPicCodeAuth && status.is_register && status.is_ball);
        assertFalse(status.bSaveAccountPic);
        assertEquals("1,3,4,6,7", JallaRenSDKImp.instance().getLoginTypes());
        JallaRenSDKImp sdk = JallaRenSDKImp.instance();
        // The three images download in the background, so the test waits until each bitmap is set.
        await(() -> sdk.getJallaRenLogoBitmap() != null && sdk.getJallaRenNormalFloat() != null && sdk.getJallaRenNotBindFloat() != null);
        assertTrue(server.paths().contains("/data/install"));
    }

    @Test
    public void loginOpensWhenImageDownloadsBreakOff() throws Exception {
        // logo 和 ball2 的服务器发了头和一点数据就断开
        ServerSocket cut = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The header announces a chunk of 0x400 (1024) bytes, but only three bytes follow before
        // the socket closes, so each image download breaks off part way.
        byte[] reply = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPNG".getBytes(StandardCharsets.ISO_8859_1);
        new Thread(() -> {
            try {
                // Serves one connection at a time: it skips the request headers up to the blank
                // line, writes the cut reply and closes the socket; cut.close() later makes accept
                // throw, which ends the thread.
                while (true) try (Socket s = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    while (!request.readLine().isEmpty()) { }
                    s.getOutputStream().write(reply);
                }
            } catch (IOException closed) {
            }
        }).start();
        String url = "http://127.0.0.1:" + cut.getLocalPort();
        server.config.put("logo", url + "/logo.png").put("ball2", url + "/ball2.png");
        rig.initAndLogin();
        next(rig.host, JallaRenDefaultLoginView.class);
        cut.close();
        // A broken download must leave no image file behind, yet the login screen above still
        // opened.
        assertFalse(new File(rig.host.getFilesDir(), "lulinimages/logo.png").exists());
        assertFalse(new File(rig.host.getFilesDir(), "lulinimages/notbind.png").exists());
    }

    @Test
    public void initFailsWithServerMessage() {
        // A config failure surfaces as initFailed with code -2 and the server's own message.
        server.configFailure = "Server under maintenance";
        assertEquals("initFailed:-2:Server under maintenance", rig.init());
    }

    @Test
    public void defaultScreenLogsInAndSavesAccount() throws Exception {
        JallaRenApiServer.Account account = server.addAccount("player01", "secret1");
        rig.initAndLogin();
        JallaRenDefaultLoginView login = next(rig.host, JallaRenDefaultLoginView.class);
        type(login, "default_login_et_account", "player01");
        // A wrong password comes first: the server's message returns as a toast and the login
        // screen stays open, so the second attempt runs on the same screen.
        type(login, "default_login_et_pwd", "wrong1");
        click(view(login, "default_login_bt_login"));
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, "default_login_et_pwd", "secret1");
        click(view(login, "default_login_bt_login"));
        rig.waitLogin();
        assertEquals(account.id, rig.userId);
        assertTrue(login.isFinishing());
        assertEquals("player01", newestUser().getUserName());
    }

    @Test
    public void autoLoginStripLogsInTheSavedAccount() {
        JallaRenApiServer.Account account = server.addAccount("player01", "secret1");
        assertEquals("initSuccess", rig.init());
        // A saved account makes login show the auto-login strip instead of starting a login
        // screen, which the null next started activity confirms.
        JallaRenUserDBManager.getInstance().addUserInfo("player01", "secret1", "0", "0");
        JallaRenSDK.login();
        await(() -> ShadowDialog.getLatestDialog() instanceof JallaRenAutoLoginView);
        rig.waitLogin();
        assertEquals(account.id, rig.userId);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(rig.host).getNextStartedActivity());
    }

    @Test
    public void guestLoginSavesTheAccountPicture() throws Exception {
        // With photo_storage_account on and storage permission granted, a guest login stores one
        // account picture through the content resolver.
        server.config.put("photo_storage_account", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(JallaRenUtils.getStoragePermisssion(rig.host));
        rig.initAndLogin();
        JallaRenDefaultLoginView login = next(rig.host, JallaRenDefaultLoginView.class);
        click(loginType(login, 2));
        rig.waitLogin();
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login.getContentResolver()).getInsertStatements().size());
        assertTrue(newestUser().getUserName().startsWith("guest"));
    }

    @Test
    public void registerWithPictureCaptchaThenLogsIn() throws Exception {
        // With is_email off, registration asks for a picture captcha, and the test waits for its
        // image before typing.
        server.config.put("is_email", false);
        rig.initAndLogin();
        JallaRenDefaultLoginView login = next(rig.host, JallaRenDefaultLoginView.class);
        click(view(login, "default_login_bt_register"));
        JallaRenNormalRegisterView register = next(login, JallaRenNormalRegisterView.class);
        String idPrefix = "jallaren_normal_register_view";
        await(() -> ((ImageView) register.findViewById(JallaRenRes.getId(register, idPrefix + "_piccode_iv"))).getDrawable() != null);
        type(register, idPrefix + "_et_user", "newplayer1");
        type(register, idPrefix + "_et_pwd1", "secret1");
        type(register, idPrefix + "_et_pwd2", "secret1");
        // The code is read from the server's captcha map; taking the first value assumes only this
        // captcha was issued.
        type(register, idPrefix + "_et_piccode", server.captchas.values().iterator().next());
        ((CheckBox) view(register, "jallaren_normal_register_checkbox")).setChecked(true);
        click(view(register, idPrefix + "_bt_register"));
        // Register finishes and its result goes back to the login screen, which then completes the
        // login with the new account.
        returnResult(login, register);
        rig.waitLogin();
        assertEquals(server.accounts.get("newplayer1").id, rig.userId);
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordByEmailCode() throws Exception {
        JallaRenApiServer.Account account = server.addAccount("mail@example.com", "secret1");
        // The email is set so the server has an address to send the code to; the test then reads
        // the code from server.emailCodes instead of a mailbox.
        account.email = "mail@example.com";
        rig.initAndLogin();
        JallaRenDefaultLoginView login = next(rig.host, JallaRenDefaultLoginView.class);
        click(view(login, "default_login_tv_change_pwd"));
        JallaRenChangePwd change = next(login, JallaRenChangePwd.class);
        type(change, "jallaren_change_pwd_et_account", "mail@example.com");
        click(view(change, "jallaren_change_pwd_send_code"));
        await(() -> server.emailCodes.containsKey("mail@example.com"));
        type(change, "jallaren_change_pwd_et_code", server.emailCodes.get("mail@example.com"));
        type(change, "jallaren_change_pwd_et_newpwd1", "secret2");
        type(change, "jallaren_change_pwd_et_newpwd2", "secret2");
        click(view(change, "jallaren_change_pwd_bt_change"));
        returnResult(login, change);
        // The server keeps only the MD5 of the password, so the new one is compared in that form.
        assertEquals(JallaRenApiServer.md5("secret2"), account.pwdMd5);
    }

    @Test
    public void changePasswordFailsWhenTheServerIsDown() {
        assertEquals("initSuccess", rig.init());
        // With the server down, both change-password paths fail the same way, with code -2 and the
        // app's network error text, each delivered to the one callback.
        server.down = true;
        JallaRenCommonCallBack cb = rig.common();
        JallaRenLoginController.instance().starChangePwdCtrl(rig.host, "player01", "secret1", "secret2", "secret2", cb);
        JallaRenLoginController.instance().starChangePwdByEmailCtrl(rig.host, "mail@example.com", "123456", "secret2", "secret2", cb);
        await(() -> rig.results.size() == 2);
        String net = "-2:" + rig.host.getString(org.cocos2dx.javascript.R.string.jallaren_error_net);
        assertEquals(List.of(net, net), rig.results);
    }
}
