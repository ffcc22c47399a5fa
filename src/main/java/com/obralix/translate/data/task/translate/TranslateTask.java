package com.obralix.translate.data.task.translate;

import android.content.Context;

import com.obralix.translate.data.models.TranslationItem;

import java.util.List;

/**
 * The app's client of the translation web service. (Being written: the translation developer
 * completes it.)
 */
public class TranslateTask {

    public interface TranslateListener {
        /** One item per text, in the order the texts were given. */
        void onDataLoaded(List<TranslationItem> items);

        void showMessage(String message);
    }

    private final Context context;
    private final TranslateListener listener;

    public TranslateTask(Context context, TranslateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Translates the texts off the main thread and reports on the main thread.
     */
    public void translate(String sourceLanguage, String targetLanguage, String... texts) {
    }

    public void cancel() {
    }
}
