/*
 * startSetup must run first: it keeps the service only when billing is supported, and the query
 * and purchase methods throw IllegalStateException without it. Service calls run on the caller's
 * thread, and only the listener callback is posted to the main looper. flagStartAsync sets
 * asyncInProgress before the work, and the posted callback clears it just before the listener
 * runs. A second query or purchase before that delivery throws BillingException. dispose drops the
 * service and any queued deliveries.
 */
package com.beldezo.ios.main.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * In-app billing (API 3) over the billing service: setup, owned purchases, price and the purchase
 * flow. Results reach the listeners on the main looper. One asynchronous operation runs at a time
 * (until flagEndAsync).
 */
public class BillingHelper {
    public static final int RESULT_OK = InAppBillingService.RESULT_OK;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Codes this helper sets itself for a remote failure and for purchase JSON that cannot be
     * parsed.
     */
    private static final int ERROR_REMOTE = -1001;
    private static final int ERROR_BAD_RESPONSE = -1002;

    private final Context context;
    /**
     * Bound to the main looper, so results arrive on the main thread whatever thread called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private boolean asyncInProgress;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Thrown when an asynchronous operation is asked for while another is in progress. */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    /** The public key is kept for signature checks; the billing service here signs nothing. */
    public BillingHelper(Context context, String base64PublicKey) {
        // The application context lets the helper outlive the activity that made it.
        this.context = context.getApplicationContext();
    }

    public void startSetup(final SetupListener listener) {
        InAppBillingService billing = InAppBillingService.get(context);
        BillingResult result;
        try {
            int response = billing.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
            result = new BillingResult(response, response == RESULT_OK ? "Setup successful" : "Billing unavailable");
            // On failure service keeps its earlier value, null on the first setup.
            if (result.isSuccess()) service = billing;
        } catch (RemoteException e) {
            result = new BillingResult(ERROR_REMOTE, "Billing service error: " + e);
        }
        final BillingResult setupResult = result;
        // Even this synchronous result is posted, so the listener runs after startSetup returns.
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(setupResult);
            }
        });
    }

    public void queryInventoryAsync(final QueryListener listener) throws BillingException {
        checkSetup();
        // Comes after checkSetup, so a call made before setup throws without leaving the flag set.
        flagStartAsync();
        final Inventory inventory = new Inventory();
        BillingResult result = new BillingResult(RESULT_OK, "Inventory refreshed");
        try {
            // The null continuation token asks only for the first page of owned items.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
            if (response != RESULT_OK) {
                result = new BillingResult(response, "Error refreshing inventory");
            } else {
                // Each JSON string becomes a Purchase. A parse error stops the loop with
                // ERROR_BAD_RESPONSE, and the listener still gets the inventory holding those
                // parsed so far.
                for (String json : owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST)) {
                    inventory.addPurchase(new Purchase(json));
                }
            }
        } catch (RemoteException e) {
            result = new BillingResult(ERROR_REMOTE, "Billing service error: " + e);
        } catch (JSONException e) {
            result = new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e);
        }
        final BillingResult queryResult = result;
        deliver(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first lets the listener start the next operation.
                flagEndAsync();
                listener.onQueryInventoryFinished(queryResult, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseListener listener)
            throws BillingException {
        checkSetup();
        flagStartAsync();
        Purchase purchase = null;
        BillingResult result;
        try {
            // The last argument is an empty developer payload.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
            if (response == RESULT_OK) {
                // An OK answer carries the purchase data directly; on any failure the listener
                // gets a null purchase.
                purchase = new Purchase(buy.getString(InAppBillingService.INAPP_PURCHASE_DATA));
                result = new BillingResult(response, "Purchase successful");
            } else {
                result = new BillingResult(response, "Purchase not completed");
            }
        } catch (RemoteException e) {
            result = new BillingResult(ERROR_REMOTE, "Billing service error: " + e);
        } catch (JSONException e) {
            result = new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data: " + e);
        }
        final BillingResult purchaseResult = result;
        final Purchase bought = purchase;
        deliver(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onPurchaseFinished(purchaseResult, bought);
            }
        });
    }

    /**
     * The billing service here answers the purchase flow at once, so no store activity result is
     * ever handled: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The price of the sku, or null when the billing service knows none. */
    public String getSkuPrice(String packageName, String sku) throws RemoteException, JSONException {
        // Before setup or after dispose this returns null instead of throwing, unlike the
        // asynchronous methods.
        if (service == null) return null;
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
        ArrayList<String> list = details.getStringArrayList(InAppBillingService.DETAILS_LIST);
        // A missing details list means no price.
        if (list == null) return null;
        for (String json : list) {
            JSONObject item = new JSONObject(json);
            // The first entry whose productId matches gives its price text. An entry lacking
            // either key throws JSONException to the caller.
            if (sku.equals(item.getString("productId"))) return item.getString("price");
        }
        return null;
    }

    public void flagEndAsync() {
        // Public, so a host can clear the flag after an operation whose callback never came.
        asyncInProgress = false;
    }

    public void dispose() {
        service = null;
        // A null token removes every queued callback, so pending listener deliveries never run.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void checkSetup() {
        if (service == null) throw new IllegalStateException("Billing is not set up");
    }

    private void flagStartAsync() throws BillingException {
        // Checked and set on the caller's thread without locking, so operations must be started
        // from one thread.
        if (asyncInProgress) throw new BillingException("Another billing operation is in progress");
        asyncInProgress = true;
    }

    private void deliver(Runnable runnable) {
        // Posts even when already on the main thread, so delivery always follows the calling
        // method's return.
        mainHandler.post(runnable);
    }
}
