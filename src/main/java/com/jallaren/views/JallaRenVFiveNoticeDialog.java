/*
 * Reuses the face-image dialog with a null callback of its own, shows its checkbox, and on close
 * reports the checkbox state to the boolean callback.
 */
package com.jallaren.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jallaren.interfaces.JallaRenBoolCallBack;

/**
 * 公告图弹窗: 同拍脸图, 多一个"今日不再显示", 关闭时回报是否勾选。
 */
public class JallaRenVFiveNoticeDialog extends JallaRenFaceDialog {

    private JallaRenBoolCallBack cb;

    public JallaRenVFiveNoticeDialog(Activity activity, String imgUrl, String jumpUrl, JallaRenBoolCallBack cb) {
        super(activity, imgUrl, jumpUrl, null);
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jallaren_face_checkbox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closed() {
        // Reports true when the box is ticked at the moment the dialog closes.
        cb.finish(jallaren_face_checkbox.isChecked());
    }
}
