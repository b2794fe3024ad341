/*
 * Lazily created singleton whose lifecycle hooks mirror the Activity callbacks of the same names;
 * every hook is empty, so calls have no effect in any order.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Cocos 工程模板的第三方 SDK 挂载点: AppActivity 把生命周期转给这里。
 * 本工程的 SDK 都经 JuHeSdk 接入, 这里没有挂载任何 SDK, 各个转发什么也不做。
 */
public class SDKWrapper {
    private static SDKWrapper sdkWrapper;

    public static SDKWrapper getInstance() {
        // The first call creates the instance without locking; later calls return the same one.
        if (sdkWrapper == null) {
            sdkWrapper = new SDKWrapper();
        }
        return sdkWrapper;
    }

    public void init(Context context) {
    }

    /**
     * Receives the game's GL surface, but nothing keeps a reference to it.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
