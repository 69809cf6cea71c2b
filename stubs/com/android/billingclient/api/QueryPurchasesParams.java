/* Stand-in for the Play Billing Library's QueryPurchasesParams: the product type to query. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private String productType;

        private Builder() {
        }

        /** setProductType */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /** build */
        public QueryPurchasesParams a() {
            return new QueryPurchasesParams(productType);
        }
    }
}
