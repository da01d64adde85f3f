// Stand-in for Google Play Billing: one purchase, read from its JSON (keys orderId, productId,
// purchaseToken, acknowledged; a missing acknowledged means false).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    private final String originalJson;
    final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    /** The answer of queryPurchases. */
    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        /**
         * The billing result argument is dropped, so no response code can be read back, unlike
         * Play Billing's PurchasesResult, which has getBillingResult and getResponseCode.
         */
        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
