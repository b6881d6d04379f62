/*
 * Premium offer screen that sells the single in-app product "premium" through BillingHelper.
 * onCreate shows an optional message from the launching intent and logs analytics events. If the
 * stored flag already marks the user premium, grantPremium finishes the screen; billing setup
 * starts either way. Once setup completes, checkPremium queries the inventory, writes the owned
 * state to AdPrefsStore, and then either grants premium or shows the price. The buy button starts
 * the purchase flow; its result comes back through onActivityResult into the helper and then to
 * the purchase listener, and the listeners call flagEndAsync when done.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.main.util.AdPrefsStore;
import com.beldezo.ios.main.util.billing.BillingHelper;
import com.beldezo.ios.main.util.billing.BillingResult;
import com.beldezo.ios.main.util.billing.Inventory;
import com.beldezo.ios.main.util.billing.Purchase;
import com.debug.log.DebugLog;
import com.veara.ios11.locker.R;

import org.json.JSONException;

public class InAppBilling extends Activity implements View.OnClickListener {
    AppEventsLogger facebookLogger;
    private BillingHelper billingHelper;
    private Purchase premiumPurchase;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Initial value is replaced in onCreate with the stored flag before any inventory query runs.
     */
    private boolean isPremium  =  true;
    LinearLayout buyButton;

    String logTag = "InAppBilling";

    /**
     * Returns null when no helper exists or the price lookup throws; the caller then leaves the
     * price label hidden.
     */
    private String getPrice(String sku) {
        try {
            return billingHelper != null ? billingHelper.getSkuPrice(
                    this.getApplicationContext().getPackageName(), sku) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the premium flag in preferences and closes the offer screen.
     */
    private void grantPremium() {
        Log.e(logTag, "makeUserPremium");
        AdPrefsStore.setPremium(this.getApplicationContext(), true);
        finish();
    }

    private void setupBilling() {

        billingHelper = new BillingHelper( this, getString( R.string.inapp ));

        // checkPremium runs even when setup fails, so a failed setup ends up on the query's
        // failure branch.
        billingHelper.startSetup(new BillingHelper.SetupListener() {

            @Override
            public void onSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    DebugLog.log("Problem setting up In-app Billing: " + result);
                }

                checkPremium();
            }

        });

    }

    private void checkPremium() {
        BillingHelper.QueryListener queryListener = new BillingHelper.QueryListener() {

            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

                if (result.isFailure()) {
                    DebugLog.log("checkPremium failed");
                } else {
                    boolean premiumChanged;
                    // Compares the value loaded at start with the inventory. Example: stored false
                    // and inventory owns "premium" gives premiumChanged true, so the activity is
                    // recreated after the flag is saved, and onCreate then reads the new stored
                    // value.
                    premiumChanged = InAppBilling.this.isPremium != inventory.hasPurchase("premium");
                    InAppBilling.this.isPremium = inventory.hasPurchase("premium");
                    AdPrefsStore.setPremium(InAppBilling.this, InAppBilling.this.isPremium);

                    DebugLog.log(InAppBilling.this.isPremium);

                    if(InAppBilling.this.isPremium){
                        InAppBilling.this.premiumPurchase = inventory.getPurchase("premium");

                        grantPremium();

                    } else {
                        String premiumPrice = getPrice("premium");

                        // The price text is set only when a price was found; otherwise the label
                        // keeps its layout visibility.
                        TextViewWithFont premiumPriceTV = (TextViewWithFont) findViewById( R.id.premium_price );

                        if (premiumPrice != null) {
                            premiumPriceTV.setVisibility( View.VISIBLE );
                            premiumPriceTV.setText( getString( R.string.price ) + premiumPrice );
                        }
                    }

                    if (premiumChanged) {
                        recreate();
                    }

                }

                // billingHelper is nulled in onDestroy, so a callback that arrives after
                // destruction skips flagEndAsync.
                if (InAppBilling.this.billingHelper != null) {
                    InAppBilling.this.billingHelper.flagEndAsync();
                }
            }
        };

        // Failures to start the query are only printed; the screen stays as laid out, with no
        // price shown.
        try {
            billingHelper.queryInventoryAsync( queryListener );
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPurchase () {

        BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

            @Override
            public void onPurchaseFinished(BillingResult result, Purchase info) {

                if (result.isFailure()) {
                    DebugLog.log("Error purchasing: " + result);
                    facebookLogger.logEvent( "Error purchasing" );
                    billingHelper.flagEndAsync();

                } else {


                    // Only the "premium" SKU changes state. recreate runs onCreate again, which
                    // reads the stored flag and finishes through grantPremium.
                    if (info.getSku().equals("premium")) {
                        InAppBilling.this.isPremium = true;

                        facebookLogger.logEvent( "premium_bought" );
                        firebaseAnalytics.logEvent("premium_bought", null);

                        AdPrefsStore.setPremium(InAppBilling.this, InAppBilling.this.isPremium);

                        recreate();
                    }


                    billingHelper.flagEndAsync();

                }
            }

        };

        try {
            // 10001 is the request code that the helper matches when the result comes back through
            // onActivityResult.
            billingHelper.launchPurchaseFlow( this, "premium", 10001,
                    purchaseListener );
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText( this, "There is a problem with the In-App Purchase. Try again later.", Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,  resultCode,  data);

        // Every activity result is handed to the helper, which completes a pending purchase flow
        // and calls the purchase listener.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {

        }
    }

    @Override
    public void onClick(View v) {
        startPurchase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_premium_offer);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        firebaseAnalytics.logEvent("premium_activity_open", null);

        String msgInAppBilling = null;

        TextView messageInAppBillingTV = (TextViewWithFont) findViewById(R.id.message_inapp_billing);

        // On first creation the message comes from the "extra" intent value and the label is made
        // visible. After recreation it is read from saved state under "STRING_I_NEED", and the
        // label's visibility is not set here.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                msgInAppBilling = extras.getString("extra");
                messageInAppBillingTV.setVisibility(View.VISIBLE);
            }
        } else {
            msgInAppBilling = (String) savedInstanceState.getSerializable("STRING_I_NEED");
        }

        messageInAppBillingTV.setText(msgInAppBilling);


        buyButton = (LinearLayout) findViewById(R.id.buy_premium);


        buyButton.setOnClickListener(this);

        facebookLogger = AppEventsLogger.newLogger(this);

        facebookLogger.logEvent( "InAppBilling otwarto" );

        isPremium = AdPrefsStore.isPremium( this);

        if (isPremium) {
            grantPremium();
        }
        setupBilling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Errors from dispose are ignored. The helper is nulled regardless, which the query
        // callback checks before calling flagEndAsync.
        if (billingHelper != null) {

            try {
                billingHelper.dispose();
            } catch (Exception e) {

            }
        }

        billingHelper = null;

    }
}
