// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing). There is no Play
// Store: the store is this class's catalog and the purchases the user owns, both empty until a
// test's own call fills them. A client connects; it knows the catalog's products and the owned
// purchases; a purchase flow ends USER_CANCELED unless a test has said the user pays, and then
// gives a new owned purchase carrying the flow's obfuscated ids; a flow for an owned product ends
// ITEM_ALREADY_OWNED; consuming removes an owned purchase. Callbacks run on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String PRODUCT_DETAILS = "fff";
    }

    private static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean userPays;

    // ---- test setters (not in the library): what the store knows and what the user does ----

    /** Puts an in-app product into the store's catalog; its price is formatted for the default locale. */
    public static synchronized void setProduct(String productId, String name, long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            catalog.put(productId, new JSONObject()
                    .put("productId", productId)
                    .put("type", "inapp")
                    .put("name", name)
                    .put("title", name)
                    .put("description", name)
                    .put("price", format.format(priceAmountMicros / 1_000_000.0))
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currencyCode));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the user pays in the next purchase flows (false, the default: the user cancels). */
    public static synchronized void setUserPays(boolean pays) {
        userPays = pays;
    }

    /** Gives the user an owned, not yet consumed purchase of productId. */
    public static synchronized Purchase addPurchase(Context context, String productId, String obfuscatedAccountId) {
        return newPurchase(context.getPackageName(), productId, obfuscatedAccountId, obfuscatedAccountId);
    }

    /** The purchases the user owns and that are not consumed. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** Empties the catalog and the owned purchases; the user cancels again. */
    public static synchronized void resetStore() {
        catalog.clear();
        owned.clear();
        userPays = false;
    }

    // ---- the library's surface ----

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Connects at once and always reports OK; the library binds to the Play Store service, can
     * fail with codes such as BILLING_UNAVAILABLE, and may later call
     * onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Product details are supported once connected. */
    public BillingResult isFeatureSupported(String feature) {
        // Every other feature, subscriptions included, reports FEATURE_NOT_SUPPORTED here,
        // whatever the device's Play Store supports.
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return new BillingResult(FeatureType.PRODUCT_DETAILS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product p : connected ? params.products : new ArrayList<QueryProductDetailsParams.Product>()) {
                JSONObject json = catalog.get(p.productId);
                if (json != null && json.optString("type").equals(p.productType)) {
                    found.add(new ProductDetails(json));
                }
            }
        }
        BillingResult result = new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        mainHandler.post(() -> l.onProductDetailsResponse(result, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : connected ? params.skus : new ArrayList<String>()) {
                JSONObject json = catalog.get(sku);
                if (json != null && json.optString("type").equals(params.type)) {
                    found.add(new SkuDetails(json));
                }
            }
        }
        BillingResult result = new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        mainHandler.post(() -> l.onSkuDetailsResponse(result, found));
    }

    /**
     * The activity is ignored and no purchase screen is shown: the result is decided at once from
     * the catalog, the owned purchases and setUserPays. It reaches the listener after this call
     * has returned OK, and a paying setting holds for every later flow until it is changed or the
     * store is reset.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        int code;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (!catalog.containsKey(params.productId)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            boolean alreadyOwned = false;
            for (Purchase p : owned.values()) {
                alreadyOwned |= p.getSkus().contains(params.productId);
            }
            if (alreadyOwned) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (userPays) {
                code = BillingResponseCode.OK;
                purchases = new ArrayList<>();
                purchases.add(newPurchase(packageName, params.productId, params.obfuscatedAccountId, params.obfuscatedProfileId));
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        BillingResult result = new BillingResult(code);
        List<Purchase> updated = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(result, updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        int code;
        synchronized (BillingClient.class) {
            code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED
                    : owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK
                    : BillingResponseCode.ITEM_NOT_OWNED;
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync(params.productType, l);
    }

    /**
     * Only inapp gives purchases, because the catalog holds only inapp products, so a subs query
     * always comes back empty.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        if (connected && "inapp".equals(productType)) {
            list.addAll(getOwnedPurchases());
        }
        BillingResult result = new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        mainHandler.post(() -> l.onQueryPurchasesResponse(result, list));
    }

    private static Purchase newPurchase(String packageName, String productId, String accountId, String profileId) {
        SecureRandom random = new SecureRandom();
        byte[] tokenBytes = new byte[24];
        random.nextBytes(tokenBytes);
        String token = Base64.encodeToString(tokenBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d",
                random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            String originalJson = json.toString();
            // The signature is a SHA-256 digest of the JSON, not the RSA signature Play makes with
            // the app's license key, so checking it against that public key fails.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(token, purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
