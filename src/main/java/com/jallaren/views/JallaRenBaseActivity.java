/*
 * Base screen for the SDK pages. It provides a shared close result and an email-code sender whose
 * outcome is shown as a toast.
 */
package com.jallaren.views;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

/**
 * SDK 各页面的基类 (registerForActivityResult 来自 ComponentActivity)。
 */
public class JallaRenBaseActivity extends ComponentActivity {

    /**
     * 返回/关闭: 结果 1, type 为页面的类型 (REGISTER, CHANGEPWD)。
     */
    protected void back(String type) {
        Intent data = new Intent();
        data.putExtra("type", type);
        // Result code 1 marks back or close, while the subpages use 2 for success, so the caller
        // tells them apart by the code and the type extra.
        setResult(1, data);
        finish();
    }

    /**
     * 发送邮箱验证码 (scene: register, changepwd), 结果以提示显示。
     */
    protected void sendEmailCode(String email, String scene) {
        // The scene string tells the controller which flow the code is for; the screen itself
        // stays open in both outcomes.
        JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(this, email, scene, new JallaRenStrCallBack() {
            @Override
            public void onSuccess(String msg) {
                // Success shows a localized string and ignores the server message.
                JallaRenToast.showMsg(JallaRenBaseActivity.this, JallaRenRes.getString(JallaRenBaseActivity.this, "jallaren_code_sent"));
            }

            @Override
            public void onFailed(String code, String msg, String extra) {
                // Failure shows the message exactly as the controller passed it.
                JallaRenToast.showMsg(JallaRenBaseActivity.this, msg);
            }
        });
    }
}
