package com.obralix.translate.utils.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the bottom banner of the running ad flow. {@link #instance} is set by
 * {@link AdsHelper#init()} and cleared by {@link #reset()}.
 */
public class AdsManager {

    public static AdsManager instance;

    private AdView bannerView;

    AdsManager() {
    }

    public static void reset() {
        if (instance != null) {
            instance.destroyBanner();
        }
        instance = null;
    }

    /** The banner in the banner holder, or null when there is none. */
    public View getBannerView() {
        return bannerView;
    }

    void loadBanner(ViewGroup holder) {
        destroyBanner();
        bannerView = new AdView(holder.getContext());
        holder.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    void pauseBanner() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    void resumeBanner() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    private void destroyBanner() {
        if (bannerView == null) {
            return;
        }
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView.destroy();
        bannerView = null;
    }
}
