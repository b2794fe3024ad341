/*
 * Shows a dialog with a title and a WebView that either loads an address or renders HTML text.
 * Content starting with "http", which includes "https", is loaded as an address. Null gives an
 * empty page, and anything else is rendered as text/html in UTF-8 with no base URL.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenRes;

/**
 * 用户协议 / 隐私政策: 标题 + 网页。content 是配置里的地址 (http...) 或一段 html。
 */
public class JallaRenWebXieYiDialog extends Dialog {

    private Activity activity;
    private String title;
    private String content;

    public JallaRenWebXieYiDialog(Activity activity, String title, String content) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_webxieyi_dialog"), null);
        setContentView(view);

        TextView jallaren_webxieyi_title = view.findViewById(JallaRenRes.getId(activity, "jallaren_webxieyi_title"));
        jallaren_webxieyi_title.setText(title);

        WebView jallaren_webxieyi_webview = view.findViewById(JallaRenRes.getId(activity, "jallaren_webxieyi_webview"));
        // A plain WebViewClient keeps followed links inside the dialog's WebView.
        jallaren_webxieyi_webview.setWebViewClient(new WebViewClient());
        if (content != null && content.startsWith("http")) {
            jallaren_webxieyi_webview.loadUrl(content);
        } else {
            // Null content is replaced by an empty string, so the WebView renders a blank page.
            jallaren_webxieyi_webview.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }

        JallaRenClickTool.bind(view.findViewById(JallaRenRes.getId(activity, "jallaren_webxieyi_close")), new Runnable() {
            @Override
            public void run() {
                // setCancelable is never called, so the dialog keeps the default cancelable
                // behaviour and back also closes it.
                dismiss();
            }
        });
    }
}
