/* Stand-in for the Play Billing Library's PurchasesUpdatedListener. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** onPurchasesUpdated */
    void a(BillingResult result, List<Purchase> purchases);
}
