/*
 * Shows a consent dialog that cannot be cancelled. It has four checkboxes: two required agreements
 * and two optional push choices, for day and night. It also has two tappable texts that open the
 * agreement and policy texts in JallaRenWebXieYiDialog. onCreate inflates the layout, looks up
 * every view and attaches the listeners, and only then restores each box from the flags kept by
 * JallaRenInitController. Either agree button, once boxes 1 and 2 are checked, stores the four
 * flags and a push status code, calls cb.finish(null) and dismisses. show() then resizes the
 * window to a centered 350 by 280 dp.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallaren.controller.JallaRenInitController;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenToast;

public class JallaRenKoreaPrivacyDialog extends Dialog {
    private final Activity activity;
    private final JallaRenCallBack cb;
    private WindowManager.LayoutParams params;
    private View view;
    private Button jallaren_korea_privacy_all_agree;
    private Button jallaren_korea_privacy_agree;
    private TextView jallaren_korea_privacy_tip1_3;
    private CheckBox jallaren_korea_privacy_checkbox_1;
    private CheckBox jallaren_korea_privacy_checkbox_2;
    private CheckBox jallaren_korea_privacy_checkbox_3;
    private CheckBox jallaren_korea_privacy_checkbox_4;
    private TextView jallaren_korea_privacy_tip2_3;

    /**
     * Only stores the arguments; the views are built in onCreate, which Dialog runs on the first
     * show(), so nothing touches the layout before then.
     */
    public JallaRenKoreaPrivacyDialog(Activity activity, JallaRenCallBack cb) {
        super(activity, JallaRenRes
                .getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation and status bars for this dialog's own window, since the dialog has
        // its own decor view separate from the activity's.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        view = LayoutInflater.from(activity).inflate(
                JallaRenRes.getLayoutId(activity, "jallaren_korea_privacy_view"),
                null);
        setContentView(view);
        // Back presses and outside taps do not close the dialog, so the agree buttons below are
        // its only way out.
        setCancelable(false);

        final Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces every flag the theme may have put on the window, leaving
        // FLAG_LOCAL_FOCUS_MODE as the only one.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        window.setAttributes(params);

        jallaren_korea_privacy_tip1_3 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_tip1_3"));
        // Tapping this text opens the user agreement, titled from a string resource, with the
        // value JallaRenStatus holds in user_agreement.
        JallaRenClickTool.bind(jallaren_korea_privacy_tip1_3, new Runnable() {

            @Override
            public void run() {
                new JallaRenWebXieYiDialog(activity,
                        JallaRenRes.getString(activity, "jallaren_user_agreement"),
                        JallaRenStatus.instance().user_agreement).show();
            }
        });

        jallaren_korea_privacy_tip2_3 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_tip2_3"));
        // Same as the link above, but for the privacy policy string and
        // JallaRenStatus.privacy_policy.
        JallaRenClickTool.bind(jallaren_korea_privacy_tip2_3, new Runnable() {

            @Override
            public void run() {
                new JallaRenWebXieYiDialog(activity,
                        JallaRenRes.getString(activity, "jallaren_privacy_policy"),
                        JallaRenStatus.instance().privacy_policy).show();
            }
        });

        jallaren_korea_privacy_checkbox_1 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_1"));
        // Keeps the agree button's background in step with the two required boxes: blue only while
        // both are checked, gray otherwise. Both boxes are read directly, so this listener and the
        // next give the same result whichever box changed. The listener also uses checkbox_2 and
        // the agree button, which are looked up further down, so it must not fire before they are
        // set.
        jallaren_korea_privacy_checkbox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("kxd", "jallaren_korea_privacy_checkbox_1 : " + isChecked);
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_blue_corner_all_5"));
                } else {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_gray_corner_all_5"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_2 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_2"));
        // Mirror of the box 1 listener, so unchecking either required box turns the agree button
        // gray again.
        jallaren_korea_privacy_checkbox_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("kxd", "jallaren_korea_privacy_checkbox_2 : " + isChecked);
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_blue_corner_all_5"));
                } else {
                    jallaren_korea_privacy_agree.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bg_gray_corner_all_5"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_3 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_3"));
        // Checking the day push box shows a toast prefixed with the current date in brackets, in
        // yyyy-MM-dd form. Unchecking it shows nothing.
        jallaren_korea_privacy_checkbox_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String date = "[" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd") + "]";
                    JallaRenToast.showMsg(activity, date + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast2"));
                }
            }
        });

        jallaren_korea_privacy_checkbox_4 = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_checkbox_4"));
        // Same dated toast as box 3, using the night push message string.
        jallaren_korea_privacy_checkbox_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String date = "[" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd") + "]";
                    JallaRenToast.showMsg(activity, date + JallaRenRes.getString(activity, "jallaren_korea_privacy_toast3"));
                }
            }
        });

        jallaren_korea_privacy_all_agree = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_all_agree"));
        // Works in two steps. If any box is unchecked, a press only checks all four, and the
        // dialog stays open. A press with all four checked stores the flags, sets push status 0
        // and closes.
        JallaRenClickTool.bind(jallaren_korea_privacy_all_agree, new Runnable() {

            @Override
            public void run() {
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()
                        && jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()) {
                    // All four conditions are true on this branch, so every flag is written as
                    // true.
                    JallaRenInitController.instance().setPushFlag(activity, "yhxy_agree", jallaren_korea_privacy_checkbox_1.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "yszc_agree", jallaren_korea_privacy_checkbox_2.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "day_push_agree", jallaren_korea_privacy_checkbox_3.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "night_push_agree", jallaren_korea_privacy_checkbox_4.isChecked());

                    // Status 0 is the same code the agree button stores when both push boxes are
                    // checked.
                    JallaRenInitController.instance().setPushStatus(activity, 0); // 全开启了
                    // The callback runs before dismiss(), while the dialog is still showing.
                    cb.finish(null);
                    dismiss();
                } else {
                    // Each setChecked that changes a box fires its listener. Boxes 3 and 4
                    // therefore show their dated toasts, and the agree button turns blue once 1
                    // and 2 are set.
                    jallaren_korea_privacy_checkbox_1.setChecked(true);
                    jallaren_korea_privacy_checkbox_2.setChecked(true);
                    jallaren_korea_privacy_checkbox_3.setChecked(true);
                    jallaren_korea_privacy_checkbox_4.setChecked(true);
                }
            }
        });

        jallaren_korea_privacy_agree = view.findViewById(JallaRenRes.getId(activity, "jallaren_korea_privacy_agree"));
        // Needs only the two required boxes; boxes 3 and 4 choose the push status code. Both
        // checked gives 0, day only (3 on, 4 off) gives 1, night only gives 2, and neither gives
        // 3.
        JallaRenClickTool.bind(jallaren_korea_privacy_agree, new Runnable() {

            @Override
            public void run() {
                if (jallaren_korea_privacy_checkbox_1.isChecked() && jallaren_korea_privacy_checkbox_2.isChecked()) {
                    // The four conditions below cover every combination of boxes 3 and 4 exactly
                    // once. Exactly one of them finishes and dismisses on each press.
                    if (jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 0);
                        cb.finish(null);
                        dismiss();
                    }
                    if (jallaren_korea_privacy_checkbox_3.isChecked() && !jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 1);
                        cb.finish(null);
                        dismiss();
                    }
                    if (!jallaren_korea_privacy_checkbox_3.isChecked() && jallaren_korea_privacy_checkbox_4.isChecked()) {
                        JallaRenInitController.instance().setPushStatus(activity, 2);
                        cb.finish(null);
                        dismiss();
                    }
                    if (!jallaren_korea_privacy_checkbox_3.isChecked() && !jallaren_korea_privacy_checkbox_4.isChecked()) {
                        Log.d("kxd", "set       3 ");
                        JallaRenInitController.instance().setPushStatus(activity, 3);
                        cb.finish(null);
                        dismiss();
                    }
                    // These run after whichever branch above matched, storing all four box states
                    // so the next onCreate can restore them.
                    JallaRenInitController.instance().setPushFlag(activity, "yhxy_agree", jallaren_korea_privacy_checkbox_1.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "yszc_agree", jallaren_korea_privacy_checkbox_2.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "day_push_agree", jallaren_korea_privacy_checkbox_3.isChecked());
                    JallaRenInitController.instance().setPushFlag(activity, "night_push_agree", jallaren_korea_privacy_checkbox_4.isChecked());
                } else {
                    // At least one required box is unchecked, so nothing is stored and the dialog
                    // stays open with a hint toast.
                    JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_korea_privacy_toast1"));
                }
            }
        });
        // Restoring comes last because setChecked fires the listeners attached above, which read
        // other boxes and the agree button. A box 3 or 4 that this turns on also shows its dated
        // toast.
        if (JallaRenInitController.instance().getPushFlag(activity, "yhxy_agree")) {
            jallaren_korea_privacy_checkbox_1.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_1.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "yszc_agree")) {
            jallaren_korea_privacy_checkbox_2.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_2.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "day_push_agree")) {
            jallaren_korea_privacy_checkbox_3.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_3.setChecked(false);
        }
        if (JallaRenInitController.instance().getPushFlag(activity, "night_push_agree")) {
            jallaren_korea_privacy_checkbox_4.setChecked(true);
        } else {
            jallaren_korea_privacy_checkbox_4.setChecked(false);
        }

    }


    @Override
    public void show() {
        // super.show() goes first because it runs onCreate and creates the window whose attributes
        // are changed below.
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();

        Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
        p.gravity = Gravity.CENTER;
        // Converts dp to px with rounding. For example, at density 2.0, 280 dp gives 560.5, which
        // truncates to 560 px tall, and 350 dp gives 700 px wide.
        p.height = (int) (280 * activity.getResources().getDisplayMetrics().density + 0.5f);//convert dp to px
        p.width = (int) (350 * activity.getResources().getDisplayMetrics().density + 0.5f);//convert dp to px
        getWindow().setAttributes(p);
    }
}
