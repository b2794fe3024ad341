/*
 * Forwards Application lifecycle callbacks to the bundled SDKs, each after the matching super
 * call.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gartavia.juhesdk.JuHeSdkApplicationUtils;
import com.jallaren.imp.JallaRenExtendsApi;

import app.report.DeviceInfo;

/**
 * 清单里的 Application: 启动 JuHe (崩溃捕获, Adjust, 广告 ID, 数数), HyData 的广告 ID 和 JallaRen 扩展。
 */
public class AppApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so both SDKs receive the base context before
        // their create hooks.
        JuHeSdkApplicationUtils.attachBaseContext(this, base);
        JallaRenExtendsApi.instance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JuHeSdkApplicationUtils.applicationOnCreate(this);
        // Starts the asynchronous advertising id lookup that DeviceInfo.getDeviceId later prefers.
        DeviceInfo.initAdvertisingId(this);
        JallaRenExtendsApi.instance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so the JuHe terminate hook normally does not run.
        super.onTerminate();
        JuHeSdkApplicationUtils.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JuHeSdkApplicationUtils.onConfigurationChanged(this, newConfig);
    }
}
