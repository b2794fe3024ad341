package com.jallaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jallaren.JallaRenTestRig;
import com.jallaren.interfaces.JallaRenSDKListener;

import org.cocos2dx.javascript.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JallaRenSDKInitTest {

    @Test
    public void initReportsFailedWhenTheServerGivesNothing() throws Exception {
        JallaRenTestRig.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        final List<String> results = new ArrayList<>();
        // 没有服务器在 JallaRenSDK_SERVER_URL 上监听: getConfig 得不到回复
        JallaRenSDK.init(activity, new JallaRenSDKListener() {
            public void onInitSuccess(JSONObject data) { results.add("success"); }
            public void onInitFailed(String code, String msg, String extra) { results.add(code + "|" + msg + "|" + extra); }
            public void onLoginSuccess(String userid, String token) { }
            public void onLoginFailed(String code, String msg, String extra) { }
            public void onLogoutSuccess() { }
            public void onPaySuccess() { }
            public void onPayFailed(String code, String msg, String extra) { }
        });
        JallaRenTestRig.await(() -> !results.isEmpty());
        assertEquals("-2|" + activity.getString(R.string.jallaren_error_net) + "|-2", String.join(",", results));
    }
}
