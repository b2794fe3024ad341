/*
 * Checks that SDK initialisation reports a network failure when the server it is configured for
 * accepts connections but closes each one at once. The test resets shared state and builds an
 * activity. It binds a ServerSocket on the port taken from the app's server URL and runs a thread
 * that accepts and closes connections until that socket is closed. It then calls init with a
 * listener that records each callback as a string in a list. It waits for the first recorded
 * entry, closes the socket, and compares the joined list with a single failure string.
 */
package com.jallaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.jallaren.JallaRenTestRig;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.tools.JallaRenAppInfo;

import org.cocos2dx.javascript.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JallaRenSDKInitTest {

    @Test
    public void initReportsFailedWhenTheServerGivesNothing() throws Exception {
        JallaRenTestRig.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants POST_NOTIFICATIONS on the shadow application so init finds the permission already
        // granted.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        final List<String> results = new ArrayList<>();
        // JallaRenSDK_SERVER_URL 的端口上连接一来就关掉: getConfig 得不到回复 (占着端口, 别的测试进程的服务器也回答不了)
        int port = Uri.parse(JallaRenAppInfo.getServerUrl(activity)).getPort();
        ServerSocket silent = JallaRenTestRig.retry(() -> new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        // The accept loop has no exit of its own: it ends when the socket is closed after the
        // result arrives, because accept then throws an IOException that the catch swallows.
        new Thread(() -> {
            try {
                while (true) silent.accept().close();
            } catch (IOException closed) {
            }
        }).start();
        JallaRenSDK.init(activity, new JallaRenSDKListener() {
            public void onInitSuccess(JSONObject data) { results.add("success"); }
            public void onInitFailed(String code, String msg, String extra) { results.add(code + "|" + msg + "|" + extra); }
            public void onLoginSuccess(String userid, String token) { }
            public void onLoginFailed(String code, String msg, String extra) { }
            public void onLogoutSuccess() { }
            public void onPaySuccess() { }
            public void onPayFailed(String code, String msg, String extra) { }
        });
        // Blocks until the listener has added at least one entry; asserting earlier could see an
        // empty list.
        JallaRenTestRig.await(() -> !results.isEmpty());
        silent.close();
        // The expected form is code|message|extra, with -2 on both sides and the net-error text
        // between. Joining with commas means any second callback, such as a later success, changes
        // the string and fails the test.
        assertEquals("-2|" + activity.getString(R.string.jallaren_error_net) + "|-2", String.join(",", results));
    }
}
