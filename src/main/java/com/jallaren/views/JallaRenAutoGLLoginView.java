/*
 * Shows a thin bar at the top of the screen that signs in the first saved account in sort order
 * after a countdown, or sends the player to the full login screen. show calls super.show first,
 * which runs onCreate on the first showing, so the user list is loaded and sorted before show
 * reads it. Unless the stored password is "0", onCreate starts a 3000 ms timer whose task calls
 * startAutoLogin. The switch link cancels that timer and opens the login screen instead. Every
 * path to the login screen goes through goToDefaultLogin, which also dismisses the dialog.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JallaRenAutoGLLoginView extends Dialog {

    private View view;
    private Activity activity;

    /**
     * Filled in onCreate and read again in show, with the first entry kept in firstUserInfo for
     * startAutoLogin. It is null when the database returns no list.
     */
    private List<JallaRenUserInfo> userList;
    private JallaRenUserInfo firstUserInfo;

    /**
     * Shared by the countdown set up in onCreate, the task itself and the switch link, which
     * cancels both and sets them to null.
     */
    private Timer timer;
    private TimerTask timerTask;

    private TextView jallaren_auto_login_account;
    private TextView jallaren_auto_login_switch;
    private ImageView jallaren_auto_login_iv_loading;

    private WindowManager.LayoutParams params;

    public JallaRenAutoGLLoginView(Activity ctx) {
        super(ctx, JallaRenRes.getStyleId(ctx, "JallaRen_Activity_Dialog"));

        this.activity = ctx;
    }

    /**
     * Starts the activity given by loginScreen with no transition animation, then closes this
     * dialog.
     */
    private void goToDefaultLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, loginScreen());
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        dismiss();
    }

    /**
     * Overridable, so a subclass can send the player to a different login activity.
     */
    protected Class<?> loginScreen() {
        return JallaRenGeLeiLoginView.class;
    }

    /**
     * A stored password of "0" skips the login call and goes straight to the login screen.
     * Otherwise the login type and register flag in the shared status are set before the
     * controller call. On success the dialog closes; on failure the message is shown and the
     * player falls back to the login screen.
     */
    private void startAutoLogin() {
        String pwd = firstUserInfo.getPassword();
        if (pwd.equals("0"))
        {
            goToDefaultLogin();
        } else {
            JallaRenStatus.instance().sdkUserLoginType = "邮箱";
            JallaRenStatus.instance().isRegister = false;
            JallaRenLoginController.instance().startLogin(activity,
                    firstUserInfo.getUserName(), pwd,
                    new JallaRenCommonCallBack() {

                        @Override
                        public void onSuccess(JSONObject result) {
                            dismiss();
                        }

                        @Override
                        public void onFailed(String code, String msg, String reserved) {
                            JallaRenToast.showMsg(activity, msg);
                            goToDefaultLogin();
                        }
                    });
        }
    }

    private SpannableString switchHandler() {
        String switchStr = JallaRenRes.getString(activity,
                "jallaren_switch_account");
        if (switchStr == null) {
            return null;
        }

        SpannableString sp = new SpannableString(switchStr);
        // Clicks reach this span only because onCreate sets LinkMovementMethod on the text view.
        ClickableSpan span = new ClickableSpan() {
            // span被点击的时候回背调用
            @Override
            public void onClick(View widget) {
                Log.d("kxd", "switch click");
                // 关闭确认弹框 (first: goToDefaultLogin dismisses it, and the timer must be released)
                if (isShowing()) {
                    // 释放资源
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }

                    dismiss();
                }
                // 设置此部分文字的点击事件
                goToDefaultLogin();
            }

            // 定义span的外观
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true); // 下划线 false为去除下划线
            }
        };
        // Both spans cover the whole string, so all of the text is one underlined link in
        // rgb(0,153,204).
        sp.setSpan(span, 0, switchStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), 0,
                switchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation and status bars for the dialog's window.
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        LayoutInflater mInflater = LayoutInflater.from(activity);
        view = mInflater.inflate(
                JallaRenRes.getLayoutId(activity, "jallaren_auto_login_view"),
                null);
        setContentView(view);

        // 账号
        jallaren_auto_login_account = view.findViewById(JallaRenRes
                .getId(activity, "jallaren_auto_login_account"));

        // loading
        jallaren_auto_login_iv_loading = view
                .findViewById(JallaRenRes.getId(activity,
                        "jallaren_auto_login_iv_loading"));

        // ------- 设置loading图标旋转动画 begin -------
        Animation rotate_image = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();// 设置动画匀速运动
        rotate_image.setInterpolator(lin);
        rotate_image.setDuration(2000);// 设置动画持续周期
        // Animation.INFINITE: the icon spins until the view goes away, one turn every
        // 2000 ms around its centre.
        rotate_image.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate_image.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        rotate_image.setStartOffset(10);// 执行前的等待时间
        jallaren_auto_login_iv_loading.setAnimation(rotate_image);
        // ------- 设置loading图标旋转动画 end -------

        // 从用户库中取出所有用户，排序后取第一个
        userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (userList != null) {
            // JallaRenUserInfo's natural order decides which saved user is first. This assumes a
            // non-empty list, since get(0) throws on an empty one.
            Collections.sort(userList);
            firstUserInfo = userList.get(0);

            // The resource string is the format and the user name is its argument. With the flag
            // off, the line is left blank.
            if (JallaRenStatus.instance().bShowLoginSuccessToast) {
                String curUserName = String.format(JallaRenRes.getString(
                        activity, "jallaren_auto_login_account"),
                        firstUserInfo.getUserName());
                jallaren_auto_login_account.setText(curUserName);
            } else {
                jallaren_auto_login_account.setText("");
            }

            String pwd = firstUserInfo.getPassword();
            // For a password of "0", onCreate stops here: there is no countdown and no switch
            // link, the window keeps its default settings, and show then sends the player to the
            // login screen.
            if (pwd.equals("0"))
            {
                return;
            }

            // 自动登录，不能取消镀层
            setCancelable(false);

            Window window = this.getWindow();
            params = window.getAttributes();
            params.format = PixelFormat.RGBA_8888;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Assigning flags replaces every flag the window already had instead of adding one.
            params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            params.gravity = Gravity.TOP;
            window.setAttributes(params);

            // 切换账号处理
            jallaren_auto_login_switch = view
                    .findViewById(JallaRenRes.getId(activity,
                            "jallaren_auto_login_switch"));
            jallaren_auto_login_switch.setText(switchHandler());
            jallaren_auto_login_switch.setMovementMethod(LinkMovementMethod
                    .getInstance());
            // 默认是蓝色背景，将其设置为透明
            jallaren_auto_login_switch.setHighlightColor(Color.TRANSPARENT);

            // ------- 设置倒计时 begin -------
            timerTask = new TimerTask() {
                public void run() {
                    // The task runs once; cancelling the timer ends its thread.
                    timer.cancel();
                    Log.d("kxd", "toast TimerTask dismiss 1");
                    // If the switch link or anything else has already closed the dialog, no login
                    // starts. The task runs on the timer's background thread, and dismiss follows
                    // straight after, so the bar closes without waiting for the login callback.
                    if (isShowing()) {
                        Log.d("kxd", "toast TimerTask dismiss 2");
                        startAutoLogin();
                        dismiss();
                    }
                }
            };

            timer = new Timer();
            // The player has 3000 ms to tap the switch link before auto-login begins.
            timer.schedule(timerTask, 3000);
            // ------- 设置倒计时 end -------
        }
    }

    @Override
    public void show() {
        super.show();

        // The window is sized after super.show to the full screen width and a tenth of its height.
        // On a screen 1920 pixels high, the bar is 192 pixels tall.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.TOP;
        p.height = (int) (dm.heightPixels * 0.1);
        p.width = dm.widthPixels;
        getWindow().setAttributes(p);

        // Repeats the selection made in onCreate. A null list or a password of "0" leads straight
        // to the login screen, which also dismisses this dialog.
        if (userList != null) {
            Collections.sort(userList);
            firstUserInfo = userList.get(0);

            if (JallaRenStatus.instance().bShowLoginSuccessToast) {
                String curUserName = String.format(JallaRenRes.getString(
                        activity, "jallaren_auto_login_account"),
                        firstUserInfo.getUserName());
                jallaren_auto_login_account.setText(curUserName);
            } else {
                jallaren_auto_login_account.setText("");
            }

            String pwd = firstUserInfo.getPassword();
            if (pwd.equals("0"))
            {
                goToDefaultLogin();
            }
        } else {
            goToDefaultLogin();
        }
    }

}
