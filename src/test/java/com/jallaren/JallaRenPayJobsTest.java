/*
 * Exercises the SDK's pay side and the features reached after login, using the rig's fake API
 * server and test doubles for Google Play billing, Facebook sharing, Firebase messaging and the
 * help screen. Most tests call login(), which inits the SDK and lets it pick a guest account. They
 * then call a JallaRenSDK or controller entry point and wait for the effect with await. The checks
 * cover the rig's recorded callbacks in rig.calls and rig.results, the requests the server saw,
 * the trackers' log lines, and the activities started or dialogs shown. setUp resets the static
 * fields the doubles keep between tests, and tearDown stops the rig.
 */
package com.jallaren;

import static com.jallaren.JallaRenTestRig.await;
import static com.jallaren.JallaRenTestRig.click;
import static com.jallaren.JallaRenTestRig.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jallaren.controller.JallaRenInitController;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.services.JallaRenFirebaseMessageService;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.views.JallaRenFaceDialog;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenPayView;
import com.jallaren.views.JallaRenRefund;
import com.jallaren.views.JallaRenUserCenter;
import com.jallaren.views.JallaRenVFiveNoticeDialog;
import com.jallaren.views.JallaRenVIPInfoDialog;

import net.garrimex.common.UserInfo;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.ui.GarriMexSupportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pay, Google Play, refund, roles, notices, VIP, push, events, customer service and share, from JallaRenSDK. */
@RunWith(RobolectricTestRunner.class)
public class JallaRenPayJobsTest {
    private JallaRenTestRig rig;
    private List<String> results;

    @Before
    public void setUp() throws Exception {
        rig = new JallaRenTestRig();
        results = rig.results;
        // These doubles keep state in static fields, so each test starts from share-cancel, no
        // unread help message and no custom data.
        ShareDialog.setTestCancel();
        TicketStatusTracker.hasUnreadMsg = false;
        UserInfo.customData = null;
        // Cleared so that logged checks see only this test's tracker lines.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Init (notifications allowed) and the guest login the SDK picks itself (no local account, registration off). */
    private void login() throws Exception {
        shadowOf(rig.host.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // With registration off and no local account, login goes straight to a guest login, so no
        // screen needs driving.
        rig.server.config.put("is_register", false);
        assertEquals("initSuccess", rig.init());
        JallaRenSDK.login();
        rig.waitLogin();
    }

    /** A pay as the container makes it: the JuHe order id twice, then server and role. */
    private void pay(String juheOrderId) {
        // The price 0.99 passed here matches the store price that storeSells sets for gem60.
        JallaRenSDK.pay(rig.userId, rig.token, juheOrderId, "60 gems", "gem60", "0.99", juheOrderId,
                "s1", "Server 1", "r1", "Hero", "12");
    }

    private void storeSells(boolean userPays) {
        // Prices are in micro-units, so 990_000 is shown as 0.99. userPays decides whether the
        // billing flow completes or ends as cancelled by the user.
        BillingClient.setProduct("gem60", "60 gems", 990_000, "USD");
        BillingClient.setUserPays(userPays);
    }

    private static Intent started(Activity from, Class<?> type) {
        // Takes the next activity the source started and fails if it is not of the expected class.
        Intent intent = JallaRenTestRig.started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private int count(String path) {
        // Counts how many times the server was asked for the path, from its request log.
        return Collections.frequency(rig.server.paths(), path);
    }

    private static View view(View root, String id) {
        return root.findViewById(JallaRenRes.getId(root.getContext(), id));
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) {
        // Waits until the newest dialog is of the given type and on screen, so an older dialog of
        // the same type that was already closed does not count.
        await(() -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    // ---- 1. pay ----

    @Test
    public void webOrderOpensTheVoucherCentreAndReportsThePaidOrder() throws Exception {
        login();
        pay("jh-1");
        // With the default order type the SDK opens the web voucher centre; the intent carries the
        // server's order id, and the JuHe id travels as app_order_id.
        Intent intent = started(rig.host, JallaRenPayView.class);
        JallaRenApiServer.Order order = rig.server.orders.get(intent.getStringExtra("orderid"));
        assertEquals("jh-1", rig.server.last("/pay/create_order_new").get("app_order_id"));
        assertTrue(intent.getStringExtra("url").startsWith(rig.server.url() + "/h5/voucherCenter?orderId=" + order.orderId
                + "&access_token=" + rig.token + "&language="));

        ActivityController<JallaRenPayView> page = Robolectric.buildActivity(JallaRenPayView.class, intent).setup();
        // Marked paid before the page closes, so the trade query made when the page goes away
        // finds a paid order.
        order.paid = true;   // the user paid on the page
        page.get().finish();
        page.pause().stop().destroy();
        await(() -> rig.calls.contains("paySuccess"));
        // The follow-up query names the server's order id, not the JuHe id.
        assertEquals(order.orderId, rig.server.last("/pay/tradeQuery").get("order_id"));
    }

    @Test
    public void googleOrderIsBoughtVerifiedConsumedAndCounted() throws Exception {
        storeSells(true);
        rig.server.orderType = "google";
        login();
        pay("jh-1");
        // Waits for the Facebook first_purchase line, then checks that the order was verified
        // through notifyGoogle and queried, that the purchase was consumed, and that each tracker
        // logged the purchase.
        await(() -> logged("AppEventsLogger", "first_purchase"));

        JallaRenApiServer.Order order = rig.server.orders.values().iterator().next();
        assertTrue(order.paid);
        assertEquals(order.orderId, rig.server.last("/pay/notifyGoogle").get("orderid"));
        assertEquals(order.orderId, rig.server.last("/pay/tradeQuery").get("order_id"));
        assertTrue(rig.calls.contains("paySuccess"));
        // An empty owned list means the purchase was consumed after verification.
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
        assertTrue(logged("AppsFlyer", "logEvent af_purchase"));
        assertTrue(logged("FirebaseAnalytics", "logEvent purchase {price=0.99}"));
        assertTrue(logged("AppEventsLogger", "fb_mobile_purchase price=0.99"));
        assertTrue(logged("AppsFlyer", "logEvent first_purchase"));
        assertTrue(logged("FirebaseAnalytics", "logEvent first_purchase"));
    }

    @Test
    public void googleOrderWithoutAPurchaseFails() throws Exception {
        // The store double answers the billing flow as cancelled by the user.
        storeSells(false);
        rig.server.orderType = "google";
        login();
        pay("jh-1");
        await(() -> rig.calls.stream().anyMatch(c -> c.startsWith("payFailed")));
        // The billing result reaches the game as payFailed with code -4 and the response code; the
        // order stays unpaid and notifyGoogle is never called.
        assertTrue(rig.calls.contains("payFailed:-4:onPurchasesUpdated " + BillingClient.BillingResponseCode.USER_CANCELED));
        assertFalse(rig.server.orders.values().iterator().next().paid);
        assertEquals(0, count("/pay/notifyGoogle"));
    }

    @Test
    public void webPayChoiceOffersGoogleOrWebForAGoogleOrder() throws Exception {
        // The value is the string "1"; with a Google order this makes the SDK ask the user to
        // choose Google or web payment.
        rig.server.config.put("is_web_pay", "1");
        rig.server.orderType = "google";
        login();
        pay("jh-1");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rig.host.getString(org.cocos2dx.javascript.R.string.jallaren_pay_google),
                choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button picks web payment and opens the voucher centre for the same order.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = started(rig.host, JallaRenPayView.class);
        assertTrue(intent.getStringExtra("url").contains("/voucherCenter?orderId=" + intent.getStringExtra("orderid")));
    }

    @Test
    public void refusedOrderFailsWithTheServersMessage() throws Exception {
        // The server refuses the order, and its message is passed through with code -1.
        rig.server.orderFailure = "Product off sale";
        login();
        pay("jh-1");
        await(() -> !rig.calls.stream().noneMatch(c -> c.startsWith("payFailed")));
        assertTrue(rig.calls.contains("payFailed:-1:Product off sale"));
    }

    @Test
    public void orderAndVipStatusFailWhenTheServerIsDown() throws Exception {
        login();
        rig.server.down = true;
        pay("jh-1");
        // Both requests go out after the server is marked down, so both fail on the network.
        JallaRenVIPInfoCtrl.instance().getVipStatus(rig.host, rig.token, "s1", "r1", rig.common());
        await(() -> !results.isEmpty() && rig.calls.stream().anyMatch(c -> c.startsWith("payFailed")));
        String net = rig.host.getString(org.cocos2dx.javascript.R.string.jallaren_error_net);
        assertTrue(rig.calls.contains("payFailed:-1:" + net));
        // The same network failure is reported as -1 by pay but as -2 by the VIP status call.
        assertEquals(Arrays.asList("-2:" + net), results);
    }

    // ---- 2. restore and store prices ----

    @Test
    public void ownedPurchaseIsVerifiedAtLoginWithoutTheLastOrdersFollowUp() throws Exception {
        storeSells(true);
        rig.server.orderType = "google";
        login();
        pay("jh-1");
        // Waits until the first order is fully done, so its single trade query is counted before
        // the restore starts.
        await(() -> count("/pay/tradeQuery") == 1 && rig.calls.contains("paySuccess"));

        // a purchase of an earlier order that was never verified (the app died after paying)
        JallaRenApiServer.Order earlier = new JallaRenApiServer.Order();
        earlier.orderId = "JR-earlier";
        earlier.userId = rig.userId;
        rig.server.orders.put(earlier.orderId, earlier);
        // Adds an owned purchase for an earlier order that the server has not marked paid, as if
        // verification never ran.
        BillingClient.addPurchase(rig.host, "gem60", earlier.orderId);
        JallaRenLoginController.instance().startQuickLogin(rig.host, rig.common());   // the next login
        // Logging in again finds the owned purchase, has it verified and consumes it.
        await(() -> earlier.paid && BillingClient.getOwnedPurchases().isEmpty());

        // the one-thread request queue has sent anything asked before this upload once it arrives
        JallaRenSDK.uploadRoleLevelUp(rig.userId, "r1", "Hero", "13", "s1", "Server 1", "0", null);
        await(() -> count("/data/level") == 1);
        // Still one trade query: restoring the earlier purchase did not query its order the way a
        // fresh pay does.
        assertEquals(1, count("/pay/tradeQuery"));
    }

    @Test
    public void storePricesForProductIds() throws Exception {
        login();
        BillingClient.setProduct("gem60", "60 gems", 990_000, "USD");
        BillingClient.setProduct("gem300", "300 gems", 4_990_000, "USD");
        // The id gone has no store product, so it is left out of the answer.
        JallaRenSDK.getGoogleIapInfo(rig.host, Arrays.asList("gem60", "gem300", "gone"), rig.common());
        await(() -> !results.isEmpty());
        // The callback result is success: followed by a JSON object keyed by product id, each
        // entry holding currency and price.
        JSONObject prices = new JSONObject(results.get(0).substring("success:".length()));
        // 990_000 micro-units become the text 0.99, and 4_990_000 become 4.99.
        assertEquals("{\"currency\":\"USD\",\"price\":\"0.99\"}", prices.getJSONObject("gem60").toString());
        assertEquals("4.99", prices.getJSONObject("gem300").getString("price"));
        assertFalse(prices.has("gone"));
    }

    // ---- 3. refund ----

    @Test
    public void refundedOrderIsPaidAgainThroughTheRefundScreen() throws Exception {
        storeSells(true);
        rig.server.orderType = "google";
        // is_repayment turns on the refund check; the user is put on the server's refund list only
        // after the first purchase has succeeded.
        rig.server.config.put("is_repayment", true);
        login();
        pay("jh-1");
        await(() -> rig.calls.contains("paySuccess"));
        rig.server.refundUsers.add(rig.userId);

        // the facade's parameter names differ: the SDK forwards (user id, token)
        JallaRenSDK.checkRefund(rig.userId, rig.token, results::add);
        Intent intent = started(rig.host, JallaRenRefund.class);
        // The refund screen receives the refunded orders as JSON under orderData, here exactly
        // one.
        JSONArray orders = new JSONObject(intent.getStringExtra("orderData")).getJSONArray("orderList");
        assertEquals(1, orders.length());
        Activity refund = Robolectric.buildActivity(JallaRenRefund.class, intent).setup().get();
        click(view(refund.getWindow().getDecorView(), "jallaren_refund_pay"));
        await(() -> !results.isEmpty());
        // The refund callback gets "0" once the repeat payment is verified, and the refund screen
        // closes.
        assertEquals(Arrays.asList("0"), results);
        assertTrue(refund.isFinishing());
        assertEquals(orders.getJSONObject(0).getString("order_id"), rig.server.last("/pay/notifyGoogle").get("orderid"));
        // paySuccess still appears once, so paying again for a refund does not call the game's pay
        // callback.
        assertEquals(1, Collections.frequency(rig.calls, "paySuccess"));
    }

    // ---- 4. roles and face pop-ups ----

    @Test
    public void roleUploadsKeepTheRoleAndRoleLoginShowsTheDailyFace() throws Exception {
        // Adds one face pop-up with id 7, which shows after a role login and at most once a day.
        rig.server.config.put("slappingface", new JSONArray().put(new JSONObject().put("id", "7")
                .put("display_location", "2").put("display_rule", "2").put("horizontal_img", rig.server.url() + "/img/f.png")
                .put("vertical_img", rig.server.url() + "/img/f.png").put("url", rig.server.url() + "/event")));
        login();
        JallaRenSDK.uploadRoleCreate(rig.userId, "r1", "Hero", "1", "s1", "Server 1", "1700000000", null);
        JallaRenSDK.uploadRoleLevelUp(rig.userId, "r1", "Hero", "2", "s1", "Server 1", "1700000000", null);
        JallaRenSDK.uploadRoleLogin(rig.userId, "r1", "Hero", "2", "s1", "Server 1", "1700000000", "5", "8800", null);
        await(() -> count("/data/gameLogin") == 1);
        // Each role event goes to its own server path and carries the level given to it.
        assertEquals("1", rig.server.last("/data/create").get("role_level"));
        assertEquals("2", rig.server.last("/data/level").get("role_level"));
        assertEquals("5", rig.server.last("/data/gameLogin").get("vip_level"));
        assertEquals("8800", rig.server.last("/data/gameLogin").get("score"));
        assertEquals(rig.userId, rig.server.last("/data/gameLogin").get("user_id"));
        JallaRenStatus status = JallaRenStatus.instance();
        // JallaRenStatus keeps the role from the latest upload, so the level is 2 after the
        // level-up.
        assertEquals("r1|Hero|2|s1|Server 1", String.join("|", status.roleId, status.roleName, status.roleLevel, status.serverId, status.serverName));

        JallaRenFaceDialog face = shownDialog(JallaRenFaceDialog.class);
        click(view(face.getWindow().getDecorView(), "jallaren_face_close"));
        // The key joins the face id and today's date; getBoolean defaults to true here, so false
        // proves that closing wrote the key.
        String key = "JallaRenFace-7-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        assertFalse(rig.host.getSharedPreferences("face_info", Context.MODE_PRIVATE).getBoolean(key, true));
        int shown = ShadowDialog.getShownDialogs().size();
        JallaRenSDK.uploadRoleLogin(rig.userId, "r1", "Hero", "2", "s1", "Server 1", "1700000000", "5", "8800", null);
        await(() -> count("/data/gameLogin") == 2);
        // A second role login on the same day opens no further dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // ---- 5. notices ----

    @Test
    public void noticeScreenAndV5NoticesInSortOrderWithDontShowToday() throws Exception {
        rig.server.config.put("notice", true);
        login();
        JallaRenSDK.showNoticeView(rig.token);
        assertEquals(rig.token, started(rig.host, JallaRenNoticePortrait.class).getStringExtra("accessToken"));

        JallaRenCallBack done = r -> results.add("done:" + r);
        JallaRenSDK.showVFiveNoticeView(rig.token, done);
        JallaRenVFiveNoticeDialog first = shownDialog(JallaRenVFiveNoticeDialog.class);
        ((android.widget.CheckBox) view(first.getWindow().getDecorView(), "jallaren_face_checkbox")).setChecked(true);
        // Closing with the box ticked stores don't-show-today for this notice before the next one
        // opens.
        click(view(first.getWindow().getDecorView(), "jallaren_face_close"));
        JallaRenVFiveNoticeDialog second = shownDialog(JallaRenVFiveNoticeDialog.class);
        assertTrue(first != second);
        click(view(second.getWindow().getDecorView(), "jallaren_face_close"));
        // The done callback runs once, after the last dialog closes, with an empty result.
        assertEquals(Arrays.asList("done:"), results);
        String today = JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // The key joins the notice id and today's date; false shows that notice 2 was the first,
        // ticked one.
        assertFalse(rig.host.getSharedPreferences("vfive_notice", Context.MODE_PRIVATE).getBoolean("JallaRenNotice-2-" + today, true));

        // the next time only the notice not ticked (id 1) shows
        JallaRenSDK.showVFiveNoticeView(rig.token, done);
        JallaRenVFiveNoticeDialog again = shownDialog(JallaRenVFiveNoticeDialog.class);
        assertTrue(again != second);
        click(view(again.getWindow().getDecorView(), "jallaren_face_close"));
        assertEquals(Arrays.asList("done:", "done:"), results);
    }

    // ---- 6. VIP ----

    @Test
    public void vipStatusAndTheVipDialogAnswerTheirCallbacks() throws Exception {
        rig.server.vipRoles.add("r1");
        login();
        // as the container's 1013: (activity, token, server id, role id, cb)
        JallaRenVIPInfoCtrl.instance().getVipStatus(rig.host, rig.token, "s1", "r1", rig.common());
        JallaRenVIPInfoCtrl.instance().getVipStatus(rig.host, rig.token, "s1", "r2", rig.common());
        await(() -> results.size() == 2);
        // A VIP role gets success with its role_id as JSON, while any other role gets -2 with the
        // server's message.
        assertEquals(Arrays.asList("success:{\"role_id\":\"r1\"}", "-2:The role has no VIP service"), results);

        // as the container's 1012: the dialog shows the role, its confirm asks the server
        results.clear();
        JallaRenVIPInfoCtrl.instance().showVIPInfoDialog(rig.host, rig.token, "s1", "Server 1", "r1", "Hero", "12", "3", "1500", rig.common());
        JallaRenVIPInfoDialog dialog = shownDialog(JallaRenVIPInfoDialog.class);
        View root = dialog.getWindow().getDecorView();
        // The message shows the role name and level, as in "Hero Lv.12".
        assertTrue(((TextView) view(root, "jallaren_vip_info_message")).getText().toString().contains("Hero Lv.12"));
        click(view(root, "jallaren_vip_info_sure"));
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("success:"));
        // Confirming asks the server about the role shown, then closes the dialog.
        assertEquals("r1", rig.server.last("/user/queryVipService").get("role_id"));
        assertFalse(dialog.isShowing());
    }

    // ---- 7. push ----

    @Test
    public void pushTokenIsUploadedAndAMessageIsNotified() throws Exception {
        login();
        // Login uploads the Firebase token with the push status as its type, and stores the same
        // token in UserInfo.pushToken.
        java.util.Map<String, String> upload = rig.server.last("/Interface/submitFireBaseToken");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), upload.get("token"));
        assertEquals("" + JallaRenInitController.instance().getPushStatus(rig.host), upload.get("type"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), UserInfo.pushToken);

        // The extras use the keys FCM gives a notification's title and body.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.title", "Event")
                .putExtra("gcm.notification.body", "Double gems today");
        Robolectric.buildService(JallaRenFirebaseMessageService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) rig.host.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 1, and tapping it opens the host activity's class.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gems today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(rig.host.getClass().getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- 8. events ----

    @Test
    public void loginRegisterAndCustomEventsReachTheTrackersAndInstallIsReportedOnce() throws Exception {
        login();   // a new guest account: login and register events
        for (String e : new String[]{"logEvent af_login", "logEvent af_complete_registration", "logEvent first_open"}) {
            assertTrue(e, logged("AppsFlyer", e));
        }
        assertTrue(logged("FirebaseAnalytics", "logEvent login"));
        assertTrue(logged("FirebaseAnalytics", "logEvent register"));
        assertTrue(logged("AppEventsLogger", "event_login"));
        assertTrue(logged("AppEventsLogger", "sign_up"));

        // A custom event name is forwarded unchanged to AppsFlyer, Firebase and Facebook.
        JallaRenSDK.customEvent(rig.host, new JSONObject().put("event_name", "level_10"));
        assertTrue(logged("AppsFlyer", "logEvent level_10"));
        assertTrue(logged("FirebaseAnalytics", "logEvent level_10"));
        assertTrue(logged("AppEventsLogger", "level_10"));

        // Inits again as on the next app start; the install report is not repeated, and its imei
        // equals the device id used for the device login.
        JallaRenSDK.init(rig.host, rig);   // the next start
        await(() -> Collections.frequency(rig.calls, "initSuccess") == 2);
        assertEquals(1, count("/data/install"));
        assertEquals(rig.server.last("/data/install").get("imei"), rig.server.last("/oauth2/DeviceIdLogin").get("deviceid"));
    }

    // ---- 9. customer service ----

    @Test
    public void customerServiceGetsTheRoleRechargeAndUnreadMessagesLightTheBall() throws Exception {
        // A paid order for s1 and r1 worth 4.99, filled in after login so the user id is known.
        JallaRenApiServer.Order paid = new JallaRenApiServer.Order();
        login();
        paid.orderId = "JR-paid";
        paid.userId = rig.userId;
        paid.serverId = "s1";
        paid.roleId = "r1";
        paid.account = "4.99";
        paid.paid = true;
        rig.server.orders.put(paid.orderId, paid);
        JallaRenSDK.showUserCenter(rig.token);   // as the container does after login
        JallaRenSDK.uploadRoleLogin(rig.userId, "r1", "Hero", "12", "s1", "Server 1", "0", "1", "100", null);
        // After the user centre opens and the role logs in, the help screen's custom data carries
        // the paid amount, and UserInfo holds the user and server.
        await(() -> UserInfo.customData != null && UserInfo.customData.contains("4.99"));
        assertEquals(rig.userId, UserInfo.userId);
        assertEquals("s1", UserInfo.serverId);

        // the user centre's customer-service page asks for the help screen through its JS bridge
        JallaRenSDK.jumpToCustomService(rig.host, rig.token);
        Intent centre = started(rig.host, JallaRenUserCenter.class);
        assertEquals("contactUs/customerServiceIssues", centre.getStringExtra("page"));
        Activity page = Robolectric.buildActivity(JallaRenUserCenter.class, centre).setup().get();
        // The user centre page holds its WebView as the first child of the content view, and the
        // test calls the page's JS bridge object directly.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((JallaRenUserCenterJs) shadowOf(web).getJavascriptInterface("JallaRenUserCenterJs")).showAiHelper("");
        // showAiHelper starts the help screen, which the test then runs through its lifecycle.
        ActivityController<GarriMexSupportActivity> help = Robolectric.buildActivity(GarriMexSupportActivity.class,
                started(rig.host, GarriMexSupportActivity.class)).setup();

        JallaRenFloatDialog ball = null;
        // Keeps the last float ball dialog that was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof JallaRenFloatDialog) ball = (JallaRenFloatDialog) d;
        View redPoint = view(ball.getWindow().getDecorView(), "jallaren_float_red_point");
        TicketStatusTracker.hasUnreadMsg = true;   // the help page reports an unread answer
        // Closing the help screen while it reports an unread answer lights the ball's red point
        // and sets the status flag.
        help.pause().stop().destroy();
        await(() -> redPoint.getVisibility() == View.VISIBLE);
        assertTrue(JallaRenStatus.instance().hasUnreadMsg);
    }

    // ---- 10. share ----

    @Test
    public void facebookShareSuccessCancelAndErrorReachTheCallback() throws Exception {
        // Success and failure are both recorded as strings, so the three outcomes can be compared
        // at the end.
        JallaRenShareCallBack cb = new JallaRenShareCallBack() {
            public void onSuccess(JSONObject data) { results.add("success"); }
            public void onFailed(String code, String msg, String extra) { results.add(code + ":" + msg); }
        };
        Runnable share = () -> {
            JallaRenSDK.fbShare(rig.host, "https://example.com/game", cb);
            // The share screen must be started for a result with request code 42, the same code
            // the result is then forwarded with.
            await(() -> shadowOf(rig.host).peekNextStartedActivityForResult() != null);
            int code = shadowOf(rig.host).getNextStartedActivityForResult().requestCode;
            assertEquals(42, code);
            // The result is forwarded through JallaRenSDK.onActivityResult; the ShareDialog test
            // mode decides the outcome.
            JallaRenSDK.onActivityResult(code, Activity.RESULT_OK, new Intent());   // as the container forwards it
        };
        ShareDialog.setTestSuccess();
        share.run();
        ShareDialog.setTestCancel();
        share.run();
        ShareDialog.setTestError("no network");
        share.run();
        // Cancel arrives as -1001:cancel, and an error as -1000 followed by the exception's string
        // form.
        assertEquals(Arrays.asList("success", "-1001:cancel", "-1000:" + new com.facebook.FacebookException("no network")), results);
    }
}
