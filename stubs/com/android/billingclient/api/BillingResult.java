/* Stand-in for the Play Billing Library's BillingResult: the response code of an answer. */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }
}
