/*
 * Runs the account registration screen. It collects a username, two password entries, an optional
 * picture code and an agreement checkbox, and passes them to JallaRenLoginController when register
 * is tapped. The picture-code row is shown and filled from the controller only when
 * JallaRenStatus.isOpenPicCodeAuth is set. On success the screen returns result code 2 with type,
 * username and password in an Intent, while back and close return code 1 with only the type. When
 * JallaRenStatus.bSaveAccountPic is set, a storage-permission step comes first, and
 * onRequestPermissionsResult finishes that flow once the user answers.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.zdy.JallaRenEditText;

import org.json.JSONObject;

/**
 * Registration activity built on JallaRenBaseActivity; every view below is looked up at runtime by
 * resource name through JallaRenRes.
 */
public class JallaRenNormalRegisterView extends JallaRenBaseActivity {
    /**
     * Keeps this activity so the anonymous callbacks can call setResult, finish and runOnUiThread
     * on it.
     */
    private Activity activity;
    private JallaRenEditText jallaren_normal_register_view_et_user,jallaren_normal_register_view_et_pwd1,jallaren_normal_register_view_et_pwd2;
    private JallaRenEditText jallaren_normal_register_view_et_piccode;
    private Button jallaren_normal_register_view_back,jallaren_normal_register_view_close;
    private Button jallaren_normal_register_view_bt_register;
    private CheckBox jallaren_normal_register_checkbox;
    private TextView jallaren_normal_register_agree_text;

    private ImageView jallaren_normal_register_view_piccode_iv;
    private RelativeLayout jallaren_normal_register_view_rl_piccode;
    private ImageView jallaren_normal_register_view_refresh_iv;

    /**
     * Binds views, wires the click handlers, and sets up the agreement text and picture code. The
     * register handler reads et_piccode and the checkbox, which are only assigned further down
     * this method, so it relies on the click being delivered after onCreate returns.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_normal_register_view"));
        activity = this;
        // Records this screen as currentActivity in the shared JallaRenStatus state.
        JallaRenStatus.instance().currentActivity = activity;

        //窗口注册，关闭，返回按钮
        jallaren_normal_register_view_et_user = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_et_user"));
        jallaren_normal_register_view_et_pwd1 = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_et_pwd1"));
        jallaren_normal_register_view_et_pwd2 = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_et_pwd2"));

        jallaren_normal_register_view_back = findViewById(JallaRenRes.getId(this,"jallaren_normal_register_view_back"));
        // Back and close behave the same: result code 1 with type REGISTER and no credentials,
        // which the caller can tell apart from the code 2 a successful registration returns.
        JallaRenClickTool.bind(jallaren_normal_register_view_back, new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("type", "REGISTER");
                setResult(1, data);
                finish();
            }
        });
        jallaren_normal_register_view_close = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_close"));
        JallaRenClickTool.bind(jallaren_normal_register_view_close, new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("type", "REGISTER");
                setResult(1, data);
                finish();
            }
        });
        jallaren_normal_register_view_bt_register = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_bt_register"));
        JallaRenClickTool.bind(jallaren_normal_register_view_bt_register, new Runnable() {
            @Override
            public void run() {
                // Username and picture code are trimmed, but both password fields are passed
                // exactly as typed, so leading or trailing spaces stay part of the password. The
                // checkbox state is passed along too.
                JallaRenLoginController.instance().startEmailRegisterCtrlWithoutCode(activity,jallaren_normal_register_view_et_user.getText().toString().trim(), jallaren_normal_register_view_et_pwd1.getText().toString(), jallaren_normal_register_view_et_pwd2.getText().toString(),jallaren_normal_register_view_et_piccode.getText().toString().trim(), jallaren_normal_register_checkbox.isChecked(), new JallaRenRegisterCallBack() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // Result handling is posted to the UI thread before it touches views or
                        // finishes the activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Without the save-picture flag the credentials are returned at
                                // once; with it, a storage permission check comes first.
                                if (!JallaRenStatus.instance().bSaveAccountPic) {
                                    Intent data = new Intent();
                                    data.putExtra("type", "REGISTER");
                                    data.putExtra("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                                    data.putExtra("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                                    activity.setResult(2, data);
                                    activity.finish();
                                }else {
                                    // Only the first permission from getStoragePermisssion is
                                    // checked. If it is missing, the tips dialog is shown, its
                                    // click requests the whole array with the register-view
                                    // request code, and the flow continues in
                                    // onRequestPermissionsResult.
                                    final String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
                                    if(ContextCompat.checkSelfPermission(activity, save_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                        JallaRenUtils.showStorageTips(activity,
                                                new JallaRenOnItemClickListener() {
                                                    @Override
                                                    public void onClicked(int position) {
                                                        ActivityCompat.requestPermissions(activity,save_permissions, JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_REGISTER_VIEW);
                                                    }
                                                });
                                    }else {
                                        // Permission already held: saveAccountPic is called, a
                                        // toast built from two string resources is shown, and
                                        // result 2 is returned with the same extras the no-save
                                        // branch sends.
                                        JallaRenPicTool.saveAccountPic(activity, JallaRenRes.getString(activity, "jallaren_register"),"jallaren_normal_register_cl");

                                        JallaRenToast.showMsg(getApplicationContext(), JallaRenRes.getString(activity, "jallaren_register")+JallaRenRes.getString(activity, "jallaren_pic_save_success"));

                                        Intent data = new Intent();
                                        data.putExtra("type", "REGISTER");
                                        data.putExtra("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                                        data.putExtra("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                                        activity.setResult(2, data);
                                        activity.finish();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String code, final String msg, String extra) {
                        // A failure only shows the message; the screen stays open so the user can
                        // correct the fields and tap register again.
                        JallaRenToast.showMsg(activity, msg);
                    }
                });
            }
        });
        jallaren_normal_register_checkbox = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_checkbox"));
        jallaren_normal_register_agree_text = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_agree_text"));
        // privacyContentHandler returns null when the title string is missing, and setText(null)
        // then leaves the TextView empty.
        jallaren_normal_register_agree_text.setText(privacyContentHandler());
        // 设置TextView可点击
        jallaren_normal_register_agree_text.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from flashing a background colour.
        jallaren_normal_register_agree_text.setHighlightColor(Color.TRANSPARENT);

        //图形验证码
        jallaren_normal_register_view_rl_piccode = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_rl_piccode"));
        jallaren_normal_register_view_et_piccode = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_et_piccode"));
        jallaren_normal_register_view_piccode_iv = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_piccode_iv"));
        jallaren_normal_register_view_refresh_iv = findViewById(JallaRenRes.getId(this, "jallaren_normal_register_view_refresh_iv"));
        // The refresh icon runs getPicCode again, fetching and showing a new picture code.
        JallaRenClickTool.bind(jallaren_normal_register_view_refresh_iv, new Runnable() {
            @Override
            public void run() {
                getPicCode();
            }
        });
        Log.d("kxd", "JallaRenStatus.instance().isOpenPicCodeAuth = "+JallaRenStatus.instance().isOpenPicCodeAuth);
        // With picture-code auth off, the whole row is hidden and no code is fetched, but the
        // register call still sends whatever the hidden et_piccode field holds.
        if(!JallaRenStatus.instance().isOpenPicCodeAuth){
            jallaren_normal_register_view_rl_piccode.setVisibility(View.GONE);
        }else {
            getPicCode();
        }

    }

    /**
     * Requests a picture code from the controller and shows it; the JSON reply carries the image
     * text under the "image" key.
     */
    private void getPicCode(){
        JallaRenLoginController.instance().getPicCodeCtrl(activity, new JallaRenCommonCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                String picCode = obj.optString("image");
                // 去掉 data URI 前缀后解码
                byte[] imageByteArray = Base64.decode(picCode.substring(22),Base64.DEFAULT);
                // Decoding runs on the callback's thread, and only setImageBitmap is posted to the
                // UI thread. decodeByteArray returns null for bytes it cannot read, which clears
                // the image.
                final Bitmap bmp = BitmapFactory.decodeByteArray(imageByteArray,0,imageByteArray.length);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jallaren_normal_register_view_piccode_iv.setImageBitmap(bmp);
                    }
                });

            }

            @Override
            public void onFailed(String code, String msg, String extra) {

            }
        });
    }

    /**
     * Builds the agreement text with the user agreement and privacy policy names turned into
     * clickable links. Each link opens a dialog with the matching text held in JallaRenStatus.
     */
    private SpannableString privacyContentHandler() {
        final String title = JallaRenRes.getString(this,"jallaren_policy_title");
        if (title == null) {
            return null;
        }
        final String yhxy_str = JallaRenRes.getString(this, "jallaren_user_agreement");
        final String yszc_str = JallaRenRes.getString(this, "jallaren_privacy_policy");
        // Both names must occur inside title: indexOf returns -1 otherwise, and setSpan then
        // throws. Only the first occurrence is linked. Example: title "Read Terms and Privacy"
        // with "Terms" gives start 5 and span 5 to 10; "Privacy" gives 15 to 22.
        final int yhxy_start = title.indexOf(yhxy_str);
        final int yszc_start = title.indexOf(yszc_str);
        Log.d("kxd","yhxy_start = "+yhxy_start);
        Log.d("kxd","yszc_start = "+yszc_start);

        SpannableString spannableString = new SpannableString(title);
        // Each name gets two spans over the same range: a ClickableSpan that opens
        // JallaRenWebXieYiDialog with that name and the text stored in JallaRenStatus, and a
        // ForegroundColorSpan for the link colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.d("kxd","yhxy click");
                // user_agreement is read when the link is tapped, so the dialog shows the value
                // current at that moment rather than when the text was built.
                JallaRenWebXieYiDialog dialog = new JallaRenWebXieYiDialog(activity,yhxy_str, JallaRenStatus.instance().user_agreement);
                dialog.show();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first, so only the underline is
                // overridden afterwards.
                super.updateDrawState(ds);
                Log.d("kxd","yhxy click updateDrawState");
                ds.setUnderlineText(false); // 去除下划线
            }
        }, yhxy_start,yhxy_start+yhxy_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yhxy_start,yhxy_start+yhxy_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.d("kxd","yszc click");
                // privacy_policy is likewise read at tap time.
                JallaRenWebXieYiDialog dialog = new JallaRenWebXieYiDialog(activity,yszc_str, JallaRenStatus.instance().privacy_policy);
                dialog.show();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Log.d("kxd","yszc click updateDrawState");
                ds.setUnderlineText(false); // 去除下划线
            }
        }, yszc_start,yszc_start+yszc_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yszc_start,yszc_start+yszc_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Completes the save-picture branch after the permission prompt; other request codes go only
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd","registerview onRequestPermissionsResult");
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_REGISTER_VIEW) {
            // Granted: the same save, toast and result-2 return as when the permission was already
            // held.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JallaRenPicTool.saveAccountPic(activity, JallaRenRes.getString(activity, "jallaren_register"),"jallaren_normal_register_cl");
                JallaRenToast.showMsg(getApplicationContext(), JallaRenRes.getString(activity, "jallaren_register")+JallaRenRes.getString(activity, "jallaren_pic_save_success"));

                Intent data = new Intent();
                data.putExtra("type", "REGISTER");
                data.putExtra("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                data.putExtra("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                activity.setResult(2, data);
                activity.finish();

            } else {
                // Denied with is_exit set: the activity finishes and the process is killed, so no
                // result reaches the caller. Denied without it: credentials are still returned
                // with code 2, but no picture is saved.
                if(JallaRenStatus.instance().is_exit){
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }else{
                    Intent data = new Intent();
                    data.putExtra("type", "REGISTER");
                    data.putExtra("username", jallaren_normal_register_view_et_user.getText().toString().trim());
                    data.putExtra("password", jallaren_normal_register_view_et_pwd1.getText().toString());
                    activity.setResult(2, data);
                    activity.finish();
                }
            }
        }
    }
}
