/*
 * Unit tests for the monitoring library's parts. They cover factories that create monitors,
 * checkers, configs and handlers by name, config parsing and cloning, the report database,
 * frame-lag and thread-stack sampling, a typed config map, a pipe-delimited preference store,
 * native-memory listener dispatch, and an OkHttp event listener that fans out to several
 * listeners. Tests that read BaseInfo or MonitorStarter first call start, which builds an activity
 * and starts monitoring with a builder from MonitorStartTest. Lag and timeout checks move the
 * Robolectric clock with ShadowSystemClock instead of waiting in real time.
 */
package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jallaren.JallaRenTestRig;
import com.tencent.bugly.common.heapdump.DefaultHeapDumper;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.server.CrashUploadServer;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.base.plugin.listener.ListenerManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MonitorPartsTest {

    /**
     * lag is the second of three builder flags; only the frame-lag test passes true.
     */
    private static Activity start(boolean lag) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MonitorStarter.start(game, MonitorStartTest.builder(false, lag, false));
        return game;
    }

    @Test
    public void factoriesCreateConfigsAndHandlersByName() {
        assertTrue(new DefaultMonitorFactory().createMonitor("looper_stack") instanceof LooperStackMonitor);
        assertTrue(new DefaultMonitorFactory().createMonitor("work_thread_lag") instanceof WorkThreadLagMonitor);
        // Each factory returns null for an unknown name instead of throwing.
        assertNull(new DefaultMonitorFactory().createMonitor("unknown"));
        // The big_bitmap checker gets threshold 150.
        assertEquals(150, new MemoryCheckerFactory().createMonitor("big_bitmap").threshold);
        assertTrue(new MemoryCheckerFactory().createMonitor("fd_leak") instanceof FdLeakChecker);
        assertNull(new MemoryCheckerFactory().createMonitor("unknown"));

        MetricConfigRegistry registry = new MetricConfigRegistry();
        PluginConfig pageLaunch = registry.createMonitor("page_launch");
        assertEquals(0f, pageLaunch.eventSampleRatio, 0f);
        assertEquals(0.5f, pageLaunch.sampleRatio, 0f);
        pageLaunch.threshold = 99;
        // The threshold of the returned config was set to 99, yet the next createMonitor call
        // still gives 1, so each call hands out its own config rather than a shared one.
        assertEquals(1, registry.createMonitor("page_launch").threshold);
        assertNull(registry.createMonitor("unknown"));
        // An empty name is treated like an unknown one.
        assertNull(registry.createMonitor(""));
        assertTrue(registry.createHandler("crash") instanceof CrashFilter);
        assertTrue(registry.createHandler("atta") instanceof AttaFilter);
        assertTrue(registry.createHandler("safe_mode") instanceof SafeModeConfig);
        assertNull(registry.createHandler("unknown"));
        // MemoryCheckerFactory creates no handlers, even for a name the registry knows.
        assertNull(new MemoryCheckerFactory().createHandler("crash"));
    }

    @Test
    public void launchConfigParsesAndClones() throws JSONException {
        AppLaunchPluginConfig config = (AppLaunchPluginConfig) new MetricConfigRegistry().createMonitor("launch_metric");
        config.parseConfig(new JSONObject("{\"enabled\":true,\"enable_protect\":true,\"warm_launch_max_report_count\":3}"));
        // clone returns a new object that keeps the parsed values and the config name.
        AppLaunchPluginConfig copy = config.clone();
        assertNotSame(config, copy);
        assertTrue(copy.enabled && copy.isEnableProtect());
        // A key absent from the JSON keeps its default, so the pre-launch report switch stays off.
        assertFalse(copy.isDisableReportPreLaunch());
        assertEquals(3, copy.getWarmLaunchMaxReportCount());
        assertEquals("launch_metric", copy.name);
    }

    @Test
    public void safeModeTakesTheFirstEntryOfThisSdkVersion() throws JSONException {
        start(false);
        SafeModeConfig config = new SafeModeConfig();
        // start has filled BaseInfo.userMeta, whose sdkVersion is used to build matching entries.
        String v = BaseInfo.userMeta.sdkVersion;
        config.parse(new JSONObject("{\"crash_protect\":[{\"sdk_version\":\"0.0.1\",\"feature_names\":[\"old\"]},"
                + "{\"sdk_version\":\"" + v + "\",\"feature_names\":[\"a\",\"\",\"b\"]},"
                + "{\"sdk_version\":\"" + v + "\",\"feature_names\":[\"c\"]}]}"));
        // Of three entries, one is for another version and two for this one. Only the first
        // matching entry is used, and its empty name is dropped, which gives [a, b]; the c entry
        // is ignored.
        assertEquals(List.of("a", "b"), config.featureNames);
    }

    @Test
    public void pickDumperFallsToTheInProcessDumper() {
        // In this environment pickDumper ends at DefaultHeapDumper.
        assertTrue(HeapDumperFactory.pickDumper() instanceof DefaultHeapDumper);
    }

    @Test
    public void reportDataDaoInsertsSavesAndDeletesOneRow() {
        start(false);
        ReportDataDao dao = new ReportDataDao();
        ReportData report = new ReportData("user-1", 1, "ExitInfo", new JSONObject());
        // The first save inserts a row and stores its positive id on the report; a second save
        // reuses that id instead of adding a row, and the count query finds exactly one row with
        // it.
        assertTrue(dao.saveReport(report));
        int id = report.getDbId();
        assertTrue(id > 0);
        assertTrue(dao.saveReport(report));
        assertEquals(id, report.getDbId());
        assertEquals(1, DatabaseUtils.queryNumEntries(BaseInfo.dbHelper.getReadableDatabase(), "report_data", "_id=?",
                new String[]{String.valueOf(id)}));
        // Deleting resets the id to 0, so a second delete of the same report finds nothing and
        // returns false.
        assertTrue(dao.deleteReport(report));
        assertEquals(0, report.getDbId());
        assertFalse(dao.deleteReport(report));
        // insertReport then adds a new row whose id is larger than the deleted one.
        assertTrue(dao.insertReport(report));
        assertTrue(report.getDbId() > id);
    }

    @Test
    public void frameLagMonitorCountsFramesAndKeepsALongOne() {
        start(true);
        // start(true) turns on frame-lag monitoring and sets MonitorStarter.frameLagMonitor.
        FrameLagMonitor monitor = MonitorStarter.frameLagMonitor;
        // 100 ms of looper time lets frames be counted with no lag recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(monitor.frameCount > 0);
        assertTrue(monitor.lags.isEmpty());

        // The posted task moves the clock 500 ms while it runs on the main thread, so the frame it
        // falls in measures at least that long and is kept as one lag.
        new Handler(Looper.getMainLooper()).post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(500)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, monitor.lags.size());
        assertTrue(monitor.lags.get(0).durationMs >= 500);
        // Stops the monitor held in MonitorStarter before the next test.
        monitor.stop();
    }

    @Test
    public void stackSamplerCapturesAStuckThread() throws Exception {
        // A real HandlerThread is blocked on a latch, so its stack holds a known frame.
        HandlerThread thread = new HandlerThread("stuck-worker");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch entered = new CountDownLatch(1);
        handler.post(() -> {
            try {
                entered.countDown();
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        // With 100 as the last argument, isTimedOut is false at first and true once the clock
        // moves 150 ms, which fits a 100 ms limit.
        ThreadStackSampler sampler = new ThreadStackSampler(handler, "stuck-worker", 100);
        sampler.start();
        // The worker must be parked in await before its stack is read.
        entered.await();
        while (thread.getState() != Thread.State.WAITING) Thread.sleep(5);
        assertFalse(sampler.isTimedOut());
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        assertTrue(sampler.isTimedOut());

        // captureStack records one sample. collectSamples returns it with the thread's name and a
        // stack through CountDownLatch.await, and a second collect returns nothing, so collecting
        // drains the samples.
        sampler.captureStack();
        List samples = sampler.collectSamples(60000);
        assertEquals(1, samples.size());
        StackSample sample = (StackSample) samples.get(0);
        assertTrue(sample.stack, sample.stack.contains("CountDownLatch.await"));
        assertEquals("stuck-worker", sample.threadName);
        assertTrue(sampler.collectSamples(60000).isEmpty());

        release.countDown();
        // After release the worker's task ends; the loop polls up to 200 times at 10 ms until
        // isTimedOut clears, and the next line asserts that it did.
        for (int i = 0; i < 200 && sampler.isTimedOut(); i++) Thread.sleep(10);
        assertFalse(sampler.isTimedOut());
        // Quitting the looper ends the worker thread.
        thread.quit();
    }

    @Test
    public void configMapReadsTypedValuesAndDefaults() {
        // Values are strings: getDouble parses them and falls back to the default when the key is
        // missing or the text does not parse, while getString returns the raw text, number or not.
        ConfigMap config = new ConfigMap(Map.of("ratio", "0.25", "bad", "x", "names", "[\"a\",\"b\"]"));
        assertEquals(0.25, config.getDouble("ratio", 1), 0);
        assertEquals(1, config.getDouble("bad", 1), 0);
        assertEquals(2, config.getDouble("missing", 2), 0);
        assertEquals("x", config.getString("bad", "d"));
        assertEquals("d", config.getString("missing", "d"));
        // names holds JSON array text, which getList turns into a list.
        assertEquals(List.of("a", "b"), config.getList("names", null));
        assertEquals(List.of("z"), config.getList("missing", List.of("z")));
        assertEquals(3, config.getKeys().size());
        // An empty map gives null keys rather than an empty set, and a null map makes every getter
        // return its default.
        assertNull(new ConfigMap(Map.of()).getKeys());
        assertEquals("d", new ConfigMap(null).getString("ratio", "d"));
    }

    @Test
    public void pipeDelimitedStoreSavesListsAndReadsTheVersionInfo() {
        Activity game = start(false);
        // Written with commit, so the value is stored before getVersionInfo reads it.
        game.getSharedPreferences("BUGLY_COMMON_VALUES", 0).edit().putString("shiply_version_info", "v1|v2").commit();
        assertEquals("v1|v2", PipeDelimitedStore.getVersionInfo());
        // Store key a11 gives the same text split on the pipe.
        assertEquals(List.of("v1", "v2"), ConfigStoreProvider.getInstance().getList("a11"));

        // Saving x||y| reads back as x||y, so the trailing delimiter is dropped while the empty
        // middle item is kept; an empty string reads back as empty.
        PipeDelimitedStore.saveList("a13", "x||y|");
        assertEquals("x||y", PipeDelimitedStore.getFirstList());
        PipeDelimitedStore.saveList("a13", "");
        assertEquals("", PipeDelimitedStore.getFirstList());
    }

    @Test
    public void nativeMemEventsReachOnlyNativeMemListeners() {
        List<String> events = new ArrayList<>();
        // Each event is recorded as text, so order and arguments are checked with one list
        // comparison.
        NativeMemListener listener = new NativeMemListener() {
            public void onRelease() {
                events.add("release");
            }

            public void onLevel(int level) {
                events.add("level " + level);
            }

            public void onAllocation(String name, int size) {
                events.add(name + " " + size);
            }
        };
        // A plain IBaseListener is registered too, to check that dispatch copes with listeners
        // that are not NativeMemListener.
        IBaseListener other = new IBaseListener() {
        };
        ListenerManager.natMemListener.addListener(other);
        ListenerManager.natMemListener.addListener(listener);
        try {
            NativeMemDispatcher.dispatchLevel(2);
            NativeMemDispatcher.dispatchAllocation("bitmap", 64);
            NativeMemDispatcher.dispatchRelease();
            assertEquals(List.of("level 2", "bitmap 64", "release"), events);
        } finally {
            // Removed in finally because natMemListener is static and would otherwise keep both
            // listeners for later tests.
            ListenerManager.natMemListener.removeListener(listener);
            ListenerManager.natMemListener.removeListener(other);
        }
    }

    /**
     * Records the name of each OkHttp event it sees, adding the byte count or status code where
     * the event carries one.
     */
    static class Recorder extends EventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void callStart(Call call) {
            events.add("callStart");
        }

        @Override
        public void connectEnd(Call call, java.net.InetSocketAddress a, java.net.Proxy p, okhttp3.Protocol protocol) {
            events.add("connectEnd");
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            events.add("requestBodyEnd " + byteCount);
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            events.add("responseHeadersEnd " + response.code());
        }

        @Override
        public void callEnd(Call call) {
            events.add("callEnd");
        }
    }

    @Test
    public void compositeEventListenerFansOutACallsEvents() throws Exception {
        // Upload server on port 18104, created through JallaRenTestRig.retry.
        CrashUploadServer server = JallaRenTestRig.retry(() -> new CrashUploadServer(18104));
        try {
            Recorder first = new Recorder();
            Recorder second = new Recorder();
            CompositeEventListener composite = new CompositeEventListener();
            composite.addListener(first);
            composite.addListener(second);
            // first is added twice, yet its events match second's, so adding a listener again does
            // not double its events.
            composite.addListener(first);
            OkHttpClient client = new OkHttpClient.Builder().eventListener(composite).build();
            Request request = new Request.Builder().url("http://127.0.0.1:18104/v1/app-1/upload-json")
                    .post(RequestBody.create("{}", MediaType.get("application/json"))).build();
            // The body is read and the response closed, which OkHttp needs before it reports
            // callEnd.
            try (Response response = client.newCall(request).execute()) {
                response.body().string();
            }
            // requestBodyEnd 2 is the byte length of the JSON body "{}".
            assertEquals(List.of("callStart", "connectEnd", "requestBodyEnd 2", "responseHeadersEnd 200", "callEnd"),
                    first.events);
            assertEquals(first.events, second.events);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
