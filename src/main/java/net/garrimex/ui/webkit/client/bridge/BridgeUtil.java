/*
 * Assembles the data handed to embedded web pages and writes one shared localStorage entry in a
 * WebView. getFAQContentData builds a nested object with a "locale" block of display strings and a
 * "config" block of app, user and feature settings, all read from static SDK, app and user state
 * at call time. saveToLocalStorage and clearLocalStorage run JavaScript in the WebView and use the
 * same 'GarriMexSDKStorage' key, so a clear removes whatever the last save wrote.
 */
package net.garrimex.ui.webkit.client.bridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Iterator;

import net.garrimex.common.AppInfo;
import net.garrimex.common.SdkConfig;
import net.garrimex.common.UserInfo;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.utils.ResResolver;

import org.json.JSONObject;

/**
 * Builds the data handed to the web pages: the FAQ payload, and the 'GarriMexSDKStorage'
 * localStorage entry that the clear and save methods share.
 */
public class BridgeUtil {
    public static void clearLocalStorage(WebView web) {
        // A null WebView makes this a no-op; the evaluation result is ignored because no callback
        // is passed.
        if (web != null)
            web.evaluateJavascript("window.localStorage.removeItem('GarriMexSDKStorage');", null);
    }

    public static JSONObject getFAQContentData(Bundle bundle) {
        // The first four strings come from SdkConfig settings, and the rest are looked up by
        // resource name through ResResolver.
        JSONObject locale = JsonHelper.getJsonObject();
        JsonHelper.put(locale, "garrimex_positive_feedback", SdkConfig.FaqConfig.positiveFeedback);
        JsonHelper.put(locale, "garrimex_negative_feedback", SdkConfig.FaqConfig.negativeFeedback);
        JsonHelper.put(locale, "garrimex_contact_us", SdkConfig.SupportSettings.contactUs);
        JsonHelper.put(locale, "garrimex_search_placeholder", SdkConfig.SupportSettings.searchPlaceholder);
        JsonHelper.put(locale, "garrimex_yes", ResResolver.getString("garrimex_yes"));
        JsonHelper.put(locale, "garrimex_no", ResResolver.getString("garrimex_no"));
        JsonHelper.put(locale, "garrimex_faq_search_empty", ResResolver.getString("garrimex_faq_search_empty"));

        JsonHelper.put(locale, "garrimex_faq_feedback_suggest", ResResolver.getString("garrimex_faq_feedback_suggest"));
        JsonHelper.put(locale, "garrimex_faq_feedback", ResResolver.getString("garrimex_faq_feedback"));
        JsonHelper.put(locale, "garrimex_enter_content", ResResolver.getString("garrimex_enter_content"));
        JsonHelper.put(locale, "garrimex_related_articles", ResResolver.getString("garrimex_related_articles"));
        JsonHelper.put(locale, "garrimex_helpful_article", ResResolver.getString("garrimex_helpful_article"));
        JsonHelper.put(locale, "garrimex_more_help", ResResolver.getString("garrimex_more_help"));

        JSONObject config = JsonHelper.getJsonObject();
        JsonHelper.put(config, "appId", AppInfo.appId);
        JsonHelper.put(config, "language", AppInfo.language);
        JsonHelper.put(config, "userId", UserInfo.userId);
        JsonHelper.put(config, "username", UserInfo.userName);
        JsonHelper.put(config, "enableFaqEvaluation", SdkConfig.FaqConfig.enableFaqEvaluation);
        JsonHelper.put(config, "enableFaqSuggestion", SdkConfig.FaqConfig.enableFaqSuggestion);
        JsonHelper.put(config, "enableFaqIcon", SdkConfig.SupportSettings.enableFaqIcon);

        // "faqEntrances" is only present when a bundle is given; a bundle without the key yields
        // an empty string, so the page can tell "no bundle" from "no entrances".
        if (bundle != null) {
            String faqEntrances = bundle.getString("faq_support_moment", "");
            JsonHelper.put(config, "faqEntrances", faqEntrances);
        }

        // One flag covers both cases: it is true if there is an unread message or an active
        // ticket.
        JsonHelper.put(config, "ticketActiveOrUnread",
                TicketStatusTracker.hasUnreadMsg || TicketStatusTracker.isTicketActive);

        // The result has the shape {"locale": {...}, "config": {...}}.
        JSONObject js = JsonHelper.getJsonObject();
        JsonHelper.put(js, "locale", locale);
        JsonHelper.put(js, "config", config);

        return js;
    }

    public static void saveToLocalStorage(WebView web, JSONObject customExtraData) {
        if (web != null) {
            JSONObject auth = JsonHelper.getJsonObject();
            // Without a token the auth object stays empty, so "authentication" is stored as {}
            // rather than being left out.
            if (!TextUtils.isEmpty(UserInfo.authToken)) {
                JsonHelper.put(auth, "authentication", String.format("Bearer %s", UserInfo.authToken));
                JsonHelper.put(auth, "X-AV", "1.0");
            }

            JSONObject storage = JsonHelper.getJsonObject();
            JsonHelper.put(storage, "authentication", auth);
            JsonHelper.put(storage, "sdkVersion", "5.5.4");
            JsonHelper.put(storage, "noe", AppInfo.noe);

            // Caller-supplied entries are copied in after the fixed fields, key by key, with opt
            // passing each raw value through unchanged.
            if (customExtraData != null) {
                Iterator<String> it = customExtraData.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JsonHelper.put(storage, key, customExtraData.opt(key));
                }
            }

            // The JSON text is embedded as a JavaScript object literal, and JSON.stringify turns
            // it back into a string because localStorage only stores strings.
            web.evaluateJavascript("window.localStorage.setItem('GarriMexSDKStorage', JSON.stringify(" + storage.toString() + "));", null);
        }
    }
}
