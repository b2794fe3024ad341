/*
 * Robolectric tests for the account login, register, auto-login, Korea privacy and welcome-toast
 * screens. Each screen is built as a real activity or dialog and inspected through views looked up
 * by resource name. setUp clears shared state through JallaRenTestRig and initialises the user
 * database on the application. It also forces the SDK's private loginTypes field by reflection and
 * turns off picture-code and email-code checks, so every test starts from the same configuration.
 * The static view, str and setField helpers are imported by the other screen tests in this
 * package.
 */
package com.jallaren.views;

import static com.jallaren.JallaRenTestRig.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The login screens with their resources: what each shows and its local rules. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenLoginScreensTest {

    /**
     * Plain activity that owns the dialogs under test and launches the activities whose intents
     * are inspected.
     */
    private Activity host;

    /**
     * getDeclaredField only sees fields declared on c itself, so c must be the declaring class and
     * not a subclass.
     */
    static void setField(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * The generic return lets callers assign straight to EditText, ListView and so on; the cast is
     * unchecked, so a wrong target type fails at the assignment with ClassCastException.
     */
    static <T extends View> T view(View root, String id) {
        return root.findViewById(JallaRenRes.getId(root.getContext(), id));
    }

    /**
     * Expected texts are read by name from the application, so assertions follow the current
     * resource values instead of copies of them.
     */
    static String str(String name) {
        return JallaRenRes.getString(RuntimeEnvironment.getApplication(), name);
    }

    @Before
    public void setUp() throws Exception {
        JallaRenTestRig.reset();
        JallaRenUserDBManager.getInstance().init(RuntimeEnvironment.getApplication());
        // With loginTypes set to "1,3,4", the default grid shows three login-type buttons, as the
        // first test checks.
        setField(JallaRenSDKImp.class, JallaRenSDKImp.instance(), "loginTypes", "1,3,4");
        JallaRenStatus.instance().isOpenPicCodeAuth = false;
        JallaRenStatus.instance().isOpenEmailCodeAuth = false;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void defaultLoginListsSavedAccountsNewestFirstAndFillsFromPickedRow() throws Exception {
        // The last argument orders the rows: the entry saved with 2000 is newer, so it is listed
        // first and prefills the account box.
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("alice01", "pa55word", "0", "0", "1000");
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("bob0001", "0", "0", "0", "2000");
        Activity login = Robolectric.buildActivity(JallaRenDefaultLoginView.class).setup().get();
        View root = login.getWindow().getDecorView();
        EditText account = view(root, "default_login_et_account");
        EditText pwd = view(root, "default_login_et_pwd");
        // The newest row was saved with password "0", and its password box stays empty; the
        // change-password test below links "0" to an empty box in the same way.
        assertEquals("bob0001", account.getText().toString());
        assertEquals("", pwd.getText().toString());

        ListView list = view(root, "default_login_userlist");
        // The saved-account list stays hidden until the arrow is clicked.
        assertEquals(View.GONE, list.getVisibility());
        click(view(root, "default_login_arrow"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row text is the jallaren_userlist_name format with the account filled in; getView is
        // called on the adapter directly, with no recycled view.
        assertEquals(String.format(str("jallaren_userlist_name"), "bob0001"),
                ((TextView) view(list.getAdapter().getView(0, null, list), "default_login_list_user_name")).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(String.format(str("jallaren_userlist_name"), "alice01"),
                ((TextView) view(row, "default_login_list_user_name")).getText().toString());

        // Picking the older row copies both its account and its stored password into the form.
        list.performItemClick(row, 1, 1);
        assertEquals("alice01", account.getText().toString());
        assertEquals("pa55word", pwd.getText().toString());

        // 登录方式: 一个配置的类型一个按钮
        RecyclerView grid = view(root, "default_login_recyclerview");
        // getChildCount counts only laid-out children, so three configured types must give three
        // buttons on screen.
        assertEquals(3, grid.getChildCount());
        // Index 2 is the third type in "1,3,4", type 4, which carries the tourist label.
        assertEquals(str("jallaren_user_tourist"),
                ((TextView) view(grid.getChildAt(2), "jallaren_login_type_item_tv")).getText().toString());
    }

    @Test
    public void eyeTogglesThePassword() throws Exception {
        Activity login = Robolectric.buildActivity(JallaRenDefaultLoginView.class).setup().get();
        View root = login.getWindow().getDecorView();
        EditText pwd = view(root, "default_login_et_pwd");
        // assertSame works because both transformation methods are singletons from getInstance;
        // the box starts masked and each eye click flips it.
        assertSame(PasswordTransformationMethod.getInstance(), pwd.getTransformationMethod());
        click(view(root, "default_login_eye"));
        assertSame(HideReturnsTransformationMethod.getInstance(), pwd.getTransformationMethod());
        click(view(root, "default_login_eye"));
        assertSame(PasswordTransformationMethod.getInstance(), pwd.getTransformationMethod());
    }

    @Test
    public void registerBackAndChangePasswordResults() throws Exception {
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("carol01", "oldpass1", "0", "0", "3000");
        Activity login = Robolectric.buildActivity(JallaRenDefaultLoginView.class).setup().get();
        View root = login.getWindow().getDecorView();

        click(view(root, "default_login_bt_register"));
        // Register is started for a result, so the login screen gets told how that screen closed.
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(JallaRenNormalRegisterView.class.getName(), register.getComponent().getClassName());
        // 系统返回键: 没有结果 Intent
        shadowOf(login).receiveResult(register, Activity.RESULT_CANCELED, null);

        // The cancelled register result above arrives with a null intent, and the login screen
        // must still accept the next flow after it.
        click(view(root, "default_login_tv_change_pwd"));
        Intent change = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(JallaRenChangePwd.class.getName(), change.getComponent().getClassName());
        // Result code 2 with type CHANGEPWD and the account name makes the login screen clear the
        // password box and store "0" for that account.
        shadowOf(login).receiveResult(change, 2, new Intent().putExtra("type", "CHANGEPWD").putExtra("username", "carol01"));
        assertEquals("", ((EditText) view(root, "default_login_et_pwd")).getText().toString());
        // get(0) is that account, the only row saved in this test.
        assertEquals("0", JallaRenUserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
    }

    @Test
    public void registerFormRefusesMismatchedOrShortPasswords() throws Exception {
        Activity reg = Robolectric.buildActivity(JallaRenNormalRegisterView.class).setup().get();
        View root = reg.getWindow().getDecorView();
        // Picture-code auth is off from setUp, so the picture-code row is hidden.
        assertEquals(View.GONE, view(root, "jallaren_normal_register_view_rl_piccode").getVisibility());
        ((EditText) view(root, "jallaren_normal_register_view_et_user")).setText("dave@example.com");
        ((CheckBox) view(root, "jallaren_normal_register_checkbox")).setChecked(true);
        EditText pwd1 = view(root, "jallaren_normal_register_view_et_pwd1");
        EditText pwd2 = view(root, "jallaren_normal_register_view_et_pwd2");

        pwd1.setText("secret11");
        pwd2.setText("secret22");
        click(view(root, "jallaren_normal_register_view_bt_register"));
        // Different passwords are refused with the password-diff toast.
        assertEquals(str("jallaren_password_diff"), ShadowToast.getTextOfLatestToast());

        pwd1.setText("abc");
        pwd2.setText("abc");
        click(view(root, "jallaren_normal_register_view_bt_register"));
        // Matching but three-character passwords hit the length check, so the minimum length is
        // above 3.
        assertEquals(str("jallaren_password_length_too_short"), ShadowToast.getTextOfLatestToast());

        // 协议链接
        Spanned agree = (Spanned) ((TextView) view(root, "jallaren_normal_register_agree_text")).getText();
        // The agreement text carries two clickable spans.
        assertEquals(2, agree.getSpans(0, agree.length(), ClickableSpan.class).length);
    }

    @Test
    public void geleiGridShowsOneButtonPerLoginType() throws Exception {
        setField(JallaRenSDKImp.class, JallaRenSDKImp.instance(), "loginTypes", "1,3,4,6,7");
        Activity gelei = Robolectric.buildActivity(JallaRenGeLeiLoginView.class).setup().get();
        RecyclerView grid = view(gelei.getWindow().getDecorView(), "gelei_login_recyclerview");
        // Five configured types give five buttons; the fifth, type 7, carries the
        // jallaren_user_tiktok label.
        assertEquals(5, grid.getChildCount());
        assertEquals(str("jallaren_user_tiktok"),
                ((TextView) view(grid.getChildAt(4), "jallaren_login_type_item_tv")).getText().toString());
    }

    @Test
    public void loginScreensOpenWithNoKnownLoginType() throws Exception {
        // 没有登录方式, 或只有不认识的: 没有按钮, 账号登录照常
        for (String types : new String[]{"", "2"}) {
            // An empty list and a list with only type 2 both give no buttons, so type 2 is not a
            // type the grids show.
            setField(JallaRenSDKImp.class, JallaRenSDKImp.instance(), "loginTypes", types);
            View login = Robolectric.buildActivity(JallaRenDefaultLoginView.class).setup().get().getWindow().getDecorView();
            assertEquals(0, ((RecyclerView) view(login, "default_login_recyclerview")).getChildCount());
            // isShown needs the button and every ancestor to be visible, so account login stays
            // usable without any type buttons.
            assertTrue(view(login, "default_login_bt_login").isShown());
            View gelei = Robolectric.buildActivity(JallaRenGeLeiLoginView.class).setup().get().getWindow().getDecorView();
            assertEquals(0, ((RecyclerView) view(gelei, "gelei_login_recyclerview")).getChildCount());
        }
    }

    @Test
    public void autoLoginStripOffersTheSwitchLink() throws Exception {
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("erin001", "pa55word", "0", "0", "4000");
        JallaRenStatus.instance().bShowLoginSuccessToast = true;
        // The auto-login strip is a dialog on the host activity that names the newest saved
        // account.
        JallaRenAutoLoginView strip = new JallaRenAutoLoginView(host);
        strip.show();
        // Idling the main looper runs work the dialog posted while showing, so its views are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = strip.getWindow().getDecorView();
        assertEquals(String.format(str("jallaren_auto_login_account"), "erin001"),
                ((TextView) view(root, "jallaren_auto_login_account")).getText().toString());
        TextView link = view(root, "jallaren_auto_login_switch");
        assertEquals(str("jallaren_switch_account"), link.getText().toString());

        Spanned text = (Spanned) link.getText();
        // The first clickable span is invoked directly; after idling, the host must have started
        // the default login screen and the strip must be dismissed.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JallaRenDefaultLoginView.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(strip.isShowing());
    }

    @Test
    public void koreaPrivacyNeedsBothRequiredBoxes() throws Exception {
        List<String> finished = new ArrayList<>();
        JallaRenKoreaPrivacyDialog dialog = new JallaRenKoreaPrivacyDialog(host, finished::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        ((CheckBox) view(root, "jallaren_korea_privacy_checkbox_1")).setChecked(true);
        click(view(root, "jallaren_korea_privacy_agree"));
        // Box 1 alone is not enough: agreeing shows toast1, the finish callback is not called, and
        // the dialog stays open.
        assertEquals(str("jallaren_korea_privacy_toast1"), ShadowToast.getTextOfLatestToast());
        assertTrue(finished.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loginToastShowsTheUserName() {
        new JallaRenLoginToast(host, "frank01").show();
        shadowOf(Looper.getMainLooper()).idle();
        // This welcome toast is a dialog, so it is read through ShadowDialog rather than
        // ShadowToast.
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals(String.format(str("jallaren_login_toast_welcome"), "frank01"),
                ((TextView) view(toast.getWindow().getDecorView(), "jallaren_login_toast_welcome")).getText().toString());
    }
}
