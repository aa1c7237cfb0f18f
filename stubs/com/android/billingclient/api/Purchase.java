// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final List<String> products;
    private final String token;
    boolean acknowledged;

    Purchase(List<String> products, String token) {
        this.products = products;
        this.token = token;
    }

    /**
     * Returns PURCHASED for every purchase, whereas Play Billing purchases can also be pending.
     */
    public int c() { return PurchaseState.PURCHASED; }

    public List<String> b() { return products; }

    public String d() { return token; }

    public boolean f() { return acknowledged; }
}
