package com.beldezo.ios.main.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (its purchase JSON).
 */
public class Purchase {
    private final String sku;

    public Purchase(String json) throws JSONException {
        sku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
