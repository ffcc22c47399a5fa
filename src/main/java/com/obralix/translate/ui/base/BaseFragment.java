/*
 * Most helpers forward to the host BaseActivity and do nothing when the fragment has no activity.
 * Purchase state decides whether the promotion row and full-screen ads appear. The presenter lasts
 * from the first attach until onDestroy and survives a detach followed by a reattach.
 */
package com.obralix.translate.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.local.purchase.PurchaseManager;

import com.utility.MessageUtils;

import java.util.List;

/**
 * Creates the presenter once the fragment is attached and attaches this fragment as its view.
 * The screens reach the host activity, the settings, speech and the click guard through here.
 */
public abstract class BaseFragment<P> extends Fragment {

    protected P presenter;
    protected Context context;
    /**
     * Set again from the shared DataManager on each attach; it is null before the first onAttach,
     * so isSourceLanguageSupported must not run earlier.
     */
    protected LanguagePreferences preferencesHelper;

    protected abstract BasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        preferencesHelper = DataManager.getInstance().getLanguagePreferences();
        // The null check keeps one presenter across detach and reattach, so a reattached fragment
        // does not create a second one; this class never resets the field, so after onDestroy
        // detaches the presenter the field still holds it.
        if (presenter == null) {
            BasePresenter basePresenter = createPresenter();
            presenter = (P) basePresenter;
            if (basePresenter != null) {
                basePresenter.attachView(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            ((BasePresenter) presenter).detachView();
        }
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity; the result is null
        // while detached.
        return (BaseActivity) getActivity();
    }

    public boolean isClickAllowed() {
        // With no host the click is refused, so taps during detach are dropped.
        return getBaseActivity() != null && getBaseActivity().isClickAllowed();
    }

    public boolean isFragmentActive() {
        // True only while the fragment is added, attached, not being removed and still holding an
        // activity, the state in which UI work from async callbacks can go ahead.
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null;
    }

    /**
     * Returns true when the fragment handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            MessageUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        }
    }

    protected void beforeClick() {
        hideKeyboard();
    }

    protected void initData() {
    }

    public void speak(String language, String[] texts) {
        if (getBaseActivity() != null) {
            getBaseActivity().speak(language, texts);
        }
    }

    public boolean isSpeakSupported(String language) {
        return getBaseActivity() != null && getBaseActivity().isSpeakSupported(language);
    }

    public boolean isSourceLanguageSupported(List<String> languageCodes) {
        // Looks for the saved source language code in the list; a null list gives false.
        return languageCodes != null && languageCodes.contains(preferencesHelper.getSourceLanguage());
    }

    public void showLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public void hideLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoading();
        }
    }

    public void showProcessing() {
        showLoading();
    }

    /**
     * The promotion row is shown only to users without a purchase.
     */
    protected void initAds(View promotionView) {
        if (promotionView != null) {
            promotionView.setVisibility(PurchaseManager.getInstance().isPurchased() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows a full-screen ad once it has loaded, for users without a purchase.
     */
    protected void showPromotionAds() {
        // Skipped for purchasers and before the first attach has set context.
        if (context == null || PurchaseManager.getInstance().isPurchased()) {
            return;
        }
        InterstitialAd promotionAd = new InterstitialAd(context);
        promotionAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown from the load callback, so the ad appears whenever loading finishes; a
                // failed load shows nothing.
                promotionAd.show();
            }
        });
        promotionAd.loadAd(new AdRequest.Builder().build());
    }
}
