/*
 * Non-cancelable image dialog. The image loads from imgUrl on a background thread, and tapping it
 * opens url in a browser when url starts with http. The close button dismisses the dialog and then
 * calls closed, which by default reports to onClose. Subclasses can override closed and read the
 * protected checkbox to report something else.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍脸图: 网络图片, 点击图片打开 url, 关闭时回调一次 (驱动下一张)。
 */
public class JallaRenFaceDialog extends Dialog {

    protected Activity activity;
    private String imgUrl;
    private String url;
    private JallaRenCallBack onClose;
    /**
     * Protected so that a subclass can read its state when the dialog closes.
     */
    protected CheckBox jallaren_face_checkbox;

    public JallaRenFaceDialog(Activity ac, String imgUrl, String url, JallaRenCallBack onClose) {
        // The dialog is themed with the SDK style looked up by name, which must exist in the host
        // app.
        super(ac, JallaRenRes.getStyleId(ac, "JallaRen_Activity_Dialog"));
        this.activity = ac;
        this.imgUrl = imgUrl;
        this.url = url;
        this.onClose = onClose;
    }

    /**
     * 关闭时的回调; 公告弹窗改为回报"今日不再显示"。
     */
    protected void closed() {
        onClose.finish("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_face_dialog"), null);
        setContentView(view);
        // Back and outside taps cannot dismiss it, so the close button is the only path that calls
        // closed.
        setCancelable(false);

        jallaren_face_checkbox = view.findViewById(JallaRenRes.getId(activity, "jallaren_face_checkbox"));
        final ImageView jallaren_face_iv = view.findViewById(JallaRenRes.getId(activity, "jallaren_face_iv"));
        JallaRenClickTool.bind(jallaren_face_iv, new Runnable() {
            @Override
            public void run() {
                // Any url not starting with http, including null, makes the tap do nothing.
                if (url != null && url.startsWith("http")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        JallaRenClickTool.bind(view.findViewById(JallaRenRes.getId(activity, "jallaren_face_close")), new Runnable() {
            @Override
            public void run() {
                // Dismiss runs first, so the callback fires after this dialog is gone.
                dismiss();
                closed();
            }
        });

        // 图片在子线程下载, 回到主线程显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread because network I/O is not allowed on the main
                    // thread.
                    HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                    InputStream is = conn.getInputStream();
                    final Bitmap bm = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    // Views may only be touched on the UI thread; if decoding fails, bm is null
                    // and the image stays empty.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jallaren_face_iv.setImageBitmap(bm);
                        }
                    });
                } catch (Exception e) {
                    // A load error leaves the image blank, but the dialog still shows and can be
                    // closed.
                    Log.d("kxd", "face image error = " + e);
                }
            }
        }).start();
    }
}
