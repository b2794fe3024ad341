// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing): the older view of a
// product of the store stand-in's catalog (see BillingClient.setProduct).
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getOriginalPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
