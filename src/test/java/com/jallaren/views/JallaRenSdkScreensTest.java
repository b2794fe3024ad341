/*
 * Opens the SDK's notice, pay, VIP info, email register, change-password and refund screens under
 * Robolectric and checks what each loads, shows or returns. setUp resets shared state, points the
 * user-centre URL at a fixed loopback address, and builds a host activity that launches intents
 * and owns dialogs. Some tests set fields on the JallaRenStatus singleton, which later tests also
 * see; the email-code flag is switched back at the end of its test.
 */
package com.jallaren.views;

import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.views.JallaRenLoginScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.utils.JallaRenSDKConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The SDK's own screens that the login and user-centre jobs open: each opens and does its part. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenSdkScreensTest {

    /**
     * No server needs to listen here: the tests only compare the URLs the web views were asked to
     * load.
     */
    private static final String UC = "http://127.0.0.1:18080/h5";
    private Activity host;

    @Before
    public void setUp() throws Exception {
        JallaRenTestRig.reset();
        JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL = UC;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the first child of the content frame as the page's WebView; the cast fails if anything
     * else comes first.
     */
    private static WebView webView(Activity a) {
        return (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void noticeAndPayPagesLoadTheirUrls() {
        Intent notice = new Intent(host, JallaRenNoticePortrait.class).putExtra("accessToken", "tok2");
        Activity noticePage = Robolectric.buildActivity(JallaRenNoticePortrait.class, notice).setup().get();
        // Only the prefix is fixed: the token comes from the accessToken extra, and the language
        // value is not checked.
        assertTrue(shadowOf(webView(noticePage)).getLastLoadedUrl().startsWith(UC + "/notice?access_token=tok2&language="));

        String url = UC + "/voucherCenter?orderId=JR1&access_token=tok2";
        Intent pay = new Intent(host, JallaRenPayView.class).putExtra("url", url).putExtra("orderid", "JR1");
        Activity payPage = Robolectric.buildActivity(JallaRenPayView.class, pay).setup().get();
        // The pay page loads the url extra unchanged.
        assertEquals(url, shadowOf(webView(payPage)).getLastLoadedUrl());
    }

    /**
     * Every argument is fixed except the role. Failures are recorded as role followed by code, so
     * the list shows which request's callback fired. Returns the message text of the latest
     * dialog.
     */
    private static String showVip(Activity host, String role, List<String> failed) {
        JallaRenVIPInfoCtrl.instance().showVIPInfoDialog(host, "tok4", "s1", "Server 1", "r1", role, "30", "5", "900",
                new JallaRenCommonCallBack() {
                    @Override
                    public void onSuccess(JSONObject o) {
                    }

                    @Override
                    public void onFailed(String code, String msg, String extra) {
                        failed.add(role + code);
                    }
                });
        // Idling lets the dialog appear before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jallaren_vip_info_message")).getText().toString();
    }

    @Test
    public void vipDialogShowsEachRequestsRoleAndCancels() throws Exception {
        List<String> failed = new ArrayList<>();
        String message = showVip(host, "Hero", failed);
        // The message is passed as the assertion text, so a failure prints what was shown.
        assertTrue(message, message.contains("Hero") && message.contains("Server 1") && message.contains("900"));
        click(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jallaren_vip_info_cancel"));
        // 下一次请求显示它自己的角色, 回调也是它自己的
        assertTrue(showVip(host, "Mage", failed).contains("Mage"));
        click(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "jallaren_vip_info_cancel"));
        // Each cancel reaches only its own request's callback, in order, with code -1, which gives
        // "Hero-1" and "Mage-1".
        assertEquals(List.of("Hero-1", "Mage-1"), failed);
        // 对话框开着时它的界面被销毁: 另一个界面的请求显示它自己的对话框
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        // The Rogue dialog is left open while its activity is destroyed; the Bard request on the
        // host that is still alive must then show its own role.
        showVip(gone.get(), "Rogue", failed);
        gone.pause().stop().destroy();
        assertTrue(showVip(host, "Bard", failed).contains("Bard"));
    }

    @Test
    public void emailRegisterAndChangePasswordCloseWithTheirType() throws Exception {
        Activity reg = Robolectric.buildActivity(JallaRenEmailRegisterView.class).setup().get();
        click(view(reg.getWindow().getDecorView(), "jallaren_email_register_view_close"));
        // Closing without registering gives result code 1 and type REGISTER, and the screen
        // finishes.
        assertEquals(1, shadowOf(reg).getResultCode());
        assertEquals("REGISTER", shadowOf(reg).getResultIntent().getStringExtra("type"));
        assertTrue(reg.isFinishing());

        JallaRenStatus.instance().isOpenEmailCodeAuth = true;
        Activity change = Robolectric.buildActivity(JallaRenChangePwd.class).setup().get();
        View root = change.getWindow().getDecorView();
        // With email-code auth on, the change screen hides the old-password field and shows the
        // code row instead.
        assertEquals(View.GONE, view(root, "jallaren_change_pwd_et_oldpwd").getVisibility());
        assertEquals(View.VISIBLE, view(root, "jallaren_change_pwd_code_row").getVisibility());
        click(view(root, "jallaren_change_pwd_back"));
        assertEquals("CHANGEPWD", shadowOf(change).getResultIntent().getStringExtra("type"));
        // Switched back by hand because the flag lives on a singleton that later tests share.
        JallaRenStatus.instance().isOpenEmailCodeAuth = false;
    }

    @Test
    public void refundListsOrdersAndRepaysInRefundMode() throws Exception {
        List<String> finished = new ArrayList<>();
        // The finish callback on the status singleton receives the outcome string when the refund
        // screen goes away.
        JallaRenStatus.instance().checkRefundFinish = finished::add;
        JSONObject data = new JSONObject("{\"orderList\":[{\"order_id\":\"JR7\",\"product_id\":\"gem_60\","
                + "\"product_name\":\"60 gems\",\"account\":\"0.99\"}]}");
        Intent it = new Intent(host, JallaRenRefund.class).putExtra("orderData", data.toString())
                .putExtra("user_id", "u1").putExtra("access_token", "tok5");
        org.robolectric.android.controller.ActivityController<JallaRenRefund> c = Robolectric.buildActivity(JallaRenRefund.class, it).setup();
        View root = c.get().getWindow().getDecorView();
        // The list line is product_name, two spaces, then account.
        assertEquals("60 gems  0.99", ((TextView) view(root, "jallaren_refund_list")).getText().toString());
        click(view(root, "jallaren_refund_pay"));
        // Pressing pay puts the status singleton into refund mode.
        assertTrue(JallaRenStatus.instance().isRefund);

        c.get().finish();
        c.pause().stop().destroy();
        // Finishing and then destroying the activity clears refund mode and reports "cancel" to
        // the callback once.
        assertFalse(JallaRenStatus.instance().isRefund);
        assertEquals(List.of("cancel"), finished);
    }
}
