/* Stand-in for the Play Billing Library's ProductDetailsResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    /** onProductDetailsResponse */
    void a(BillingResult result, List<ProductDetails> productDetails);
}
