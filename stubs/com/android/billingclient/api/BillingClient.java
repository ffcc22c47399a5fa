// Stand-in for Google Play Billing's BillingClient (billing service not available here): it answers unpaid.
// For tests only: setTestPurchases is the one way a purchase comes to exist; without it no purchase is
// found and every billing flow ends as cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** The subscriptions the test account holds (this stand-in sells subscriptions only). */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** For tests only: sets the subscriptions the account holds; no argument clears them. */
    public static synchronized void setTestPurchases(Purchase... purchases) {
        testPurchases.clear();
        testPurchases.addAll(Arrays.asList(purchases));
    }

    private static synchronized List<Purchase> getTestPurchases() {
        return new ArrayList<>(testPurchases);
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects at once; the listener hears it on the main thread, as with the real service. */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> purchases = SkuType.SUBS.equals(skuType) ? getTestPurchases() : new ArrayList<>();
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    /**
     * The flow ends with the held subscription of the asked sku, or else as cancelled by the user;
     * the listener hears the end on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase bought = null;
        if (SkuType.SUBS.equals(params.getSkuType())) {
            for (Purchase purchase : getTestPurchases()) {
                if (purchase.getSku().equals(params.getSku())) {
                    bought = purchase;
                }
            }
        }
        final Purchase result = bought;
        handler.post(() -> {
            if (result != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(result));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
