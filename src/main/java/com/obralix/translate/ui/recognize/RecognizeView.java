package com.obralix.translate.ui.recognize;

import android.net.Uri;

import com.obralix.translate.ui.base.BaseView;

import java.util.List;

/**
 * The camera screen as its presenter drives it.
 */
public interface RecognizeView extends BaseView {

    void showLoading();

    void hideLoading();

    void setFlashEnabled(boolean isFlashSupported);

    void updateFlash(boolean isFlashOn);

    void showImage(Uri resultUri);

    void showObjectResults(List<String> results);

    void onLanguagesChanged(boolean isLanguagePairSet);

    void restartCameraPreviewDelayed();

    /**
     * The recognized lines, each with the confidences (0-100) of its words.
     */
    void showTextResults(List<List<Integer>> confidences, String... lines);

    void updateTextResult();

    void resetTextResult();

    void openLanguageList(boolean isPortraitMode);

    void restartCameraPreview();
}
