/* Stand-in for the Play Billing Library's Purchase: one owned one-time product. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private static final int PURCHASED = 1;

    private final String productId;
    private final String purchaseToken;
    boolean acknowledged = false;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** getPurchaseState */
    public int b() {
        return PURCHASED;
    }

    /** getProducts */
    public List<String> e() {
        return Collections.singletonList(productId);
    }

    /** isAcknowledged */
    public boolean f() {
        return acknowledged;
    }

    /** getPurchaseToken */
    public String c() {
        return purchaseToken;
    }
}
