/* Stand-in for the Play Billing Library's PurchasesResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    /** onQueryPurchasesResponse */
    void a(BillingResult result, List<Purchase> purchases);
}
