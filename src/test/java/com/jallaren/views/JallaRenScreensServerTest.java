/*
 * Runs the email register and change-password screens against a server from
 * JallaRenTestRig.startServer. Before each test the server's URL replaces the SDK's server
 * constant, and after each test the server is stopped. Each test fills the form, clicks the action
 * button, and polls a condition through await. It then checks that the activity finishes with
 * result code 2 and the account name in its result intent.
 */
package com.jallaren.views;

import static com.jallaren.JallaRenTestRig.await;
import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.views.JallaRenLoginScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jallaren.JallaRenTestRig;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.utils.JallaRenSDKConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The register and change-password screens do their job against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenScreensServerTest {
    private JallaRenApiServer server;

    @Before
    public void setUp() throws Exception {
        JallaRenTestRig.reset(); // an earlier test's config must not choose the screens' mode
        server = JallaRenTestRig.startServer();
        // Set after startServer because the URL is only known once the server is running.
        JallaRenSDKConstants.JallaRenSDK_SERVER_URL = server.url();
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the server before the next setUp starts a new one.
        server.stop();
    }

    @Test
    public void emailRegisterSendsTheCodeAndRegisters() throws Exception {
        Activity reg = Robolectric.buildActivity(JallaRenEmailRegisterView.class).setup().get();
        View root = reg.getWindow().getDecorView();
        ((EditText) view(root, "jallaren_email_register_view_et_email")).setText("hana@example.com");
        click(view(root, "jallaren_email_register_view_send_code"));
        // The test polls the server's emailCodes map until a code for this address appears instead
        // of asserting at once; that code is then typed into the form.
        await(() -> server.emailCodes.containsKey("hana@example.com"));
        ((EditText) view(root, "jallaren_email_register_view_et_code")).setText(server.emailCodes.get("hana@example.com"));
        ((EditText) view(root, "jallaren_email_register_view_et_pwd1")).setText("pa55word");
        ((EditText) view(root, "jallaren_email_register_view_et_pwd2")).setText("pa55word");
        ((CheckBox) view(root, "jallaren_email_register_view_checkbox")).setChecked(true);
        click(view(root, "jallaren_email_register_view_bt_register"));
        // Waits until the screen is finishing before reading its result code and intent.
        await(reg::isFinishing);
        // Code 2 marks success here, the same code the login screen test feeds back after a
        // password change.
        assertEquals(2, shadowOf(reg).getResultCode());
        assertEquals("hana@example.com", shadowOf(reg).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        // Seeds the server with the account and old password that the form then submits.
        server.addAccount("ivan0001", "oldpass1");
        Activity change = Robolectric.buildActivity(JallaRenChangePwd.class).setup().get();
        View root = change.getWindow().getDecorView();
        ((EditText) view(root, "jallaren_change_pwd_et_account")).setText("ivan0001");
        ((EditText) view(root, "jallaren_change_pwd_et_oldpwd")).setText("oldpass1");
        ((EditText) view(root, "jallaren_change_pwd_et_newpwd1")).setText("newpass1");
        ((EditText) view(root, "jallaren_change_pwd_et_newpwd2")).setText("newpass1");
        click(view(root, "jallaren_change_pwd_bt_change"));
        await(change::isFinishing);
        assertEquals(2, shadowOf(change).getResultCode());
        assertEquals("ivan0001", shadowOf(change).getResultIntent().getStringExtra("username"));
    }
}
