/*
 * Starts local servers on the ports that the manifest and juhe_config.xml name, seeds one account
 * and one product, and builds AppActivity through Robolectric with that player saved on the
 * device. It then runs each call from the "calls" property, or from CALLS, by reflection. After
 * each call it runs the main looper until the log goes quiet, grants any new permission request,
 * and collects the new evalString messages next to the call's answer. It checks results only for
 * the default calls, and the finally block always stops the servers.
 */
package org.cocos2dx.javascript;

import static com.jallaren.JallaRenTestRig.retry;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.report.server.HyDataServer;

import com.gartavia.server.JuHeServer;
import com.jallaren.JallaRenTestRig;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.server.JallaRenApiServer;
import com.tencent.bugly.server.CrashUploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: the stand-in servers on the ports the manifest and juhe_config.xml name, the launcher
 * AppActivity as Android starts it, then the bridge calls of -Dcalls as the game's JS makes them
 * (";"-separated, each "name" or "name(argument)"), printing each answer and each JS the app evaluates.
 * The device remembers one player of the account server, so sdkLogin logs in as the login strip does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
    /**
     * The role argument holds ';' inside its parentheses, so split must ignore semicolons there.
     * Otherwise the call would break into eight pieces.
     */
    static final String CALLS = "sdkInit;isSDKInitSuccess;sdkLogin;"
            + "sdkReportRoleLogin(createTimestamp:1700000000;roleId:r1;roleLevel:3;roleName:Hero;serverId:s1;serverName:S1;vipLevel:1;vitality:50)"
            + ";sdkDoJuHeExtendsApiGetIapInfo(gem_60);sdkCheckVipStatus;getBundleName";

    @Test
    public void start() throws Exception {
        JallaRenApiServer api = JallaRenTestRig.startServer();
        JuHeServer juhe = retry(() -> new JuHeServer(port("src/main/assets/juhe_config.xml", "JuHe_SERVER_URL>"), "10", "juhe_local_secret").start());
        HyDataServer hyData = new HyDataServer("hydata-local-app", "hydata-local-key");
        retry(() -> hyData.start(port("src/main/AndroidManifest.xml", "HyData_SERVER_URL\" android:value=\"")));
        CrashUploadServer crash = retry(() -> new CrashUploadServer(port("src/main/AndroidManifest.xml", "Bugly_SERVER_URL\" android:value=\"")));
        api.addAccount("player01", "secret1");
        juhe.putJifei("1001", "gem_60", "com.game.gem60");
        try {
            AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
            JallaRenUserDBManager.getInstance().init(game);
            JallaRenUserDBManager.getInstance().addUserInfo("player01", "secret1", "0", "0");
            List<String> out = new ArrayList<>();
            int jsSeen = 0;
            ShadowActivity.PermissionsRequest answered = null;
            for (String call : split(System.getProperty("calls", CALLS))) {
                String name = call.contains("(") ? call.substring(0, call.indexOf('(')) : call;
                // The argument runs from the first '(' to the last ')', so "f(a(b))" gives "a(b)".
                // A call with no parentheses gets "".
                String arg = call.contains("(") ? call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) : "";
                Method m = null;
                // Overloads are not told apart. If several public methods share the name,
                // whichever one getMethods lists last is the one used.
                for (Method each : AppActivity.class.getMethods()) {
                    if (each.getName().equals(name)) m = each;
                }
                // The method is invoked with a null receiver, so it must be static. Only a first
                // parameter is filled: an int gets the parsed argument, or 0 when the argument is
                // empty, and any other type gets the raw text, e.g. "gem_60".
                Object answer = m.getParameterCount() == 0 ? m.invoke(null)
                        : m.invoke(null, m.getParameterTypes()[0] == int.class ? (Object) (arg.isEmpty() ? 0 : Integer.parseInt(arg)) : arg);
                out.add(name + " -> " + answer);
                System.out.println("call " + call + " -> " + answer);
                // 等到 3.5 秒内不再有新日志 (网络和界面的工作都完成; SDK 最长的定时是 3 秒), 最多 15 秒
                long end = System.currentTimeMillis() + 15000, quietFrom = System.currentTimeMillis();
                // Starting at -1 makes the first pass count as new logs. The loop then ends after
                // 3.5 s without a new log, or after 15 s in all.
                int logs = -1;
                while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietFrom < 3500) {
                    // idleFor moves the paused main-looper clock on by 20 ms and runs the tasks
                    // that are due, so the app's timed posts fire. The sleep below gives real
                    // background threads wall time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    // 权限对话框: 玩家允许
                    ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
                    // The shadow keeps returning the last request, so comparing it with answered
                    // grants each request only once. A zero-filled int array means
                    // PERMISSION_GRANTED for every permission.
                    if (asked != null && asked != answered) {
                        answered = asked;
                        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                                new int[asked.requestedPermissions.length]);
                    }
                    if (ShadowLog.getLogs().size() != logs) {
                        logs = ShadowLog.getLogs().size();
                        quietFrom = System.currentTimeMillis();
                    }
                    Thread.sleep(20);
                }
                List<ShadowLog.LogItem> js = ShadowLog.getLogsForTag("evalString");
                // jsSeen carries over between calls, so each evaluated JS line is reported once,
                // under the call that led to it.
                for (; jsSeen < js.size(); jsSeen++) {
                    out.add(js.get(jsSeen).msg);
                    System.out.println("  JS " + js.get(jsSeen).msg);
                }
            }
            if (System.getProperty("calls") == null) {
                assertTrue(out.contains("isSDKInitSuccess -> true"));
                assertTrue(out.stream().anyMatch(s -> s.startsWith("window.SDKLoginSuccess(\"channel_id:1001;")));
            }
        } finally {
            // These stops sit in finally so the ports are freed even when a call throws.
            api.stop();
            juhe.stop();
            hyData.stop();
            crash.stop();
        }
    }

    /** The calls, split at ';' outside parentheses. */
    static List<String> split(String calls) {
        List<String> list = new ArrayList<>();
        int depth = 0, from = 0;
        // i runs one past the end and reads a virtual ';' there, which flushes the last piece. A
        // ';' at depth 0 ends a piece, empty pieces are skipped, and pieces are trimmed. For
        // example, "a;b(x;y);;c" gives "a", "b(x;y)" and "c".
        for (int i = 0; i <= calls.length(); i++) {
            char c = i < calls.length() ? calls.charAt(i) : ';';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ';' && depth == 0) {
                if (i > from) list.add(calls.substring(from, i).trim());
                from = i + 1;
            }
        }
        return list;
    }

    static int port(String file, String before) throws Exception {
        Matcher m = Pattern.compile(Pattern.quote(before) + "http://127\\.0\\.0\\.1:(\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        m.find();
        return Integer.parseInt(m.group(1));
    }
}
