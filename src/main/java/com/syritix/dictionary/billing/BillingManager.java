/*
 * Wraps the billing client for the single remove-ads product and passes every outcome to one
 * BillingListener. The constructor builds the client with this object as its purchase listener and
 * starts the connection straight away. Setup then reports readiness and, if the connection is OK
 * and the account already owns the product, also reports a pre-owned item. Calls to
 * querySkuDetails, launchPurchaseFlow, acknowledgePurchase and consumePurchase are answered later
 * through the listener. Store-side purchase results arrive through onPurchasesUpdated. The
 * responseCode field is shared with callers through getResponseCode so they can check whether
 * billing is usable before acting.
 */
package com.syritix.dictionary.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

/**
 * Connects the billing client for the one in-app product and reports every step to its listener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Product id that ownsRemoveAds compares against the id of each owned purchase.
     */
    private static final String SKU_REMOVE_ADS = "remove_ads_tamil_dict";

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;
    /**
     * Starts as SERVICE_UNAVAILABLE, so getResponseCode reports not ready until setup has
     * answered.
     */
    private int responseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The code is stored before the listener runs, so a listener that calls
                // getResponseCode already sees the new value.
                responseCode = result.getResponseCode();
                // The listener hears that setup finished whatever the code was; the pre-owned
                // check below follows it and runs only on OK.
                listener.onBillingSetupFinished();
                if (responseCode == BillingClient.BillingResponseCode.OK && ownsRemoveAds()) {
                    listener.onPreOwnedItemsChecked();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, getResponseCode reports SERVICE_UNAVAILABLE again.
                responseCode = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
            }
        });
    }

    /**
     * Reads the owned in-app purchases synchronously and returns true as soon as one has the
     * remove-ads id; a null list or no match gives false.
     */
    private boolean ownsRemoveAds() {
        List<Purchase> owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (owned != null) {
            for (Purchase purchase : owned) {
                if (SKU_REMOVE_ADS.equals(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The answer comes back asynchronously; only the first SkuDetails is handed on, and a null or
     * empty list goes to onBillingError with whatever code the result carries.
     */
    public void querySkuDetails(String type, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                listener.setSkuDetails(details.get(0));
            } else {
                listener.onBillingError(result.getResponseCode());
            }
        });
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        // A null SkuDetails is reported as ITEM_UNAVAILABLE without touching the billing client.
        if (skuDetails == null) {
            listener.onBillingError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // Only a failure to launch is reported here; the purchase outcome itself arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onBillingError(result.getResponseCode());
        }
    }

    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The listener's handlePurchase runs only after the store confirms the acknowledgement, so
        // the purchase is not handled on a failed acknowledgement.
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.handlePurchase(purchase);
            } else {
                listener.onBillingError(result.getResponseCode());
            }
        });
    }

    public void consumePurchase(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // On success the listener gets the token from the callback, together with the OK code.
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onConsumeResponse(token, result.getResponseCode());
            } else {
                listener.onBillingError(result.getResponseCode());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Three-way split: OK passes the purchase list on, USER_CANCELED becomes
        // onPurchaseCanceled, and every other code becomes onBillingError.
        if (code == BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesUpdated(purchases);
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchaseCanceled();
        } else {
            listener.onBillingError(code);
        }
    }

    /**
     * Callbacks BillingManager uses to report setup, product details, purchases, acknowledgement,
     * consumption, cancellation and errors.
     */
    public interface BillingListener {
        void onBillingSetupFinished();

        void onPreOwnedItemsChecked();

        void setSkuDetails(SkuDetails skuDetails);

        void onPurchasesUpdated(List<Purchase> purchases);

        void handlePurchase(Purchase purchase);

        void onPurchaseCanceled();

        void onConsumeResponse(String purchaseToken, int responseCode);

        void onBillingError(int responseCode);
    }
}
