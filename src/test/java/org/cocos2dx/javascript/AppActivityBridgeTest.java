/*
 * Tests each entry point the game's JavaScript calls on AppActivity, reading the answers from the
 * JavaScript the app evaluates, which appears in the log under "evalString". setUp starts the
 * rig's account server and a JuHe server, grants the notification permission, builds the activity
 * and points JuHe at the local server. Work runs on real background threads, so await idles the
 * main looper and sleeps in turns until a condition holds or 15 seconds pass. Most tests first
 * init and log in, which needs init to finish before sdkLogin, then check server requests,
 * analytics logs, dialogs or started Intents.
 */
package org.cocos2dx.javascript;

import static com.jallaren.JallaRenTestRig.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.facebook.share.widget.ShareDialog;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.server.JuHeServer;
import com.gartavia.utils.JuHeConstants;
import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.server.JallaRenApiServer;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenUserCenter;
import com.jallaren.views.JallaRenVIPInfoDialog;
import com.tiktok.open.sdk.auth.AuthApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each job of the game's bridge, called as the JS calls AppActivity, read from the JS the app evaluates. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityBridgeTest {
    private JallaRenTestRig rig;
    private JallaRenApiServer server;
    private JuHeServer juhe;
    private ActivityController<AppActivity> controller;
    private AppActivity game;
    private JallaRenApiServer.Account player;

    @Before
    public void setUp() throws Exception {
        // The rig owns the account server; tearDown stops it through the rig.
        rig = new JallaRenTestRig();
        server = rig.server;
        // Port 0 lets the JuHe server take any free port, whose address is stored after the
        // activity is built.
        juhe = new JuHeServer(0, "10", "juhe_local_secret").start();
        // Granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        JuHeConstants.SJJH_SERVER_URL = juhe.url();
    }

    @After
    public void tearDown() {
        rig.stop();
        juhe.stop();
    }

    /**
     * Rebuilt from the log on each call, so it always shows every evaluated string so far, oldest
     * first.
     */
    static List<String> js() {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("evalString")) list.add(item.msg);
        return list;
    }

    /** Runs the main looper (its clock too) until done holds; background threads are real. */
    static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, and the failure message includes the JavaScript seen so
        // far.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; JS so far " + js());
            // Idling advances the looper's clock by 10 ms and the sleep gives real threads 10 ms,
            // so posted and background work both progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next Intent the game starts (some starts come from background work). */
    private Intent nextStarted() {
        // A one-element array carries the Intent out of the lambda; a null from the shadow means
        // nothing started yet.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        return next[0];
    }

    static String awaitJs(String start) {
        String[] found = new String[1];
        // peek stores each string that matches the prefix, so after count the last match is held.
        await(() -> js().stream().filter(s -> s.startsWith(start)).peek(s -> found[0] = s).count() > 0);
        return found[0];
    }

    private void init() {
        // Before sdkInit the check answers "false"; init completes asynchronously, hence the wait
        // for "true".
        assertEquals("false", AppActivity.isSDKInitSuccess(0));
        assertEquals("ok", AppActivity.sdkInit(0));
        await(() -> "true".equals(AppActivity.isSDKInitSuccess(0)));
    }

    /** Init, then login with the player the device remembers (the auto-login strip logs in after 3 s). */
    private String login() {
        init();
        // The account exists on the server and in the local user database, which lets the
        // auto-login strip sign it in.
        player = server.addAccount("player01", "secret1");
        JallaRenUserDBManager.getInstance().addUserInfo("player01", "secret1", "0", "0");
        assertEquals("ok", AppActivity.sdkLogin(0));
        return awaitJs("window.SDKLoginSuccess(");
    }

    /**
     * Fields are separated by semicolons and each key from its value by a colon.
     */
    private static final String ROLE = "createTimestamp:1700000000;roleId:r1;roleLevel:3;roleName:Hero;serverId:s1;"
            + "serverName:S1;vipLevel:2;vitality:50;sectName:Sect;yuanbaoCount:9";

    @Test
    public void initFailureShowsRetryDialogThatInitsAgain() {
        // Makes the server's config request fail with this message, which the dialog shows.
        server.configFailure = "Server under maintenance";
        AppActivity.sdkInit(0);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("初始化失敗", shadowOf(dialog).getTitle());
        assertEquals("Server under maintenance", shadowOf(dialog).getMessage());
        assertEquals("false", AppActivity.isSDKInitSuccess(0));
        assertTrue(logged("ThinkingAnalytics", "track sdk_init_error"));

        // Cleared before the click so that the init the negative button starts again succeeds.
        server.configFailure = null;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "true".equals(AppActivity.isSDKInitSuccess(0)));
    }

    @Test
    public void loginAnswersUserTextAndStartsTheMonitor() {
        String success = login();
        // Channel id, nickname, username and user id all carry the server's account id; the token
        // only has to be word characters.
        assertTrue(success, success.matches("window\\.SDKLoginSuccess\\(\"channel_id:1001;channel_name:LuLin;channel_userid:" + player.id
                + ";code:0;msg:login success;juhe_nickname:" + player.id + ";juhe_token:\\w+;juhe_userid:" + player.id
                + ";juhe_username:" + player.id + "\"\\);"));
        assertTrue(logged("RMonitor_start", "started"));
    }

    @Test
    public void logoutAnswersAndOpensTheLoginScreen() {
        login();
        // Takes the Intent login started, so the next one seen comes from logout.
        shadowOf(game).getNextStartedActivity();
        AppActivity.sdkLogout(0);
        awaitJs("window.SDKLogoutSuccess();");
        Intent next = nextStarted();
        assertEquals(JallaRenDefaultLoginView.class.getName(), next.getComponent().getClassName());
        assertFalse(js().contains("window.SDKLogoutFail();"));
    }

    /**
     * The product name holds a colon and desc is empty; the test expects "Gem: 60" to reach the
     * server whole.
     */
    private static final String PAY = "name:Gem: 60;id:gem_60;orderId:cp-1;desc:;price:0.99;num:1;extra:x;roleId:r1;"
            + "roleName:Hero;roleLevel:3;serverId:s1;serverName:S1";

    /** The player logged in, the order paid through Google Play, whose store sells gem_60. */
    private String pay(boolean playerPays) {
        login();
        server.orderType = "google";
        // 990000 micros is 0.99 USD, matching the order's price.
        BillingClient.setProduct("gem_60", "Gem", 990000, "USD");
        BillingClient.setUserPays(playerPays);
        assertEquals("ok", AppActivity.sdkPay(PAY));
        return awaitJs("window.SDKRecharge");
    }

    @Test
    public void payAnswersRechargeSuccessWhenThePlayerPays() {
        assertEquals("window.SDKRechargeSuccess();", pay(true));
        assertEquals("cp-1", server.last("/pay/create_order_new").get("app_order_id"));
        assertEquals("Gem: 60", server.last("/pay/create_order_new").get("product_name"));
    }

    @Test
    public void payAnswersRechargeFailWhenThePlayerCancels() {
        assertEquals("window.SDKRechargeFail();", pay(false));
    }

    @Test
    public void iapInfoAnswersTheStoreCurrencyAndNoArgumentOnFailure() {
        login();
        // Maps the game's gem_60 for channel 1001 to the store id whose currency the store reports
        // as EUR.
        juhe.putJifei("1001", "gem_60", "com.game.gem60");
        BillingClient.setProduct("com.game.gem60", "Gem", 990000, "EUR");
        assertEquals("true", AppActivity.sdkDoJuHeExtendsApiGetIapInfo("gem_60"));
        awaitJs("window.SDKGetIapInfoSuccess(\"EUR\");");

        // With the JuHe server gone the lookup fails, and the answer is the success call with no
        // argument.
        juhe.stop();
        AppActivity.sdkDoJuHeExtendsApiGetIapInfo("gem_60");
        awaitJs("window.SDKGetIapInfoSuccess();");
    }

    @Test
    public void roleReportsReachTheServerWithEmptyAndColonValues() {
        login();
        assertEquals("ok", AppActivity.sdkReportCreateRole(ROLE));
        assertEquals("ok", AppActivity.sdkReportRoleLogin(ROLE));
        // Only the level changes, so the level request is expected to carry "4".
        assertEquals("ok", AppActivity.sdkReportRoleLevelup(ROLE.replace("roleLevel:3", "roleLevel:4")));
        await(() -> server.paths().containsAll(List.of("/data/create", "/data/gameLogin", "/data/level")));
        assertEquals("4", server.last("/data/level").get("role_level"));
        // The login report's score is expected to be the role's vitality, 50.
        assertEquals("50", server.last("/data/gameLogin").get("score"));
        // An empty name stays empty and "S:1" keeps its colon.
        assertEquals("ok", AppActivity.sdkReportCreateRole("roleId:r2;roleName:;serverName:S:1"));
        await(() -> "r2".equals(server.last("/data/create").get("role_id")));
        assertEquals("", server.last("/data/create").get("role_name"));
        assertEquals("S:1", server.last("/data/create").get("server_name"));
    }

    @Test
    public void customEventGoesToTheAnalytics() {
        login();
        assertEquals("ok", AppActivity.sdkReportCustomEvent("event_name:open_box;other:1"));
        await(() -> logged("AppsFlyer", "logEvent open_box"));
    }

    @Test
    public void facebookShareAnswersSuccessThenFail() {
        login();
        // The share dialog's outcome is set before each share; the result handed back picks the
        // callback.
        for (String outcome : new String[]{"Success", "Fail"}) {
            if (outcome.equals("Success")) ShareDialog.setTestSuccess();
            else ShareDialog.setTestError("no network");
            AppActivity.sdkShareToFaceBook("https://example.com/share");
            Intent share = nextStarted();
            assertEquals("https://example.com/share", share.getStringExtra("content_url"));
            shadowOf(game).receiveResult(share, android.app.Activity.RESULT_OK, new Intent());
            awaitJs("window.SDKFaceBookShare" + outcome + "();");
        }
        // Resets the share dialog's test outcome after the loop.
        ShareDialog.setTestCancel();
    }

    @Test
    public void vipDialogShowsAndItsCancelAnswersFail() throws Exception {
        login();
        // Reports the role first so the VIP calls have a role.
        AppActivity.sdkReportRoleLogin(ROLE);
        assertEquals("ok", AppActivity.sdkVipInfoReport("vipLevel:5;score:800"));
        await(() -> ShadowDialog.getLatestDialog() instanceof JallaRenVIPInfoDialog);
        Dialog vip = ShadowDialog.getLatestDialog();
        // The cancel button is found through its resource name.
        JallaRenTestRig.click(vip.findViewById(JallaRenRes.getId(game, "jallaren_vip_info_cancel")));
        awaitJs("window.SDKVipInfoReportFail();");
    }

    @Test
    public void vipStatusAnswersByTheRolesService() {
        login();
        AppActivity.sdkReportRoleLogin(ROLE);
        assertEquals("ok", AppActivity.sdkCheckVipStatus(0));
        // r1 is not yet a VIP role, so the first check fails; adding it makes the second succeed.
        awaitJs("window.SDKCheckVipStatusFail();");
        server.vipRoles.add("r1");
        AppActivity.sdkCheckVipStatus(0);
        awaitJs("window.SDKCheckVipStatusSuccess();");
    }

    @Test
    public void gameCenterOpensTheUserCentre() {
        login();
        // Takes the login Intent so the next one seen is the user centre.
        shadowOf(game).getNextStartedActivity();
        assertEquals("ok", AppActivity.sdkShowGameCenter(0));
        Intent next = nextStarted();
        assertEquals(JallaRenUserCenter.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void exitFromBackKeyAndFromJsAsksFirst() {
        // The back key is expected to return false and open an exit dialog.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        // The test expects the positive button to close the dialog without finishing the game.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The JavaScript exit is expected to open a new dialog and leave the game running.
        assertEquals("ok", AppActivity.sdkExitGame(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void appEvaluationAnswersSuccess() {
        assertEquals("ok", AppActivity.sdkOpenAppEvaluation(0));
        awaitJs("window.SDKEvaluationSuccess();");
    }

    @Test
    public void thinkingDataCallsTrackUserAndSuperProperties() throws Exception {
        AppActivity.sdkReportTaDynamicSuperPublic("tdUid:u9;tdServerId:s1;tdTmpLevel:7;tdVipLevel:2;tdPower:300;tdEnv:prod");
        AppActivity.sdkTaDynamicSuperPublicTrack(0);
        // After the event name, each field is name, value and type separated by colons; the time
        // field's formatted value is expected to be 19 characters long.
        assertEquals("ok", AppActivity.sdkReportTaTrack("level_up;at:0:timeValue;name:Hero:textValue;lv:5:intValue;gold:1.5:doubleValue;vip:TRUE:boolValue"));
        assertTrue(logged("ThinkingAnalytics", "track level_up"));
        String track = ShadowLog.getLogsForTag("ThinkingAnalytics").stream().filter(i -> i.msg.startsWith("track level_up")).findFirst().get().msg;
        JSONObject props = new JSONObject(track.substring(track.indexOf('{')));
        assertEquals("Hero", props.get("name"));
        assertEquals(5, props.get("lv"));
        assertEquals(1.5, props.get("gold"));
        assertEquals(true, props.get("vip"));
        assertEquals(19, props.getString("at").length());
        // uid and power come from the dynamic super properties set by the first call.
        assertEquals("u9", props.get("uid"));
        assertEquals(300, props.get("power"));
        assertEquals("Android", props.get("#os"));

        AppActivity.sdkTaClearSuperProperties(0);
        AppActivity.sdkReportTaTrack("after_clear");
        String cleared = ShadowLog.getLogsForTag("ThinkingAnalytics").stream().filter(i -> i.msg.startsWith("track after_clear")).findFirst().get().msg;
        // After clearing, "#os" must be gone while the uid from the dynamic properties stays.
        assertFalse(cleared.contains("#os") || !cleared.contains("\"uid\":\"u9\""));

        AppActivity.sdkReportTaUser("reportName:level;reportValue:5;valueType:intValue;reportType:userSet");
        assertTrue(logged("ThinkingAnalytics", "user_set {\"level\":5}"));
        AppActivity.sdkReportTaUser("reportName:first_pay;reportValue:gem;valueType:textValue;reportType:userSetOnce");
        assertTrue(logged("ThinkingAnalytics", "\"first_pay\":\"gem\""));
        assertEquals("true", AppActivity.sdkSetAccountId("acc-1"));
        assertTrue(logged("ThinkingAnalytics", "login acc-1"));
        assertEquals("true", AppActivity.sdkCleanAccountId(0));
        assertTrue(logged("ThinkingAnalytics", "logout"));
        assertEquals(AppActivity.sdkGetDistinctId(0), cn.thinkingdata.analytics.TDAnalytics.getDistinctId());
        String preset = AppActivity.getTaPresetProperties(0);
        assertTrue(preset.startsWith("bundleId:org.cocos2dx.javascript;os:Android;"));
        assertTrue(preset.contains(";lib:Android;libVersion:3.1.1;"));
        // A field with no type part is expected to throw ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AppActivity.sdkReportTaTrack("bad;key:value"));
    }

    @Test
    public void deviceAndAppGettersAndTheNetSdkStubs() {
        assertEquals("Android", AppActivity.getAppOS(0));
        assertEquals(Build.VERSION.RELEASE, AppActivity.getAppOSVersion(0));
        assertEquals("1.0", AppActivity.getAppVersion(0));
        assertEquals("1", AppActivity.getAppVersionCode(0));
        assertEquals("org.cocos2dx.javascript", AppActivity.getBundleName(0));
        assertEquals(cn.thinkingdata.analytics.TDAnalytics.getDeviceId(), AppActivity.getAppDeviceId(0));
        assertFalse(AppActivity.getAppsFlyerUID(0).isEmpty());
        assertEquals("org.cocos2dx.javascript;", AppActivity.GetDeviceAllInstalledPackageNames(0));
        assertEquals("false", AppActivity.isSimDevice(0));
        assertEquals("true", AppActivity.getSignInfo(0));
        assertEquals("true", AppActivity.isNetSDKInitSuccess(0));
        assertEquals("false", AppActivity.netSdkLogOut(0));
        assertEquals("false", AppActivity.sdkIsBoxEnter(0));
        assertEquals("emulator:Unknown", AppActivity.getEmulatorName(0));
        // Concatenated, these five getters must give "", so each returns an empty string.
        assertEquals("", AppActivity.getDeviceID(0) + AppActivity.getCollectData(0) + AppActivity.getHTPVersion(0)
                + AppActivity.getEncHTPVersion(0) + AppActivity.getIsRootDevice(0));
        assertEquals("false", AppActivity.registerTouchEvent("12:34"));
        assertEquals("false", AppActivity.registerTouchEvent("12"));
        assertEquals("false", AppActivity.unregisterTouchEvent(0));
        assertEquals("false", AppActivity.startHeartBeat(0));
        assertEquals("true", AppActivity.stopHeartBeat(0));
        AppActivity.gameLaunchExtendCallBack();
        // Nothing else in this test evaluates JavaScript, so the list must be exactly these four
        // assignments.
        assertEquals(List.of("window.ZipPackage = 'channel6';", "window.NativeWebEnabled = 'channel6';",
                "window.NativeWebReplaceParamEnabled = 'channel6';", "window.UseLanguage = 'channel6';"), js());
    }

    @Test
    public void containerTikTokAndBindCodes() throws Exception {
        login();
        List<String> answers = new ArrayList<>();
        JuHeCommonCb cb = new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String s) {
                answers.add("ok " + s);
            }

            @Override
            public void onJuHeFail(String s) {
                answers.add("fail " + s);
            }
        };
        // Without a TikTok binding, 1018 is expected to fail with "not bind" and 1021 to succeed
        // with "unbind".
        JuHeSdk.getInstance().doJuHeExtendsApi(1018, null, cb);
        JuHeSdk.getInstance().doJuHeExtendsApi(1021, null, cb);
        await(() -> answers.size() == 2);
        assertEquals(List.of("fail not bind", "ok unbind"), answers);

        // Takes the earlier Intent so the next one seen is TikTok's redirect.
        shadowOf(game).getNextStartedActivity();
        AuthApi.setTestAuthCode("tt-code");
        JuHeSdk.getInstance().doJuHeExtendsApi(1019, null, cb);
        Intent redirect = nextStarted();
        // Android hands the redirect to the running game's onNewIntent only for a single-top or single-task activity
        int launchMode = game.getPackageManager().getActivityInfo(new ComponentName(game, AppActivity.class), 0).launchMode;
        assertTrue(launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK);
        // Delivers the redirect to the running game, which completes the bind.
        controller.newIntent(redirect);
        await(() -> answers.size() == 3);
        assertEquals("ok bind success", answers.get(2));
        // The account's TikTok id is the auth code with a "tt_" prefix.
        assertEquals("tt_tt-code", player.tiktokId);
        // Cleared so no later test gets this code.
        AuthApi.setTestAuthCode(null);

        // 1022 and 1023 each start a page whose "page" extra names the help section.
        for (int code : new int[]{1022, 1023}) {
            JuHeSdk.getInstance().doJuHeExtendsApi(code, null, cb);
            Intent page = nextStarted();
            assertEquals(code == 1022 ? "social-binding" : "contactUs/customerServiceIssues", page.getStringExtra("page"));
        }
    }
}
