/*
 * Cancel listener for the in-app review flow started in openAppEvaluation; it only writes a log
 * line and sends nothing to JS.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;

class AppActivityEvaluationCancelListener implements OnCanceledListener {
    final AppActivity activity;

    AppActivityEvaluationCancelListener(AppActivity app) {
        this.activity = app;
    }

    @Override  // com.google.android.gms.tasks.OnCanceledListener
    public void onCanceled() {
        Log.d("kxd", "启动应用内评价弹窗取消 ");
    }
}
