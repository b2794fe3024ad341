/*
 * Robolectric tests for HyData reporting against a local HyDataServer. setUp starts the server on
 * a free port and writes its address into the app's manifest metadata, which the reporter and
 * AppInfo read. send posts one report and waits for its callback. The tests check delivery,
 * rejection under a wrong key, app info read from the manifest, and UTC+8 time formatting.
 * tearDown stops the server after each test.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.report.server.HyDataServer;

@RunWith(RobolectricTestRunner.class)
public class HyDataTest {
    /**
     * The server accepts reports for this app id and key, which the manifest metadata read by
     * AppInfo also carries.
     */
    private final HyDataServer server = new HyDataServer("hydata-local-app", "hydata-local-key");
    private Activity activity;
    private Bundle metaData;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // 测试用空闲端口，与其他同时运行的测试错开
        metaData.putString("HyData_SERVER_URL", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String send(JSONObject report) throws Exception {
        // One-element array so the lambda can store the reply; the sentinel tells a missing
        // callback apart from a null reply.
        final String[] reply = {"not called"};
        HyDataReporter.getInstance().sendReport(activity, report, result -> reply[0] = result);
        // Waits up to 200 rounds of 25 ms (about 5 seconds), idling the main looper so a posted
        // callback can run.
        for (int i = 0; i < 200 && "not called".equals(reply[0]); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }

    @Test
    public void sendReportReachesServerAndHandsBackItsReply() throws Exception {
        String reply = send(new JSONObject().put("event", "login"));

        // The server's JSON reply must reach the callback unchanged, with exactly one event
        // recorded under route 0.
        assertEquals("{\"code\":0,\"received\":1}", reply);
        assertEquals(1, server.events.size());
        HyDataServer.Event event = server.events.get(0);
        assertEquals("hydata-local-app", event.appId);
        assertEquals("0", event.routeId);
        assertEquals("login", event.data.getString("event"));
    }

    @Test
    public void refusedReportGivesNull() throws Exception {
        // A mismatched key makes the server refuse the report, which reaches the callback as null
        // with no event recorded.
        metaData.putString("HyData_AppKey", "not-the-key");

        assertNull(send(new JSONObject().put("event", "login")));
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void appProfileFromManifestAndPackage() {
        assertEquals("hydata-local-app", AppInfo.getAppId(activity));
        assertEquals("hydata-local-key", AppInfo.getAppKey(activity));
        assertEquals("1.0", AppInfo.getVersionName(activity));
        // An empty AppID in the metadata must be read as absent, giving null.
        metaData.putString("HyData_AppID", "");
        assertNull(AppInfo.getAppId(activity));
    }

    @Test
    public void timesAreFormattedInUtcPlus8() {
        // Epoch 0 prints as 08:00 because times are shown in UTC+8; a null pattern selects the
        // default format.
        assertEquals("1970-01-01 08:00:00", DateUtils.formatTime(0, null));
        // 16 hours after epoch is midnight of the next day in UTC+8, so the date reads 1970/01/02.
        assertEquals("1970/01/02", DateUtils.formatTime(16L * 3600 * 1000, "yyyy/MM/dd"));
    }
}
