package com.obralix.translate.utils.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Puts an ad into a holder view. */
public final class AdsViewHelper {

    private AdsViewHelper() {
    }

    /**
     * Moves {@code ad} (a View) into {@code holder}; with no ad, a new one is loaded there, so a
     * holder always gets an ad. An ad shown before in the holder is replaced.
     */
    public static void showAd(ViewGroup holder, Object ad) {
        if (holder == null) {
            return;
        }
        View adView;
        if (ad instanceof View) {
            adView = (View) ad;
            if (adView.getParent() == holder) {
                return;
            }
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } else {
            AdView newAd = new AdView(holder.getContext());
            newAd.loadAd(new AdRequest.Builder().build());
            adView = newAd;
        }
        for (int i = holder.getChildCount() - 1; i >= 0; i--) {
            if (holder.getChildAt(i) instanceof AdView) {
                holder.removeViewAt(i);
            }
        }
        holder.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
