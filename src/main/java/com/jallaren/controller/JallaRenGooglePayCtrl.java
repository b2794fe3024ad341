/*
 * Runs one-time Google Play in-app purchases through the Play Billing library and has a backend
 * verify each completed purchase. startGooglePay stores the order context in fields, runs
 * initGoogle once to build the single BillingClient, and connects. showProductList then looks up
 * the product and launches the billing flow, tagging it with the SDK order id. The
 * PurchasesUpdatedListener built in initGoogle passes each result to verifyGoogleOrder, which
 * signs and posts the receipt, consumes the purchase once the server replies, and reports the
 * outcome. getGoogleIapInfo, queryHistory and selectOrder use billingClient directly, so
 * initGoogle or startGooglePay must have run before them.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared controller reached through instance(). Its fields hold the context of one purchase at a
 * time, so a second startGooglePay overwrites the order id, price, user id and callback that async
 * billing callbacks of the first one will read.
 */
public class JallaRenGooglePayCtrl {
    /**
     * Activity used to launch billing flows, show toasts and read app and device info; replaced on
     * each initGoogle and startGooglePay call.
     */
    public Activity ac;
    public static JallaRenGooglePayCtrl googlePayCtrl = null;
    /**
     * Built once in initGoogle and reused afterwards; a later initGoogle with another activity
     * keeps this client and its original context.
     */
    private BillingClient billingClient;
    private String googleProductId;
    /**
     * User id sent with every verification request; set by both startGooglePay and selectOrder.
     */
    private String googleUserid;
    private String googleHyOrderId;
    /**
     * Completed with "success" instead of the SDK listener when a purchase verifies while
     * JallaRenStatus is in refund mode.
     */
    private JallaRenCallBack refundSuccessCb;
    /**
     * Amount string from startGooglePay, passed to the analytics pay events once the order status
     * check succeeds.
     */
    private String googlePrice;
    /**
     * Set by initGoogle; startGooglePay calls initGoogle only while this is false.
     */
    private boolean inited = false;

    /**
     * Created once and attached to billingClient when the client is built, so it receives the
     * result of every billing flow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static JallaRenGooglePayCtrl instance() {
        if (null == googlePayCtrl) {
            googlePayCtrl = new JallaRenGooglePayCtrl();
        }

        return googlePayCtrl;
    }

    /**
     * Looks up one in-app product and opens the purchase sheet for it. It runs from
     * onBillingSetupFinished, so the client is already connected. The purchase result does not
     * return here; it arrives in purchasesUpdatedListener.
     */
    private void showProductList(String productId) {
        // without product details support the older SKU details API is used
        BillingResult isSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);

        if(isSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");

            List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
            // Type "inapp" marks a one-time product, the same type used by the price and purchase
            // queries below.
            skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> skuDetailsList) {
                        Log.i("kxd", "google pay onProductDetailsResponse  ===== ");

                        // Only productId was requested, so the list normally holds just that
                        // product. A flow is launched for each entry returned.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + skuDetailsList.size());

                            for (ProductDetails sku : skuDetailsList) {
                                Log.w("kxd", "getFormattedPrice = " + sku.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                Log.w("kxd", "getPriceCurrencyCode = " + sku.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                Log.w("kxd", "getPriceAmountMicros = " + sku.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(sku)
                                            .build());
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(googleHyOrderId)
                                    .setObfuscatedProfileId(googleHyOrderId)
                                    .build();

                            billingClient.launchBillingFlow(ac, flowParams);
                            }
                        } else {
                            Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                            // In refund mode, failures are not reported to the SDK listener. Every
                            // failure path in this class applies the same check.
                            if(!JallaRenStatus.instance().isRefund){
                                JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-3");
                            }
                        }
                    }
                });
            }
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");

            // Older SKU-details path, taken when the device's Play store reports no
            // product-details support.
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);

            Log.i("kxd", "google pay showPrductList googleProductId = " + googleProductId + ", productId = " + productId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("inapp");

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    Log.i("kxd", "google pay onSkuDetailsResponse  ===== ");

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== 1, " + skuDetailsList.size());

                        for (SkuDetails sku : skuDetailsList) {
                            String skuId = sku.getSku();

                            Log.i("kxd", "google pay onSkuDetailsResponse sku ===== " + skuId);

                            // Unlike the product-details path, this path launches a flow only for
                            // the entry whose SKU equals the requested id.
                            if (productId.equals(skuId)) {

                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(sku)
                                        .setObfuscatedAccountId(googleHyOrderId)
                                        .setObfuscatedProfileId(googleHyOrderId)
                                        .build();
                                billingClient.launchBillingFlow(ac, flowParams);
                            }
                        }
                    } else {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== 2");
                        if(!JallaRenStatus.instance().isRefund){
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-3", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-3");
                        }
                    }
                }
            });
        }
    }

    /**
     * Consuming the purchase token lets the same one-time product be bought again. Until it is
     * consumed, the store keeps returning it from queryPurchasesAsync and answers a new purchase
     * with ITEM_ALREADY_OWNED.
     */
    private void consumeProduct(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                // the result of the consumption is not handled
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Sends one purchase receipt to the backend. The receipt's original JSON is Base64-encoded and
     * signed with the app secret. The server's reply then decides whether to consume the purchase
     * and which callback fires. Purchases come from a fresh billing flow or from queryHistory, so
     * it also replays older purchases.
     */
    private void verifyGoogleOrder(Purchase purchase) {
        Log.i("kxd", "\ngoogle pay onPurchasesUpdated");
        Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        Log.i("kxd", "purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
        Log.i("kxd", "purchase.getDeveloperPayload() = " + purchase.getDeveloperPayload());
        Log.i("kxd", "purchase.getOrderId() = " + purchase.getOrderId());
        Log.i("kxd", "purchase.getOriginalJson() = " + purchase.getOriginalJson());
        Log.i("kxd", "purchase.getPackageName() = " + purchase.getPackageName());
        Log.i("kxd", "purchase.getPurchaseToken() = " + purchase.getPurchaseToken());
        Log.i("kxd", "purchase.getSignature() = " + purchase.getSignature());
        Log.i("kxd", "purchase.getPurchaseState() = " + purchase.getPurchaseState());
        Log.i("kxd", "purchase.getPurchaseTime() = " + purchase.getPurchaseTime());
        Log.i("kxd", "purchase.getQuantity() = " + purchase.getQuantity());
        Log.i("kxd", "purchase.getSkus() = " + purchase.getSkus());

        String originalJson = purchase.getOriginalJson();
        Log.i("kxd", "originalJson = " + originalJson);
        try {
            JSONObject json = new JSONObject(originalJson);
            // the SDK order id was passed as the obfuscated account id when launching the flow
            String orderId = json.optString("obfuscatedAccountId", "");
            Log.i("kxd", "obfuscatedAccountId = " + orderId);
            // Base64.DEFAULT inserts line breaks into the output. The same string is both signed
            // and sent, so the signature covers exactly what the server receives.
            String base64Res = new String(Base64.encode(originalJson.getBytes(), Base64.DEFAULT));
            Log.i("kxd", "base64OriginalJson = " + base64Res);
            Log.i("kxd", "getAppId == " + JallaRenAppInfo.getAppId(ac));
            Log.i("kxd", "getBundleId == " + JallaRenAppInfo.getBundleId(ac));
            Log.i("kxd", "getAppVersionCode == " + JallaRenAppInfo.getAppVersionCode(ac));

            String unsign;
            // With no order id, the orderid pair is left out of the signed string. After the
            // secret, the key names appear in alphabetical order. For id A1 the string reads
            // secret, client_id, app id, client_package, bundle, client_version, version code,
            // orderidA1, then originalJson followed by the Base64 text.
            if (orderId.equals("")) {
                unsign = JallaRenAppInfo.getAppSecret(ac) +
                        "client_id" + JallaRenAppInfo.getAppId(ac) +
                        "client_package" + JallaRenAppInfo.getBundleId(ac) +
                        "client_version" + JallaRenAppInfo.getAppVersionCode(ac) +
                        "originalJson" + base64Res;
            } else {
                unsign = JallaRenAppInfo.getAppSecret(ac) +
                        "client_id" + JallaRenAppInfo.getAppId(ac) +
                        "client_package" + JallaRenAppInfo.getBundleId(ac) +
                        "client_version" + JallaRenAppInfo.getAppVersionCode(ac) +
                        "orderid" + orderId +
                        "originalJson" + base64Res;
            }

            String sign = JallaRenMD5.upperCaseMd5(unsign);

            Log.i("kxd", "sign == " + sign + ", userid = " + googleUserid);

            // The request carries every signed value except the app secret itself, plus the user
            // id, which is not part of the signature.
            JallaRenHttpsApi.getInstance().jallarenVerifyGoogleOrder(ac,
                    googleUserid,
                    orderId,
                    JallaRenAppInfo.getAppId(ac),
                    JallaRenAppInfo.getBundleId(ac),
                    JallaRenAppInfo.getAppVersionCode(ac),
                    base64Res,
                    sign,
                    new JallaRenHttpsResult() {
                        @Override
                        public void result(String res) {
                            // A null reply leaves the purchase unconsumed, so the store still
                            // holds it and a later queryHistory sends it again.
                            if (res == null) {
                                if(!JallaRenStatus.instance().isRefund){
                                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "res == null", "-6");
                                }
                            } else {
                                // Any non-null reply consumes the purchase before the reply is
                                // parsed, so a rejected or unparseable reply also releases it.
                                consumeProduct(purchase);

                                try {
                                    JSONObject json = new JSONObject(res);

                                    // In refund mode, success goes to the callback stored by
                                    // startGooglePay; otherwise it goes to the SDK listener's
                                    // onPaySuccess.
                                    if (json.optBoolean("status")) {
                                        if(!JallaRenStatus.instance().isRefund){
                                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPaySuccess();
                                        } else {
                                            refundSuccessCb.finish("success");
                                        }

                                        // The order status follow-up is skipped in refund mode and
                                        // for a purchase other than the one startGooglePay launched.
                                        if (!orderId.equals("") && orderId.equals(googleHyOrderId) && !JallaRenStatus.instance().isRefund) {
                                            checkOrderSuccess(googleHyOrderId);
                                        }
                                    } else {
                                        // On a rejection, the server's message is shown to the
                                        // user and passed on as failure -6.
                                        JallaRenToast.showMsg(ac, json.optString("message"));
                                        if(!JallaRenStatus.instance().isRefund) {
                                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", json.optString("message"), "-6");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not JSON is reported with the same -6 code
                                    // as a rejection.
                                    e.printStackTrace();
                                    JallaRenToast.showMsg(ac, "google verify json error");
                                    if(!JallaRenStatus.instance().isRefund) {
                                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-6", "google verify json error", "-6");
                                    }
                                }
                            }
                        }
                    }
            );

        } catch (JSONException e) {
            // If the receipt JSON itself cannot be parsed, nothing is sent and no callback fires.
            e.printStackTrace();
            Log.d("kxd", "exception = " + e.toString());
        }
    }


    /**
     * Fetches prices for several products and returns them to callBack as one JSON object, keyed
     * by product id, with currency and price per product. The product-details path fails with -1
     * and the SKU path with -2, so the code shows which API failed. Products the store does not
     * return are simply absent from the result.
     */
    public void getGoogleIapInfo(Activity activity, List<String> productList, JallaRenCommonCallBack callBack) {
        BillingResult isSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);

        if(isSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("kxd", "showPrductList isFeatureSupported == OK");

            List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

            for (String productId: productList) {
                Log.d("kxd", "productId --- " + productId);
                skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
            }

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> skuDetailsList) {
                        Log.i("kxd", "google pay onProductDetailsResponse  ===== ");
                        // Example: a formatted price of "$0.99" in USD becomes "coins_100":
                        // {"currency": "USD", "price": "0.99"}.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            Log.i("kxd", "google pay onProductDetailsResponse  ===== 1, " + skuDetailsList.size());
                            JSONObject skuJson = new JSONObject();

                            for (ProductDetails sku : skuDetailsList) {
                                Log.w("kxd", "getFormattedPrice = " + sku.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                Log.w("kxd", "getPriceCurrencyCode = " + sku.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                Log.w("kxd", "getPriceAmountMicros = " + sku.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                Log.w("kxd", "getProductId = " + sku.getProductId());
                                Log.w("kxd", "getProductType = " + sku.getProductType());
                                Log.w("kxd", "getDescription = " + sku.getDescription());
                                Log.w("kxd", "getTitle = " + sku.getTitle());
                                Log.w("kxd", "getName = " + sku.getName());

                                JSONObject itemJson = new JSONObject();
                                try {
                                    itemJson.put("currency", sku.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                    // Only a dollar sign is stripped. Other currency symbols stay
                                    // in the price text, so a euro price keeps its symbol.
                                    itemJson.put("price", sku.getOneTimePurchaseOfferDetails().getFormattedPrice().replace("$", ""));
                                    skuJson.put(sku.getProductId(), itemJson);
                                } catch (JSONException e) {
                                    // A JSON error is rethrown unchecked on the billing callback
                                    // thread, and callBack gets neither onSuccess nor onFailed.
                                    throw new RuntimeException(e);
                                }
                            }

                            callBack.onSuccess(skuJson);
                        } else {
                            Log.i("kxd", "google pay onSkuDetailsResponse  ===== " + billingResult.getResponseCode());
                            callBack.onFailed("-1", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-1");
                        }
                    }
                });
            }
        } else {
            Log.d("kxd", "showPrductList isFeatureSupported == Not OK");

            List<String> skuList = new ArrayList<>();

            for (String productId: productList) {
                Log.i("kxd", "google pay showPrductList googleProductId = " + googleProductId + ", productId = " + productId);
                skuList.add(productId);
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("inapp");

            // Same JSON shape as the product-details branch, built from SkuDetails' price and
            // currency fields.
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    Log.i("kxd", "google pay onSkuDetailsResponse  ===== ");

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== 1, " + skuDetailsList.size());

                        JSONObject skuJson = new JSONObject();

                        for (SkuDetails sku : skuDetailsList) {
                            String skuId = sku.getSku();

                            Log.i("kxd", "google pay onSkuDetailsResponse sku ===== " + skuId);
                            Log.i("kxd", "getDescription ===== " + sku.getDescription());
                            Log.i("kxd", "getPriceCurrencyCode ===== " + sku.getPriceCurrencyCode());
                            Log.i("kxd", "getPrice ===== " + sku.getPrice());
                            Log.i("kxd", "getOriginalPrice ===== " + sku.getOriginalPrice());

                            JSONObject itemJson = new JSONObject();
                            try {
                                itemJson.put("currency", sku.getPriceCurrencyCode());
                                itemJson.put("price", sku.getPrice().replace("$", ""));
                                skuJson.put(skuId, itemJson);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        callBack.onSuccess(skuJson);
                    } else {
                        Log.i("kxd", "google pay onSkuDetailsResponse  ===== " + billingResult.getResponseCode());
                        callBack.onFailed("-2", "onSkuDetailsResponse " + billingResult.getResponseCode(), "-2");
                    }
                }
            });
        }
    }

    /**
     * Records the activity, marks the controller initialised, and builds the purchase listener and
     * billing client the first time through. It does not connect; selectOrder and startGooglePay
     * each start the connection.
     */
    public void initGoogle(Activity ac) {
        this.ac = ac;
        inited = true;

        Log.d("kxd", "initGoogle ------------- 0");

        if (purchasesUpdatedListener == null) {
            Log.d("kxd", "purchasesUpdatedListener == null");

            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    Log.d("kxd", "initGoogle ------------- 1");

                    // Every purchase in the update is sent to verification, which consumes it once
                    // the server answers.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        Log.d("kxd", "initGoogle ------------- 1-0");

                        for (Purchase purchase : purchases) {
                            verifyGoogleOrder(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // item already owned: look for unconsumed purchases
                        Log.d("kxd", "initGoogle ------------- 1-1");

                        queryHistory();
                    } else {
                        Log.d("kxd", "initGoogle ------------- 1-2");
                        if(!JallaRenStatus.instance().isRefund){
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-4", "onPurchasesUpdated " + billingResult.getResponseCode(), "-4");
                        }
                    }
                }
            };
        } else {
            Log.d("kxd", "purchasesUpdatedListener != null");
        }

        Log.d("kxd", "initGoogle ------------- 2");

        if (billingClient==null) {
            Log.d("kxd", "billingClient == null");

            // All purchase results from this client go to the one listener created above.
            billingClient = BillingClient.newBuilder(ac)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        } else {
            Log.d("kxd", "billingClient != null");
        }

        Log.d("kxd", "initGoogle ------------- 3");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Asks the backend for the order's status after a successful verification. The request is
     * signed with the secret followed by app_id, bundleId, deviceid and order_id pairs. On a true
     * status it refreshes user info and sends a pay event carrying googlePrice to three analytics
     * helpers. A null reply, a false status or unparseable JSON produces no callback.
     */
    private void checkOrderSuccess(String hyOrderId) {
        String sign  = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(ac) +
                        "app_id"+JallaRenAppInfo.getAppId(ac) +
                        "bundleId"+JallaRenAppInfo.getBundleId(ac) +
                        "deviceid"+ JallaRenDeviceInfo.getDeviceID(ac) +
                        "order_id"+hyOrderId
        );

        JallaRenHttpsApi.getInstance().jallarenCheckOrderStatus(
                ac,
                JallaRenDeviceInfo.getDeviceID(ac),
                JallaRenAppInfo.getAppId(ac),
                JallaRenAppInfo.getBundleId(ac),
                hyOrderId,
                sign,
                new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.optBoolean("status")) {
                                    // number of payments made so far
                                    int payCount = json.optJSONObject("data").optInt("num");
                                    JallaRenAiHelperCtrl.instance().updateUserInfo();
                                    JallaRenAppsFlyerCtrl.instance().afEventPay(ac, googlePrice);
                                    JallaRenFirebaseCtrl.instance().firebaseEventPay(ac, googlePrice);
                                    JallaRenFbEventCtrl.instance().fbEventPay(ac, googlePrice);
                                    // Counts 1, 2 and 3 also send a named custom event. For
                                    // example, num 2 sends "second_purchase" to all three helpers.
                                    // Higher counts send only the pay events above.
                                    if (payCount == 1) {
                                        Log.d("kxd", "上报首次付费");
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("event_name", "first_purchase");
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, obj);
                                        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, obj);
                                        JallaRenFbEventCtrl.instance().fbZdyEvent(ac, obj);
                                    } else if (payCount == 2) {
                                        Log.d("kxd", "上报二次付费");
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("event_name", "second_purchase");
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, obj);
                                        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, obj);
                                        JallaRenFbEventCtrl.instance().fbZdyEvent(ac, obj);
                                    } else if (payCount == 3) {
                                        Log.d("kxd", "上报三次付费");
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("event_name", "third_purchase");
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        JallaRenAppsFlyerCtrl.instance().afZdyEvent(ac, obj);
                                        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(ac, obj);
                                        JallaRenFbEventCtrl.instance().fbZdyEvent(ac, obj);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks the store for in-app purchases it still holds and sends each to verifyGoogleOrder.
     * Those purchases are consumed once the server replies, which clears the owned state. The
     * client must already be connected. An empty list runs no loop and reports nothing.
     */
    public void queryHistory() {
        Log.d("kxd", "查询是否有需要消耗的商品");

        BillingResult isSupportedResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);

        // Both branches handle results identically. They differ only in the queryPurchasesAsync
        // overload: this one takes QueryPurchasesParams, the other takes the product type as a
        // string.
        if(isSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("kxd", "queryHistory isFeatureSupported == OK");
            PurchasesResponseListener historyResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());

                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        // Failure to list purchases is reported as -5 outside refund mode.
                        if(!JallaRenStatus.instance().isRefund){
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.getResponseCode(), "-5");
                        }
                    }
                }
            };

            QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder().setProductType("inapp");
            billingClient.queryPurchasesAsync(paramsBuilder.build(), historyResponseListener);
        } else {
            Log.d("kxd", "queryHistory isFeatureSupported == Not OK");
            PurchasesResponseListener historyResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 1");

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        Log.d("kxd", "查询是否有需要消耗的商品 onQueryPurchasesResponse 2, " + list.size());

                        for (Purchase purchase : list) {
                            verifyGoogleOrder(purchase);
                        }
                    } else {
                        if(!JallaRenStatus.instance().isRefund){
                            JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-5", "onPurchaseHistoryResponse " + billingResult.getResponseCode(), "-5");
                        }
                    }
                }
            };

            billingClient.queryPurchasesAsync("inapp", historyResponseListener);
        }
    }

    /**
     * Stores the user id that verification requests will carry, then connects. When setup
     * finishes, queryHistory replays any purchases the store still holds. A disconnect is only
     * logged here.
     */
    public void selectOrder(String userId) {
        Log.d("kxd","connectGoogle --------------------- ");
        googleUserid = userId;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected --------------------- 0");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished --------------------- 1");

                queryHistory();
            }
        });
    }

    /**
     * Starts a purchase. The order context goes into fields before connecting because the async
     * billing callbacks read it from there. Setup failure and disconnection are both reported as
     * -2 outside refund mode. A successful setup goes on to the product lookup and billing flow.
     */
    public void startGooglePay(
            Activity ac,
            String userId,
            String token,
            String productName,
            String productId,
            String money,
            String extendInfo,
            String serverId,
            String roleId,
            String roleName,
            String notifyUrl,
            String hyOrderId,
            JallaRenCallBack callBack
    ) {
        this.ac = ac;
        googleHyOrderId = hyOrderId;
        googleProductId = productId;
        googlePrice = money;
        googleUserid = userId;
        refundSuccessCb = callBack;

        Log.d("kxd", "googleProductId = " + googleProductId + ", productId = " + productId);

        // The client is built only on the first call. Later calls reuse it and open a new
        // connection each time.
        if (!inited) {
            initGoogle(ac);
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d("kxd", "onBillingServiceDisconnected ---------------------");

                if(!JallaRenStatus.instance().isRefund){
                    JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingServiceDisconnected", "-2");
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("kxd", "onBillingSetupFinished ---------------------");

                if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if(!JallaRenStatus.instance().isRefund){
                        JallaRenSDKImp.instance().getJallaRenSDKListener().onPayFailed("-2", "onBillingSetupFinished " + billingResult.getResponseCode(), "-2");
                    }
                } else {
                    // productId here is this method's parameter, captured by the anonymous
                    // listener, so the lookup uses this call's product.
                    showProductList(productId);
                }
            }
        });
    }
}
