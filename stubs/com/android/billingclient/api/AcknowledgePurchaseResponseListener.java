/* Stand-in for the Play Billing Library's AcknowledgePurchaseResponseListener. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    /** onAcknowledgePurchaseResponse */
    void a(BillingResult result);
}
