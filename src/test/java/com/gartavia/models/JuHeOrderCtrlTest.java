/*
 * Checks that JuHeOrderCtrl turns an order fetched from a local JuHeServer into a purchase_success
 * line under the ThinkingAnalytics log tag and a revenue line under the Adjust tag, and that it
 * tracks nothing when the order is unknown or the server signs with another secret. setUp starts
 * the server, points the static JuHeConstants.SJJH_SERVER_URL at it, seeds order jo-1 and clears
 * ShadowLog. Each test then calls getOrderInfo and waits for the log lines, because the answer
 * arrives off the test thread. tearDown stops the server.
 */
package com.gartavia.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;


import com.gartavia.server.JuHeServer;
import com.gartavia.utils.JuHeConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JuHeOrderCtrlTest {
    private JuHeServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app id and secret of assets/juhe_config.xml
        server = new JuHeServer(0, "10", "juhe_local_secret").start();
        // The URL is a static field, so every setUp writes it again; the third test changes it
        // mid-test and puts it back.
        JuHeConstants.SJJH_SERVER_URL = server.url();
        Map<String, String> order = new HashMap<>();
        order.put("money", "0.99");
        order.put("real_money", "0.99");
        order.put("currency", "USD");
        order.put("status", "1");
        order.put("type", "1");
        order.put("is_sandbox", "1");
        order.put("payway", "google");
        server.putOrder("jo-1", order);
        // Cleared after the activity and server are up, so lookups and counts see only what the
        // test itself causes.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first message under the tag that contains the fragment, or null when none does.
     */
    private static String logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return item.msg;
        }
        return null;
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5 seconds in all, and idles the main looper
     * each round so callbacks posted to it run; it returns at once when the line is already there.
     */
    private static boolean awaitLog(String tag, String part) throws InterruptedException {
        for (int i = 0; i < 100 && logged(tag, part) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logged(tag, part) != null;
    }

    @Test
    public void paidOrderIsTrackedAndCountedAsRevenue() throws Exception {
        JuHeOrderCtrl.instance().getOrderInfo(activity, "jo-1");

        assertTrue(awaitLog("ThinkingAnalytics", "track purchase_success"));
        String track = logged("ThinkingAnalytics", "track purchase_success");
        // The tracked properties are the JSON object that starts at the first brace of the
        // message.
        JSONObject props = new JSONObject(track.substring(track.indexOf('{')));
        assertEquals("jo-1", props.getString("order_id"));
        assertEquals(0.99, props.getDouble("money"), 1e-6);
        // Compared as an Integer, so is_sandbox must be tracked as the number 1, not as the text
        // "1".
        assertEquals(1, props.get("is_sandbox"));
        assertEquals("google", props.getString("payway"));
        assertTrue(awaitLog("Adjust", "event purchs, revenue 0.99 USD"));
    }

    @Test
    public void orderWithEmptyAndMissingNumbersIsStillTracked() throws Exception {
        // No type, is_sandbox or payway, and blank amounts: the expected properties below show
        // that blanks and missing numbers are tracked as 0 (money 0.0, type 0), while status "1"
        // still becomes 1.
        Map<String, String> order = new HashMap<>();
        order.put("money", "");
        order.put("real_money", "");
        order.put("currency", "USD");
        order.put("status", "1");
        server.putOrder("jo-2", order);
        JuHeOrderCtrl.instance().getOrderInfo(activity, "jo-2");

        assertTrue(awaitLog("ThinkingAnalytics", "track purchase_success"));
        String track = logged("ThinkingAnalytics", "track purchase_success");
        JSONObject props = new JSONObject(track.substring(track.indexOf('{')));
        assertEquals("jo-2", props.getString("order_id"));
        assertEquals(1, props.get("status"));
        assertEquals(0, props.get("type"));
        assertEquals(0, props.getDouble("money"), 0);
        // The revenue is printed as 0.0, the double form of the blank amount.
        assertTrue(awaitLog("Adjust", "event purchs, revenue 0.0 USD"));
    }

    @Test
    public void unknownOrderAndRefusedSignTrackNothing() throws Exception {
        Map<String, String> order = new HashMap<>();
        order.put("money", "5");
        JuHeServer otherSecret = new JuHeServer(0, "10", "another_secret").start();
        otherSecret.putOrder("jo-1", order);
        try {
            JuHeOrderCtrl.instance().getOrderInfo(activity, "jo-unknown");
            JuHeConstants.SJJH_SERVER_URL = otherSecret.url();
            JuHeOrderCtrl.instance().getOrderInfo(activity, "jo-1");
            JuHeConstants.SJJH_SERVER_URL = server.url();
            // one worker answers in order: once this one is tracked, the two before it are done
            JuHeOrderCtrl.instance().getOrderInfo(activity, "jo-1");
            assertTrue(awaitLog("ThinkingAnalytics", "track purchase_success"));
        } finally {
            otherSecret.stop();
        }
        // Counts every purchase_success line; there must be exactly one, and its money of 0.99
        // comes from the setUp order rather than the 5 seeded on the other server.
        int tracked = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            if (item.msg.contains("purchase_success")) tracked++;
        }
        assertEquals(1, tracked);
        assertTrue(logged("ThinkingAnalytics", "purchase_success").contains("\"money\":0.99"));
    }
}
