/*
 * Email registration screen: the user enters an email, the emailed code and the password twice,
 * and ticks the agreement box. The link buttons open the agreement and privacy pages in a web
 * dialog. The fields and the checkbox state go to JallaRenLoginController. On success the screen
 * returns result 2 with the email as username and the first password. Back and close return result
 * 1.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * 邮箱验证码注册 (配置 is_email 打开时): 成功返回 2 + 账号密码, 返回/关闭返回 1, type 均为 "REGISTER"。
 */
public class JallaRenEmailRegisterView extends JallaRenBaseActivity {

    private Activity activity;
    private JallaRenEditText et_email, et_code, et_pwd1, et_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_email_register_view"));
        String idPrefix = "jallaren_email_register_view";
        et_email = findViewById(JallaRenRes.getId(this, idPrefix + "_et_email"));
        et_code = findViewById(JallaRenRes.getId(this, idPrefix + "_et_code"));
        et_pwd1 = findViewById(JallaRenRes.getId(this, idPrefix + "_et_pwd1"));
        et_pwd2 = findViewById(JallaRenRes.getId(this, idPrefix + "_et_pwd2"));
        // Its checked state is passed to the controller on each register press rather than
        // enabling or disabling the button here.
        final CheckBox checkbox = findViewById(JallaRenRes.getId(this, idPrefix + "_checkbox"));

        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_back")), () -> back("REGISTER"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_close")), () -> back("REGISTER"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_agreement")), new Runnable() {
            @Override
            public void run() {
                // The title comes from string resources and the page address from the value held
                // in JallaRenStatus.
                new JallaRenWebXieYiDialog(activity, JallaRenRes.getString(activity, "jallaren_user_agreement"),
                        JallaRenStatus.instance().user_agreement).show();
            }
        });
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_privacy")), new Runnable() {
            @Override
            public void run() {
                // Same dialog as the agreement link, but with the privacy title and address.
                new JallaRenWebXieYiDialog(activity, JallaRenRes.getString(activity, "jallaren_privacy_policy"),
                        JallaRenStatus.instance().privacy_policy).show();
            }
        });
        // Requests a code for the "register" scene, sent to the trimmed email text.
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_send_code")),
                () -> sendEmailCode(et_email.getText().toString().trim(), "register"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_bt_register")), new Runnable() {
            @Override
            public void run() {
                // The email and code are trimmed but the passwords are not, matching the
                // change-password screen.
                JallaRenLoginController.instance().startEmailRegisterCtrl(activity, et_email.getText().toString().trim(),
                        et_code.getText().toString().trim(), et_pwd1.getText().toString(), et_pwd2.getText().toString(), "",
                        checkbox.isChecked(), new JallaRenRegisterCallBack() {
                            @Override
                            public void onSuccess(JSONObject obj) {
                                // The result is posted to the UI thread because the callback may
                                // come from another thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent data = new Intent();
                                        data.putExtra("type", "REGISTER");
                                        // Read from the fields when the reply arrives, so edits
                                        // made while the request runs change what is returned.
                                        data.putExtra("username", et_email.getText().toString().trim());
                                        data.putExtra("password", et_pwd1.getText().toString());
                                        setResult(2, data);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String code, String msg, String extra) {
                                // Failure shows the message as a toast and keeps the inputs for a
                                // retry.
                                JallaRenToast.showMsg(activity, msg);
                            }
                        });
            }
        });
    }
}
