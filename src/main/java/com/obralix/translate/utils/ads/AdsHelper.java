/*
 * Runs the main screen's ads around a shared AdsManager: init installs a new AdsManager.instance,
 * puts its banner into the container when one is given, and starts loading an exit interstitial.
 * onExitRequested shows that interstitial if it has loaded, and its onAdClosed callback leads to
 * the exit dialog, so either way the dialog is reached through closeAndShowExitDialog. onResume
 * and onStop pause or resume the banner through the static instance, which is a no-op once
 * AdsManager.reset() has cleared it.
 */
package com.obralix.translate.utils.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.translate.ui.main.MainView;

/** Runs the main screen's ads: the bottom banner and the interstitial shown before the exit dialog. */
public class AdsHelper {

    private final Context context;
    private final ViewGroup bannerContainer;
    private final MainView view;
    private InterstitialAd exitAd;

    public AdsHelper(Context context, ViewGroup bannerContainer, MainView view) {
        this.context = context;
        this.bannerContainer = bannerContainer;
        this.view = view;
    }

    public void init() {
        // The static field is how onResume, onStop and other code find this banner; creating it
        // here replaces whatever instance was set before.
        AdsManager.instance = new AdsManager();
        if (bannerContainer != null) {
            AdsManager.instance.loadBanner(bannerContainer);
        }
        exitAd = new InterstitialAd(context);
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closeAndShowExitDialog();
            }
        });
        exitAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the exit interstitial when loaded; the exit dialog follows once it closes. */
    public void onExitRequested() {
        // Before init, or while the ad is still loading or after it failed, there is nothing to
        // show, so the exit dialog opens straight away rather than waiting for an ad.
        if (exitAd != null && exitAd.isLoaded()) {
            exitAd.show();
        } else {
            closeAndShowExitDialog();
        }
    }

    public void onResume() {
        if (AdsManager.instance != null) {
            AdsManager.instance.resumeBanner();
        }
    }

    public void onStop() {
        if (AdsManager.instance != null) {
            AdsManager.instance.pauseBanner();
        }
    }

    /**
     * Called both from the interstitial's onAdClosed and directly, so the view hears onAdClosed
     * even when no ad was shown; with a null view nothing happens.
     */
    private void closeAndShowExitDialog() {
        if (view != null) {
            view.onAdClosed();
            view.showExitDialog();
        }
    }
}
