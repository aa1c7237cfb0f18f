// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) { this.code = code; }

    public int c() { return code; }

    /**
     * Gives only the code as text, unlike Play Billing, whose message comes from the service.
     */
    public String getDebugMessage() { return "Response code " + code; }
}
