package com.obralix.translate.ui.recognize;

import android.graphics.Bitmap;

/**
 * Recognizes text and objects in the camera screen's pictures.
 */
public interface RecognizePresenter {

    void init();

    /**
     * Asks for a source language when it is set to auto-detect.
     */
    void requestSourceLanguage();

    void requestTargetLanguage();

    boolean isTextRecognizerReady();

    void prepareTextRecognizer();

    /**
     * A picture taken by the camera, as JPEG bytes, for the text (0) or object (1) tab.
     */
    void recognize(byte[] bytes, int tab);

    /**
     * Detects the objects in the picture.
     */
    void recognizeImage(Bitmap bitmap);

    /**
     * Recognizes the text in the picture.
     */
    void recognizeBitmap(Bitmap bitmap);

    /**
     * Runs the action on the main thread once the current work there is done.
     */
    void runAction(Runnable action);
}
