/*
 * Hosts the support web page. onCreate builds a JavaScript-enabled WebView, loads AppInfo.domain
 * with an entranceId query parameter, and exposes a bridge object to the page. Each finished page
 * load copies the entranceId into the page's localStorage; link navigations and page events are
 * raised again through GarriMexSupport, and the page writes ticket flags into TicketStatusTracker.
 * SESSION_OPEN is raised on create and SESSION_CLOSE on destroy, bracketing the screen's life.
 */
package net.garrimex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.garrimex.common.AppInfo;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;
import net.garrimex.ui.webkit.client.bridge.BridgeUtil;

import org.json.JSONObject;

/**
 * 客服页面：WebView 打开客服域名，页面加载后把登录信息写进 localStorage
 */
public class GarriMexSupportActivity extends Activity {
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage must be on for the localStorage write in onPageFinished to have any effect.
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach SupportBridge as window.GarriMexBridge, and only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new SupportBridge(), "GarriMexBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                JSONObject extra = JsonHelper.getJsonObject();
                JsonHelper.put(extra, "entranceId", getIntent().getStringExtra("faq_support_moment"));
                BridgeUtil.saveToLocalStorage(view, extra);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the URL itself, so the event is only a
                // notification; this overload is called on API 24 and later.
                GarriMexSupport.raise(EventType.URL_CLICK, request.getUrl().toString(), null);
                return false;
            }
        });
        setContentView(webView);
        // appendQueryParameter URL-encodes the entranceId and keeps any query the domain already
        // has.
        webView.loadUrl(Uri.parse(AppInfo.domain).buildUpon()
                .appendQueryParameter("entranceId", getIntent().getStringExtra("faq_support_moment")).build().toString());
        GarriMexSupport.raise(EventType.SESSION_OPEN, "{}", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getDefault().post(new OrientationChangeEvent());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before SESSION_CLOSE is raised and before super.onDestroy.
        webView.destroy();
        GarriMexSupport.raise(EventType.SESSION_CLOSE, "{}", null);
        super.onDestroy();
    }

    /**
     * 页面调用的桥：取 FAQ 数据，报告工单状态和页面事件
     */
    class SupportBridge {
        @JavascriptInterface
        public String getFAQContentData() {
            // Built from all of the launch intent's extras, which include the faq_support_moment
            // entrance id.
            return BridgeUtil.getFAQContentData(getIntent().getExtras()).toString();
        }

        @JavascriptInterface
        public void onTicketStatus(boolean hasUnreadMsg, boolean isTicketActive) {
            TicketStatusTracker.hasUnreadMsg = hasUnreadMsg;
            TicketStatusTracker.isTicketActive = isTicketActive;
        }

        @JavascriptInterface
        public void onEvent(String type, String data) {
            // type must match an EventType constant exactly, such as SESSION_OPEN; any other name
            // makes valueOf throw IllegalArgumentException.
            GarriMexSupport.raise(EventType.valueOf(type), data, null);
        }
    }
}
