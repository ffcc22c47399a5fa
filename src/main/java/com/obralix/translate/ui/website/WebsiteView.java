package com.obralix.translate.ui.website;

import com.obralix.translate.ui.base.BaseView;

/**
 * The website screen as its presenter drives it.
 */
public interface WebsiteView extends BaseView {

    void loadEmptyAd();

    /**
     * The page with this title is ready: its texts are to be translated.
     */
    void showTranslation(String pageTitle);

    void showTranslateProgress();

    void hideTranslateProgress();
}
