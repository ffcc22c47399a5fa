/*
 * Holds, in one instance created when the class loads, the last purchase handed to it and a flag
 * for the verb conjugation limit; the purchased, premium and full-version checks all come down to
 * whether a purchase is held.
 */
package com.obralix.translate.data.local.purchase;

import com.android.billingclient.api.Purchase;

/**
 * Keeps the purchase that the billing client reported last. Any purchase of the app's
 * subscription makes the user premium.
 */
public class PurchaseManager {

    private static final PurchaseManager instance = new PurchaseManager();

    /**
     * Null until setPurchase receives one; passing null again makes isPurchased, isPremium and
     * isFullVersion false.
     */
    private Purchase purchase;
    /**
     * Starts true and changes only through its setter; it does not follow the purchase state.
     */
    private boolean showVerbConjugateLimit = true;

    public static PurchaseManager getInstance() {
        return instance;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public boolean isPurchased() {
        return purchase != null;
    }

    public boolean isPremium() {
        return isPurchased();
    }

    public boolean isFullVersion() {
        return isPurchased();
    }

    public boolean shouldShowVerbConjugateLimit() {
        return showVerbConjugateLimit;
    }

    public void setShowVerbConjugateLimit(boolean show) {
        this.showVerbConjugateLimit = show;
    }
}
