package com.obralix.translate.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Loads the native-like ad that the exit dialog shows. */
public class InterstitialAdHelper {

    private AdView adView;
    private boolean loaded;

    public InterstitialAdHelper() {
    }

    /** Loads the ad; {@code listener} (may be null) hears the load result. */
    public void load(Context context, final AdListener listener) {
        loaded = false;
        adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** The loaded ad view, or null when nothing is loaded. */
    public Object getAd() {
        return loaded ? adView : null;
    }
}
