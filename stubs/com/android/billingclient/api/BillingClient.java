// Stand-in for Google Play Billing (3.x API names): connects at once, gives details for every
// asked SKU, answers every purchase flow unpaid (USER_CANCELED) and owns nothing.
// Test hook: grantPurchase(Purchase) is the only way to own a purchase; only a test's own call may
// give one, nothing in the app calls it. Owned purchases are static (they outlive a client, as a
// store account would) and count as in-app ones; consuming removes them. All answers are posted to
// the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Purchases owned by the "account"; guarded by BillingClient.class. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** Connected clients; guarded by BillingClient.class. */
    private static final Set<BillingClient> connected = Collections.newSetFromMap(new WeakHashMap<>());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: owns the purchase and tells every connected client's listener (OK, [purchase]). */
    public static void grantPurchase(Purchase purchase) {
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            owned.add(purchase);
            clients = new ArrayList<>(connected);
        }
        for (BillingClient client : clients) {
            client.mainHandler.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK), new ArrayList<>(List.of(purchase))));
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        synchronized (BillingClient.class) {
            connected.add(this);
        }
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /** The owned purchases for INAPP; none for other types. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (BillingClient.class) {
                purchases.addAll(owned);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    /** Answers OK with one SkuDetails per asked SKU, of the asked type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.getSkuType());
                details.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /** Returns OK; the flow then ends unpaid: the listener gets USER_CANCELED and no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /** Marks the owned purchase with this token acknowledged (OK), or ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (Objects.equals(purchase.getPurchaseToken(), params.getPurchaseToken())) {
                    owned.set(i, acknowledgedCopy(purchase));
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult answer = result(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Removes the owned purchase with this token (OK), or ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (BillingClient.class) {
            removed = owned.removeIf(purchase -> Objects.equals(purchase.getPurchaseToken(), token));
        }
        BillingResult answer = result(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> listener.onConsumeResponse(answer, token));
    }

    private static Purchase acknowledgedCopy(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
            return new Purchase(json.toString(), purchase.signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(Objects.requireNonNull(listener, "a PurchasesUpdatedListener is required"));
        }
    }
}
