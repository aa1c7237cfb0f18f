// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static PendingPurchasesParams newBuilder() { return new PendingPurchasesParams(); }

    public PendingPurchasesParams b() { return this; }

    public PendingPurchasesParams build() { return this; }
}
