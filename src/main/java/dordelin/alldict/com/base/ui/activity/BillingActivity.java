/*
 * Runs a one-time in-app purchase of a single product and restores it if already owned. onCreate
 * builds the BillingClient with a purchase listener and connects. Once setup succeeds,
 * restorePurchases checks owned purchases; when none matches, queryProductDetails fetches the
 * product and launchPurchaseFlow opens the purchase screen. Purchase results come back through the
 * listener to handlePurchase, which acknowledges the purchase when needed. Every success path sets
 * the purchased flag in AppPreferences and shows a dialog whose OK button opens MainActivity.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import dordelin.alldict.com.R;

import billing.AcknowledgeParams;
import billing.ConnectionStateListener;
import billing.PurchasesQueryParams;

import util.AppPreferences;
import util.ColorHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity {
    private BillingClient billingClient;
    /**
     * The single product ID. It is requested in both queries and is matched with b().contains in
     * the purchase checks.
     */
    private final String productId = "dordelin.alldict.mien.buy";
    /**
     * Assigned in onCreate before any billing call. It is hidden only on the success paths, so it
     * stays visible after failures.
     */
    private ProgressBar progressBar;

    private final String encodedKey = "YOUR_LICENSE_KEY";

    /**
     * With resolveRefs set to true, an attribute that points at a color resource is followed, and
     * the final value is read from typedValue.data.
     */
    private int resolveThemeColor(int resId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The activity is finished before MainActivity starts, and CLEAR_TOP removes activities
        // above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Pressing OK always leaves this screen for MainActivity, so the dialog ends both the purchase
     * and the restore flows.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> openMainActivity());
        AlertDialog dialog = builder.create();

        // getButton returns the button only once the dialog exists on screen, so the color is
        // applied in the show listener rather than before show().
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ColorHelper.getColor(this, R.color.accent_dark));
        });
        dialog.show();
    }

    /**
     * Reached only from restorePurchases when nothing owned matches. An empty result or an error
     * is only logged, leaving the progress bar visible.
     */
    void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
            if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> productDetailsList = productDetailsResult.a();
                if (productDetailsList != null && !productDetailsList.isEmpty()) {
                    // Only one product is requested, so the first entry is the only one expected.
                    launchPurchaseFlow(productDetailsList.get(0));
                } else {
                    Log.e("BillingActivity", "Product details list is empty");
                }
            } else {
                Log.e("BillingActivity", "Failed to get product details: " + billingResult.getDebugMessage());
            }
        });
    }

    void launchPurchaseFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The purchase outcome does not come back here; it arrives later at the listener set in
        // onCreate. This result only tells whether the purchase screen could open.
        BillingResult launchBillingFlowResult = billingClient.launchBillingFlow(this, billingFlowParams);

        if (launchBillingFlowResult.c() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingActivity", "Failed to launch billing flow: " + launchBillingFlowResult.getDebugMessage());
        }
    }

    void connectBillingClient() {
        // Starts the connection asynchronously, and the restore check runs only when setup reports
        // OK.
        billingClient.startConnection(new ConnectionStateListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                    restorePurchases();
                }
            }

            @Override
            public void onDisconnected() {
                // Each disconnect starts a new connection attempt, and the restore check runs
                // again if that attempt succeeds.
                connectBillingClient();
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        // Purchases in any state other than PURCHASED are skipped with no UI change.
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.f()) {
                // Acknowledge the purchase if it hasn't been acknowledged yet
                AcknowledgeParams acknowledgePurchaseParams = AcknowledgeParams.newBuilder()
                        .setPurchaseToken(purchase.d())
                        .build();

                // The flag and dialog follow only a successful acknowledgement. On failure the
                // error is only logged.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                        if (purchase.b().contains(productId)) {
                            // Posted with runOnUiThread so the preference write, the dialog and
                            // the progress bar change run on the main thread.
                            runOnUiThread(() -> {
                                AppPreferences.getInstance(BillingActivity.this).setPurchased(true);
                                showMessageDialog(getString(R.string.pay_done));
                                progressBar.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        Log.e("BillingActivity", "Failed to acknowledge purchase: " + billingResult.getDebugMessage());
                    }
                });
            } else {
                // Purchase is already acknowledged
                if (purchase.b().contains(productId)) {
                    runOnUiThread(() -> {
                        AppPreferences.getInstance(BillingActivity.this).setPurchased(true);
                        showMessageDialog(getString(R.string.pay_done));
                        progressBar.setVisibility(View.GONE);
                    });
                }
            }
        }
    }


    void restorePurchases() {
        // If the client is not ready this returns without querying product details, so no purchase
        // flow starts from this call.
        if (!billingClient.isReady()) {
            Log.e("BillingActivity", "BillingClient is not ready");
            return;
        }

        PurchasesQueryParams queryPurchasesParams = PurchasesQueryParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        // Asks for owned in-app purchases. Whether the query fails, returns nothing or returns no
        // match for productId, it falls through to queryProductDetails and a new purchase.
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchaseList) -> {
            if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                if (purchaseList != null && !purchaseList.isEmpty()) {
                    // Log purchases for debugging
                    Log.d("BillingActivity", "IN APP SUCCESS RESTORE: " + purchaseList.size() + " purchases found");

                    for (Purchase purchase : purchaseList) {
                        // A match needs both the product ID and the PURCHASED state. For example,
                        // a purchase of productId in another state does not count, so the purchase
                        // flow is started instead.
                        if (purchase.b().contains(productId) && purchase.c() == Purchase.PurchaseState.PURCHASED) {
                            runOnUiThread(() -> {
                                AppPreferences.getInstance(BillingActivity.this).setPurchased(true);
                                showMessageDialog(getString(R.string.pay_restore));
                                progressBar.setVisibility(View.GONE);
                            });
                            // Leaves the callback after the first match, which also skips the
                            // queryProductDetails call below.
                            return;
                        }
                    }
                }
                // Reached when the list is null, empty or has no matching purchase.
                queryProductDetails();
            } else {
                Log.e("BillingActivity", "Failed to query purchases: " + billingResult.getDebugMessage());
                queryProductDetails();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        Toolbar toolbar = findViewById(R.id.toolbar11);
        setSupportActionBar(toolbar);

        getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorAccent));
        getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorControlNormal));

        toolbar.setLogo(R.drawable.ic_cart);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progressBar5);

        // The client must exist before connectBillingClient runs. The listener handles each
        // purchase only when the result compares equal to OK and the list is not null.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().b().build())
                .setListener((billingResult, purchases) -> {
                    if (billingResult.c() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                })
                .build();

        connectBillingClient();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen without opening MainActivity, unlike the
        // dialog's OK button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
