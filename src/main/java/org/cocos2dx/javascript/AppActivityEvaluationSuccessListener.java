/*
 * Success listener for the in-app review flow started in openAppEvaluation. It logs and then posts
 * window.SDKEvaluationSuccess() to the GL thread so that script hears the flow finished. The
 * Task's result object is ignored.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class AppActivityEvaluationSuccessListener implements OnSuccessListener {
    final AppActivity activity;

    AppActivityEvaluationSuccessListener(AppActivity app) {
        this.activity = app;
    }

    @Override  // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        Log.d("kxd", "启动应用内评价弹窗成功 ");

        // 后续操作
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Log.d("kxd", "openAppEvaluation success");
                Cocos2dxJavascriptJavaBridge.evalString("window.SDKEvaluationSuccess();");
            }
        });
    }
}
