// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) { this.productId = productId; }
}
