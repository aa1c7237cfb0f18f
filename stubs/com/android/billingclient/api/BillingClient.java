// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import billing.AcknowledgeParams;
import billing.ConnectionStateListener;
import billing.PurchasesQueryParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    // The account's purchases.
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean userPays;

    private BiConsumer<BillingResult, List<Purchase>> listener;
    private boolean ready;

    // For tests only: false also starts a new account that owns nothing.
    public static void setUserPays(boolean pays) {
        userPays = pays;
        if (!pays) {
            owned.clear();
        }
    }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) { return this; }

    public BillingClient setListener(BiConsumer<BillingResult, List<Purchase>> listener) { this.listener = listener; return this; }

    public BillingClient build() { return this; }

    public boolean isReady() { return ready; }

    /**
     * Marks the client ready and calls onSetupFinished with OK at once on the caller's thread,
     * whereas Play Billing connects to the Play service and answers later.
     */
    public void startConnection(ConnectionStateListener stateListener) {
        ready = true;
        stateListener.onSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(PurchasesQueryParams params, BiConsumer<BillingResult, List<Purchase>> responseListener) {
        // Answers at once with a copy of the owned list instead of querying Play asynchronously.
        responseListener.accept(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            BiConsumer<BillingResult, QueryProductDetailsResult> responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        responseListener.accept(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(details));
    }

    /**
     * Calls the purchases listener before returning, with either a new purchase or USER_CANCELED,
     * instead of showing the Play purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (userPays) {
            String productId = params.productDetailsParamsList.get(0).productDetails.productId;
            Purchase purchase = new Purchase(List.of(productId), UUID.randomUUID().toString());
            owned.add(purchase);
            listener.accept(new BillingResult(BillingResponseCode.OK), List.of(purchase));
        } else {
            listener.accept(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgeParams params, Consumer<BillingResult> responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.d().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        responseListener.accept(new BillingResult(code));
    }
}
