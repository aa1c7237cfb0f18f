// Stand-in for Google Play Billing.
package billing;

public class AcknowledgeParams {
    private String purchaseToken;

    public static AcknowledgeParams newBuilder() { return new AcknowledgeParams(); }

    public AcknowledgeParams setPurchaseToken(String token) { purchaseToken = token; return this; }

    /**
     * Returns itself without checking that a token was set, whereas Play Billing's builder throws
     * when the purchase token is missing.
     */
    public AcknowledgeParams build() { return this; }

    public String getPurchaseToken() { return purchaseToken; }
}
