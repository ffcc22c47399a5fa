/*
 * Wraps one billing client per helper. The constructor connects and, once setup succeeds, queries
 * the subscriptions the user holds and hands them to the listener. Purchases finished through
 * startPurchase arrive in onPurchasesUpdated and go to the same listener method, so the listener
 * sees both stored and new purchases through one callback. A lost connection is passed on as
 * onBillingReset.
 */
package com.obralix.translate.data.local.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.utility.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing client, reports the purchases found on connection and the ones a
 * purchase flow ends with.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onBillingReset();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * Kept for launching the billing flow, which needs an activity.
     */
    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // The query waits for a successful setup; a failed setup is only logged and nothing
        // reaches the listener.
        startConnection(this::queryPurchases);
    }

    private void startConnection(Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup runs the pending action, so a purchase asked for during a
                // failed connection never starts.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                } else {
                    AppLog.info("billing setup failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onBillingReset();
            }
        });
    }

    /**
     * Reports the subscriptions the user holds; an empty list when there are none.
     */
    private void queryPurchases() {
        // Only subscriptions are queried here, so one-time purchases held by the user are not
        // reported on connection.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = result.getPurchasesList();
            // A null list from the client becomes an empty list, so the listener never gets null
            // from this path; a non-OK response reports nothing.
            listener.onPurchasesUpdated(purchases != null ? purchases : new ArrayList<>());
        }
    }

    /**
     * Starts the purchase flow of the sku of the given type ("subs" or "inapp"), connecting first
     * when needed.
     */
    public void startPurchase(String sku, String type) {
        Runnable launch = () -> billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSku(sku).setType(type).build());
        // When the client is not ready, a new connection is started and the launch runs from its
        // setup callback.
        if (billingClient.isReady()) {
            launch.run();
        } else {
            startConnection(launch);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow changes nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            AppLog.info("purchase not made: " + billingResult.getResponseCode());
        }
    }
}
