/*
 * Stand-in for the Play Billing Library's BillingClient (com.android.billingclient:billing):
 * connects at once, owns nothing unless a test marked a product owned, offers details for any
 * product asked for, and every purchase flow ends unpaid (the user cancels). All answers are
 * posted to the main thread, as the real client delivers them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** Purchases this stand-in reports as owned; only tests add to it. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static int acknowledgements = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** newBuilder */
    public static Builder c(Context context) {
        return new Builder();
    }

    /** startConnection */
    public void f(BillingClientStateListener listener) {
        main.post(() -> listener.a(new BillingResult(OK)));
    }

    /** queryPurchasesAsync: the owned purchases of the asked type. */
    public void e(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        if ("inapp".equals(params.productType)) {
            list.addAll(owned);
        }
        main.post(() -> listener.a(new BillingResult(OK), list));
    }

    /** queryProductDetailsAsync: one ProductDetails per product asked for. */
    public void d(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> listener.a(new BillingResult(OK), list));
    }

    /** launchBillingFlow: the flow starts, and ends without payment (user cancelled). */
    public BillingResult b(Activity activity, BillingFlowParams params) {
        main.post(() -> purchasesListener.a(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    /** acknowledgePurchase */
    public void a(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                acknowledgements++;
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> listener.a(result));
    }

    /**
     * Only tests call this: from now on the product counts as bought (state PURCHASED, not yet
     * acknowledged) in every purchase query of type "inapp".
     */
    public static void setOwnedForTests(String productId) {
        owned.add(new Purchase(productId, "token-" + productId + "-" + owned.size()));
    }

    /** Only tests call this: nothing owned any more, acknowledgement count back to 0. */
    public static void resetForTests() {
        owned.clear();
        acknowledgements = 0;
    }

    /** Only tests call this: how many acknowledgements were accepted since the last reset. */
    public static int acknowledgementsForTests() {
        return acknowledgements;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** setListener */
        public Builder c(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }
}
