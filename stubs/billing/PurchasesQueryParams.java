// Stand-in for Google Play Billing.
package billing;

public class PurchasesQueryParams {
    public static PurchasesQueryParams newBuilder() { return new PurchasesQueryParams(); }

    // Only in-app products are sold here.
    public PurchasesQueryParams setProductType(String type) { return this; }

    public PurchasesQueryParams build() { return this; }
}
