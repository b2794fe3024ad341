/*
 * Failure listener for the in-app review flow started in openAppEvaluation. It logs the failure
 * and posts window.SDKEvaluationFail() to the GL thread, the same way every JS call in AppActivity
 * reaches script. The exception passed in is not reported onward.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class AppActivityEvaluationFailListener implements OnFailureListener {
    final AppActivity activity;

    AppActivityEvaluationFailListener(AppActivity app) {
        this.activity = app;
    }

    @Override  // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        Log.d("kxd", "启动应用内评价弹窗失败 ");

        // 处理错误
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Log.d("kxd", "openAppEvaluation fail");
                Cocos2dxJavascriptJavaBridge.evalString("window.SDKEvaluationFail();");
            }
        });
    }
}
