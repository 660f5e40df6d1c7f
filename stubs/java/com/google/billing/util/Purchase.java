package com.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper (com.google.billing.util), which needs Google Play here
 * unavailable: only the members this project calls. Purchases go through BillingActivity, which
 * answers unpaid unless a test sets it paid; owned purchases are kept in memory until consumed.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String orderId;
    private final String token;

    public Purchase(String sku, String developerPayload, String orderId, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The receipt sent to the SDK server: {"purchase":{"productId",...},"signature":...}. */
    public String toReceipt() {
        try {
            JSONObject purchase = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).put("purchaseToken", token);
            return new JSONObject().put("purchase", purchase).put("signature", "").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toReceipt();
    }
}
