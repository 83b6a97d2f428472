/*
 * Builds the main screen: a RecyclerView list of every ware from WareManager, plus an options menu
 * to sort that list or reopen the intro. An intro dialog appears on each resume until the user
 * confirms it for the current INTRO_VERSION. The dialog's support button starts a Google Play
 * Billing chain that runs one step at a time through callbacks: create the client, connect, query
 * the single support SKU, launch the purchase flow, then acknowledge and consume each purchase the
 * listener receives. A spinner view stays visible for the whole chain, and endSpinning hides it,
 * at the first failure or after the consume callback.
 */
package ee.dorvivia.dysonsphereprogram;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import ee.dorvivia.dysonsphereprogram.adapter.WareListAdapter;
import ee.dorvivia.dysonsphereprogram.entity.WareManager;

import java.util.Collections;

public class MainActivity extends AppCompatActivity {
    /**
     * Product id sent in the SKU query as an in-app product; the query's first result is what gets
     * bought.
     */
    private static final String SKU_SUPPORT = "dspc_support_euro";
    /**
     * Preference key storing the intro version the user last confirmed with OK.
     */
    private static final String KEY_INTRO_VER = "intro_version";
    /**
     * The intro shows while the stored value is below this, so raising it shows the intro again to
     * users who confirmed an older version.
     */
    private static final int INTRO_VERSION = 3;
    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected; they only
     * need to differ from each other and from other menu ids.
     */
    private static final int SORT_NAME = 8881;
    private static final int SORT_TIER = 8882;
    private static final int SHOW_INTRO = 8883;

    private WareManager wareMgr;
    private WareListAdapter adapter;
    private SharedPreferences prefs;

    /**
     * A new client is built on each support tap, and it is set to null when the service
     * disconnects.
     */
    private BillingClient billingClient;
    /**
     * Progress overlay shown by startSpinning and hidden by endSpinning.
     */
    private View spinner;
    /**
     * Also the anchor view for every snackbar in this class.
     */
    private RecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs must be loaded before useList, because the list adapter is built with them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
        }

        wareMgr = new WareManager(getApplication());
        setContentView(R.layout.activity_main);
        // The views can only be found after setContentView, and useList needs rv.
        rv = findViewById(R.id.graph_recycler);
        spinner = findViewById(R.id.spinny_spinner);

        useList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to 0 on first launch, which is below INTRO_VERSION, so the intro shows.
        int introVersion = prefs.getInt(KEY_INTRO_VER, 0);
        if(introVersion < INTRO_VERSION) {
            // onResume runs on every return to the foreground, so the dialog keeps coming back
            // until OK stores the version.
            showIntro();
        }
    }


    private void showIntro() {

        new MaterialAlertDialogBuilder(this)
                .setIcon(R.drawable.app_ico)
                .setTitle(R.string.title_intro)
                .setMessage(R.string.message_intro)
                .setNegativeButton(R.string.support, (di, i) -> {
                    // Support starts billing without saving the intro version, so the intro shows
                    // again on the next resume.
                    goGoGadgetBilling();
                })
                .setPositiveButton(android.R.string.ok, (di, i) -> {
                    prefs.edit().putInt(KEY_INTRO_VER, INTRO_VERSION).apply();
                })
                .setCancelable(false)
                .create().show();

    }


    private void startSpinning() {
        spinner.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the spinner, shows the failure snackbar if asked, and logs the name of the response
     * code; codes with no case below, such as OK, log nothing.
     */
    private void endSpinning(boolean showSnackbar, int billingFailure) {
        spinner.setVisibility(View.GONE);

        if(showSnackbar) {
            Snackbar.make(rv, R.string.thanks_fail, Snackbar.LENGTH_LONG).show();
        }

        switch (billingFailure) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Log.d("DSPC", "Billing Failure Type: SERVICE_TIMEOUT");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.d("DSPC", "Billing Failure Type: FEATURE_NOT_SUPPORTED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.d("DSPC", "Billing Failure Type: SERVICE_DISCONNECTED");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.d("DSPC", "Billing Failure Type: USER_CANCELED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Log.d("DSPC", "Billing Failure Type: SERVICE_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Log.d("DSPC", "Billing Failure Type: BILLING_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Log.d("DSPC", "Billing Failure Type: ITEM_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.d("DSPC", "Billing Failure Type: DEVELOPER_ERROR");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.d("DSPC", "Billing Failure Type: ERROR");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.d("DSPC", "Billing Failure Type: ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.d("DSPC", "Billing Failure Type: ITEM_NOT_OWNED");
                break;
        }
    }


    private void goGoGadgetBilling() {
        startSpinning();

        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            Log.d("DSPC", "Billing: Purchase step success");
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        endSpinning(false, billingResult.getResponseCode());
                    } else {
                        endSpinning(true, billingResult.getResponseCode());
                    }

                }).enablePendingPurchases().build();

        Log.d("DSPC", "Billing: Client created");

        // Connect
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("DSPC", "Billing: Connect step success");

                    // Get SKUs
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                                    .setSkusList(Collections.singletonList(SKU_SUPPORT))
                                    .setType(BillingClient.SkuType.INAPP)
                                    .build(),
                        (skuDetailsResult, list) -> {
                            if(skuDetailsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if(list != null && !list.isEmpty()) {
                                    Log.d("DSPC", "Billing: Sku step success");
                                    // Go shopping
                                    BillingResult result = billingClient.launchBillingFlow(MainActivity.this,
                                            BillingFlowParams.newBuilder()
                                                    .setSkuDetails(list.get(0))
                                                    .build());

                                    if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.d("DSPC", "Billing: Launch step success");
                                    } else {
                                        endSpinning(true, result.getResponseCode());
                                    }
                                } else {
                                    // With an OK code but no SKUs, endSpinning gets OK, so the
                                    // snackbar shows but no failure type is logged.
                                    Log.d("DSPC", "Billing: Sku step fail - no sku's");
                                    endSpinning(true, skuDetailsResult.getResponseCode());
                                }
                            } else {
                                endSpinning(true, skuDetailsResult.getResponseCode());
                            }
                    });
                } else {
                    endSpinning(true, billingResult.getResponseCode());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Dropping the client means the next support tap builds and connects a fresh one.
                billingClient = null;
            }
        });
    }


    /**
     * Only PURCHASED purchases are handled; other states, such as pending, are not processed here.
     * Acknowledging comes before consuming, and an already acknowledged purchase goes straight to
     * consume.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build(),
                        billingResult -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("DSPC", "Billing: Ack step success");
                                consumePurchase(purchase);
                            } else {
                                endSpinning(true, billingResult.getResponseCode());
                            }
                        });
            } else {
                consumePurchase(purchase);
            }
        }
    }


    /**
     * Consuming frees the support product so it can be bought again. The thank-you snackbar and
     * the quiet endSpinning happen whatever the consume result; only the log line depends on OK.
     */
    private void consumePurchase(Purchase purchase) {
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(),
                (billingResult, s) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("DSPC", "Billing: Consume step success");
                    }

                    Snackbar.make(rv, "Thank you! The purchase went through successfully", Snackbar.LENGTH_LONG).show();
                    endSpinning(false, billingResult.getResponseCode());
                }
        );
    }


    /**
     * Lays out wares in a vertical list; the adapter gets prefs and is filled with all wares
     * before it is attached.
     */
    private void useList() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WareListAdapter(prefs);
        adapter.addWares(this, wareMgr.getAllWares());
        rv.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order values 0, 1 and 2 fix the menu order: name sort, tier sort, then about.
        menu.add(0, SORT_NAME, 0, R.string.sort_by_name);
        menu.add(0, SORT_TIER, 1, R.string.sort_by_tier);
        menu.add(0, SHOW_INTRO, 2, R.string.about_app);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Sorting is delegated to the adapter; unmatched ids fall through to the superclass.
        if(item.getItemId() == SORT_NAME) {
            adapter.sortByName(this);
            return true;
        }

        if(item.getItemId() == SORT_TIER) {
            adapter.sortByTier(this);
            return true;
        }

        if(item.getItemId() == SHOW_INTRO) {
            showIntro();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
