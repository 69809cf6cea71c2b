/* Stand-in for the Play Billing Library's BillingClientStateListener. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    /** onBillingSetupFinished */
    void a(BillingResult result);

    /** onBillingServiceDisconnected */
    void b();
}
