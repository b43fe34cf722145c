package com.solbeBex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the store's INAPP_PURCHASE_DATA JSON.
 */
public class Purchase {
    final String json;
    final String sku;
    final String token;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        json = purchaseData;
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    /** The token that consumePurchase takes. */
    public String getToken() {
        return token;
    }

    public String toString() {
        return "Purchase: " + json;
    }
}
