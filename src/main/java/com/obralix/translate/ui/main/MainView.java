/*
 * Callbacks the main screen implements for setup, storage permission, the exit flow, premium or
 * free state, ads, loading and banner layout; since it extends BaseView, a MainView also carries
 * BaseView's methods.
 */
package com.obralix.translate.ui.main;

import com.obralix.translate.events.AppEvent;
import com.obralix.translate.ui.base.BaseView;

/**
 * What MainPresenter and the ad helpers ask of the main screen.
 */
public interface MainView extends BaseView {

    void setupViews();

    void onStoragePermissionDenied();

    void showConfirmExit();

    void showLimitMessage(AppEvent event);

    void showPremiumState();

    void showFreeState();

    void onAdsStateChanged();

    void handleExitRequest();

    void showExitDialog();

    void scheduleExit();

    void hideLoading();

    void onAdClosed();

    void refreshBannerLayout();
}
