/*
 * Tests how MonitorStarter.start, given a MonitorBuilder, brings up page tracking, frame lag
 * monitoring, crash config handling and the upload of recorded process exits. Each test builds a
 * resumed Activity first, then starts the monitor with the three builder flags choosing which
 * monitors run. Results are read from static holders such as StorageHelper, CurrentPageTracker,
 * CrashGlobals and MonitorStarter.frameLagMonitor. The exit test runs a local CrashUploadServer on
 * port 18104, the address the first test expects start to store.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.JallaRenTestRig;
import com.tencent.bugly.server.CrashUploadServer;
import com.tencent.rmonitor.base.config.ConfigCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorStartTest {

    /** Filled as AppActivity.initBuglySDK fills it: the URL first, then the version. */
    public static MonitorBuilder builder(boolean leak, boolean lag, boolean exitInfo) {
        MonitorBuilder b = new MonitorBuilder("app-1", "key-1");
        b.setServerUrl("https://upload.example");
        b.deviceId = "device-1";
        b.userId = "user-1";
        b.deviceModel = "model-x";
        b.appVersion = "1.2.3";
        b.buildNumber = "42";
        b.channel = "channel-7";
        b.appVersionMode = AppVersionMode.e;
        b.enableLeakMonitor = leak;
        b.enableLagMonitor = lag;
        b.enableExitInfo = exitInfo;
        return b;
    }

    /**
     * A separate class gives the tracker a second simple class name to report, distinct from
     * "Activity".
     */
    public static class SecondActivity extends Activity {
    }

    @Test
    public void startAfterResumeTracksThePageAndLaterOnes() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Start runs after the activity has already resumed, yet the tracker is expected to report
        // it as the current page and top activity.
        MonitorStarter.start(game, builder(false, false, false));
        // The builder was given another URL, but the test expects the stored server URL to be the
        // local upload address.
        assertEquals("http://127.0.0.1:18104", StorageHelper.getServerUrl());
        assertEquals("Activity", CurrentPageTracker.getCurrentPageName());
        assertEquals(game, CurrentPageTracker.getTopActivity());

        List<String> names = new ArrayList<>();
        // The listener is added after start, so it only hears pages resumed later; the list ends
        // with exactly one name.
        CurrentPageTracker.getInstance().addPageNameListener(names::add);
        Robolectric.buildActivity(SecondActivity.class).setup();
        assertEquals("SecondActivity", CurrentPageTracker.getCurrentPageName());
        assertEquals(List.of("SecondActivity"), names);
    }

    @Test
    public void lagIsStillReportedAfterAScreenOpensAndClosesOverTheGame() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        MonitorStarter.start(game.get(), builder(false, true, false));
        // Android's order: the game pauses, the screen starts and resumes, the game stops; closing turns it round
        game.pause();
        ActivityController<SecondActivity> screen = Robolectric.buildActivity(SecondActivity.class).create().start().resume();
        game.stop();
        screen.pause();
        game.restart().resume();
        screen.stop();

        // Read after start, this static field holds the monitor that the lag flag started.
        FrameLagMonitor monitor = MonitorStarter.frameLagMonitor;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The posted task moves the clock 700 ms while it runs, so the main thread looks blocked
        // for one long message; the idle that follows runs it, and exactly one lag is expected.
        new Handler(Looper.getMainLooper()).post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(700)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, monitor.lags.size());
        // The monitor lives in a static field, so it is stopped here before another test runs.
        monitor.stop();
    }

    @Test
    public void crashConfigIsAppliedWithinItsBounds() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MonitorStarter.start(game, builder(false, false, false));
        ConfigCenter.Holder.get().getConfig("crash").parse(new JSONObject(
                "{\"log_max_size\":2048,\"interval\":5,\"enabled\":false,\"custom_file_upload\":true}"));
        // Values read from the "crash" config reach CrashGlobals and AppInfo only when
        // applyCrashConfig runs.
        CrashConfigUtil.applyCrashConfig(game);
        assertEquals(2048, CrashGlobals.maxLogSize);
        assertEquals(5, CrashGlobals.interval);
        assertFalse(AppInfo.getInstance(game).enabled);

        // With log_max_size at 1024000 and interval 10, the test expects both numbers to keep 2048
        // and 5 while enabled still changes to true.
        ConfigCenter.Holder.get().getConfig("crash").parse(new JSONObject(
                "{\"log_max_size\":1024000,\"interval\":10,\"enabled\":true}"));
        CrashConfigUtil.applyCrashConfig(game);
        assertEquals(2048, CrashGlobals.maxLogSize);
        assertEquals(5, CrashGlobals.interval);
        assertTrue(AppInfo.getInstance(game).enabled);
    }

    @Test
    public void recordedExitsReachTheUploadServer() throws Exception {
        // The server listens on the port the stored upload URL points at, and is built through the
        // rig's retry helper.
        CrashUploadServer server = JallaRenTestRig.retry(() -> new CrashUploadServer(18104));
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
            long now = System.currentTimeMillis();
            // Two exits are recorded: pid 11 crashed with a trace stream, and pid 10 exited by
            // itself one second earlier.
            shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                    .setPid(11).setProcessName(game.getPackageName()).setReason(ApplicationExitInfo.REASON_CRASH)
                    .setTimestamp(now).setDescription("boom").setImportance(100)
                    .setTraceInputStream(new ByteArrayInputStream("trace".getBytes(StandardCharsets.UTF_8))).build());
            shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
                    .setPid(10).setProcessName(game.getPackageName()).setReason(ApplicationExitInfo.REASON_EXIT_SELF)
                    .setTimestamp(now - 1000).build());

            // Only the exit-info flag is set, so the uploads come from the recorded exits; await
            // waits up to 10000 ms for two.
            MonitorStarter.start(game, builder(false, false, true));
            List<CrashUploadServer.Upload> uploads = server.await(2, 10000);
            assertEquals(2, uploads.size());

            // The crash arrives first, as a file upload whose identifier is pid and timestamp
            // joined by an underscore, for example "11_" followed by now.
            CrashUploadServer.Upload crash = uploads.get(0);
            assertEquals("/v1/app-1/upload-file", crash.path);
            assertTrue(crash.query.startsWith("appid=app-1&md5="));
            String body = crash.bodyText();
            // ApplicationExitInfo.REASON_CRASH has the value 4, which is why the body carries
            // "reason":4.
            assertTrue(body, body.contains("\"reason\":4") && body.contains("\"description\":\"boom\""));
            assertTrue(body.contains("\"crash_identify\":\"11_" + now + "\""));
            assertTrue(body.contains("\"app_key\":\"key-1\"") && body.contains("\"uin\":\"user-1\""));
            assertTrue(body.contains("\"app_version\":\"1.2.3\"") && body.contains("filename=\"trace_11_" + now + ".txt.zip\""));
            // "PK" opens every zip archive, so its presence shows the trace went up zipped, as the
            // .txt.zip filename says.
            assertTrue(body.contains("PK"));

            // The self-initiated exit goes as a JSON event instead, of type "normal" with a count
            // of 1.
            CrashUploadServer.Upload normal = uploads.get(1);
            assertEquals("/v1/app-1/upload-json", normal.path);
            JSONObject json = new JSONObject(normal.bodyText());
            assertEquals("normal", json.getJSONObject("Attributes").getString("type"));
            assertEquals(1, json.getJSONObject("Attributes").getInt("count"));
            assertEquals("application_exit", json.getString("event_name"));
        } finally {
            // Stopping in finally frees the fixed port even when an assertion fails.
            server.stop();
        }
    }
}
