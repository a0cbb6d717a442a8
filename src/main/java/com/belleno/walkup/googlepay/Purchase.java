package com.belleno.walkup.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it; itemType and signature are not kept,
 * the purchase JSON gives the product id.
 */
public class Purchase {

    private final String sku;

    /**
     * @throws JSONException if jsonPurchaseInfo is not a JSON object
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
    }

    /** The product id of the bought item. */
    public String getSku() {
        return sku;
    }
}
