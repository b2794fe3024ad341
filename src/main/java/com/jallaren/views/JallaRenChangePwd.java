/*
 * Change-password screen with two modes, chosen once in onCreate from JallaRenStatus: account plus
 * old password, or account plus an emailed code. Both modes send the new password twice to
 * JallaRenLoginController and share one callback. On success the callback returns result 2 with
 * the account name and closes the screen. The back and close buttons both return result 1 through
 * back.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * 修改密码: 账号 + 旧密码; 配置 is_email 打开时改为邮箱 + 验证码。
 * 成功返回 2 + username, 返回/关闭返回 1, type 均为 "CHANGEPWD"。
 */
public class JallaRenChangePwd extends JallaRenBaseActivity {

    private Activity activity;
    private JallaRenEditText et_account, et_oldpwd, et_code, et_newpwd1, et_newpwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JallaRenStatus.instance().currentActivity = activity;
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_change_pwd"));
        String idPrefix = "jallaren_change_pwd";
        // Read once, so a later change to the setting does not affect a screen that is already
        // open.
        final boolean byEmail = JallaRenStatus.instance().isOpenEmailCodeAuth;
        et_account = findViewById(JallaRenRes.getId(this, idPrefix + "_et_account"));
        et_oldpwd = findViewById(JallaRenRes.getId(this, idPrefix + "_et_oldpwd"));
        et_code = findViewById(JallaRenRes.getId(this, idPrefix + "_et_code"));
        et_newpwd1 = findViewById(JallaRenRes.getId(this, idPrefix + "_et_newpwd1"));
        et_newpwd2 = findViewById(JallaRenRes.getId(this, idPrefix + "_et_newpwd2"));
        // Exactly one proof input is visible: the old-password field or the code row, never both.
        et_oldpwd.setVisibility(byEmail ? View.GONE : View.VISIBLE);
        findViewById(JallaRenRes.getId(this, idPrefix + "_code_row")).setVisibility(byEmail ? View.VISIBLE : View.GONE);

        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_back")), () -> back("CHANGEPWD"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_close")), () -> back("CHANGEPWD"));
        // The account field text is used as the email address for the "changepwd" code.
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_send_code")),
                () -> sendEmailCode(et_account.getText().toString().trim(), "changepwd"));
        JallaRenClickTool.bind(findViewById(JallaRenRes.getId(this, idPrefix + "_bt_change")), new Runnable() {
            @Override
            public void run() {
                // Captured when the button is pressed, so the result carries the account exactly
                // as it was submitted.
                final String account = et_account.getText().toString().trim();
                JallaRenCommonCallBack cb = new JallaRenCommonCallBack() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // The callback may arrive off the main thread, so setting the result and
                        // finishing are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_change_pwd_success"));
                                Intent data = new Intent();
                                data.putExtra("type", "CHANGEPWD");
                                data.putExtra("username", account);
                                setResult(2, data);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, String msg, String extra) {
                        // Failure only shows a toast, and the screen stays open for another try.
                        JallaRenToast.showMsg(activity, msg);
                    }
                };
                // The account and code are trimmed but the passwords are not, so leading and
                // trailing spaces count.
                if (byEmail) {
                    JallaRenLoginController.instance().starChangePwdByEmailCtrl(activity, account, et_code.getText().toString().trim(),
                            et_newpwd1.getText().toString(), et_newpwd2.getText().toString(), cb);
                } else {
                    // The code field is ignored in password mode, just as the old-password field
                    // is ignored in email mode.
                    JallaRenLoginController.instance().starChangePwdCtrl(activity, account, et_oldpwd.getText().toString(),
                            et_newpwd1.getText().toString(), et_newpwd2.getText().toString(), cb);
                }
            }
        });
    }
}
