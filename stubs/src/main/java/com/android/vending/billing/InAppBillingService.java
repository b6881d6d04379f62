package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for Google Play's in-app billing service (API 3), which can't be had here. It answers
 * unpaid: no purchases, no prices, and a purchase flow that is not completed (user cancelled).
 * Only a test's own call {@link #grantPurchase} makes an item owned; the service then reports it
 * in getPurchases and completes its purchase flow. One service per running application.
 */
public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final Map<Context, InAppBillingService> SERVICES = new WeakHashMap<>();

    private final Set<String> owned = new LinkedHashSet<>();

    public static synchronized InAppBillingService get(Context context) {
        InAppBillingService service = SERVICES.get(context.getApplicationContext());
        if (service == null) {
            service = new InAppBillingService();
            SERVICES.put(context.getApplicationContext(), service);
        }
        return service;
    }

    /** Test hook: the item becomes owned (nothing in the app calls this). */
    public synchronized void grantPurchase(String sku) {
        owned.add(sku);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return RESULT_OK;
    }

    /** No prices are known here: the details list is empty. */
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
        Bundle result = response(RESULT_OK);
        result.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return result;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String token)
            throws RemoteException {
        ArrayList<String> data = new ArrayList<>();
        for (String sku : owned) {
            data.add(purchaseJson(packageName, sku));
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        return result;
    }

    /** The purchase flow: not completed (no store to pay in) unless a test granted the item. */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException {
        Log.i("InAppBillingService", "purchase flow for " + sku + (owned.contains(sku) ? ": granted" : ": not completed"));
        if (!owned.contains(sku)) {
            return response(RESULT_USER_CANCELED);
        }
        Bundle result = response(RESULT_OK);
        result.putString(INAPP_PURCHASE_DATA, purchaseJson(packageName, sku));
        return result;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, code);
        return bundle;
    }

    private static String purchaseJson(String packageName, String sku) {
        try {
            return new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
