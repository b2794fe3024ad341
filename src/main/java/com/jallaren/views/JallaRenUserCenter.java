/*
 * Hosts a user-center web page in a full-screen WebView with JavaScript and DOM storage on and a
 * JallaRenUserCenterJs object exposed to the page. Subclasses change only the address, by
 * overriding pageUrl, which onCreate calls once. Activity results for the Google and Facebook
 * request codes, and every new intent, are forwarded to the matching controllers.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.utils.JallaRenSDKConstants;

/**
 * 用户中心: 网页 (JallaRenSDK_USERCENTER_URL/页面?access_token=&language=), 网页通过
 * window.JallaRenUserCenterJs 回调 SDK。谷歌/Facebook 绑定的返回和 TikTok 的回跳转交给各自的控制器。
 */
public class JallaRenUserCenter extends JallaRenBaseActivity {

    /**
     * Protected so that subclasses can reach the page their pageUrl loaded.
     */
    protected WebView webView;

    /**
     * For example, page "tabs" with token T gives the base URL + "/tabs?access_token=T&language="
     * followed by the current language.
     */
    protected String pageUrl() {
        return JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/" + getIntent().getStringExtra("page")
                + "?access_token=" + getIntent().getStringExtra("accessToken")
                + "&language=" + JallaRenLanguage.getLanguage(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Added before loadUrl, because an injected object only shows up in pages loaded after it
        // is added.
        webView.addJavascriptInterface(new JallaRenUserCenterJs(this, webView), "JallaRenUserCenterJs");
        webView.loadUrl(pageUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_IN_USERCENTER_REQUEST_CODE) {
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == JallaRenSDKConstants.JallaRenSDK_FB_LOGIN_REQUEST_CODE) {
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is forwarded without any filtering.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView. Subclasses such as the payment view call super.onDestroy first, so
        // this runs before their own work.
        webView.destroy();
        super.onDestroy();
    }
}
