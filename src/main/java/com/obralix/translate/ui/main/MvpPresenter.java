/*
 * Presenter operations MainActivity calls, generic over the MainView subtype it drives; the
 * interface itself sets no order for these calls.
 */
package com.obralix.translate.ui.main;

/**
 * What MainActivity asks of its presenter.
 */
public interface MvpPresenter<V extends MainView> {

    void setHashCode(int hashCode);

    void onViewReady();

    void checkStoragePermission();

    void checkLicense();

    void exitApp();

    void queryRemoveQuotaSubs();

    void updateAdsState();

    void handleBackPressed();

    void onAppSettingsClosed();

    void downloadPhrasebook();
}
