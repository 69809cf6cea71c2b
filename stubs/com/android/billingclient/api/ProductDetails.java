/* Stand-in for the Play Billing Library's ProductDetails: the product a purchase flow is for. */
package com.android.billingclient.api;

public final class ProductDetails {

    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
