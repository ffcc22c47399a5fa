package com.obralix.translate.data;

import com.obralix.translate.BaseApplication;
import com.obralix.translate.data.local.db.PhrasebookDbHelper;
import com.obralix.translate.data.local.db.TranslationDbHelper;
import com.obralix.translate.data.local.db.WebsiteHistoryHelper;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.LanguageItem;
import com.obralix.translate.data.models.TranslationItem;

import java.util.List;

/**
 * The one way into the app's stored data: settings and the local stores.
 */
public class DataManager {

    private static DataManager instance;

    private final BaseApplication application;
    private final LanguagePreferences languagePreferences;
    private TranslationDbHelper translationDbHelper;

    private DataManager(BaseApplication application) {
        this.application = application;
        languagePreferences = new LanguagePreferences(application);
    }

    /**
     * Made anew when the application object changes, so the stores always belong to the running
     * application.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null || instance.application != BaseApplication.getInstance()) {
            instance = new DataManager(BaseApplication.getInstance());
        }
        return instance;
    }

    public LanguagePreferences getLanguagePreferences() {
        return languagePreferences;
    }

    public LanguageItem getSourceLanguage() {
        return new LanguageItem(languagePreferences.getSourceLanguage());
    }

    public LanguageItem getTargetLanguage() {
        return new LanguageItem(languagePreferences.getTargetLanguage());
    }

    private synchronized TranslationDbHelper getTranslationDbHelper() {
        if (translationDbHelper == null) {
            translationDbHelper = new TranslationDbHelper(application);
        }
        return translationDbHelper;
    }

    /**
     * Keeps the translation in the history and sets its id.
     */
    public void addHistory(TranslationItem item) {
        getTranslationDbHelper().addHistory(item);
    }

    /**
     * Newest first, each row with its favourite flag.
     */
    public List<TranslationItem> getHistory() {
        return getTranslationDbHelper().getHistory();
    }

    public void deleteHistory(List<TranslationItem> items) {
        getTranslationDbHelper().deleteHistory(items);
    }

    public List<FavoriteItem> getFavorites() {
        return getTranslationDbHelper().getFavorites();
    }

    public void addFavorite(FavoriteItem item) {
        getTranslationDbHelper().addFavorite(item);
    }

    /**
     * Removes the favourites with the same languages and texts.
     */
    public void removeFavorite(FavoriteItem item) {
        getTranslationDbHelper().removeFavorite(item);
    }

    private WebsiteHistoryHelper historyHelper;

    /**
     * The pages visited on the website screen.
     */
    public synchronized WebsiteHistoryHelper getHistoryHelper() {
        if (historyHelper == null) {
            historyHelper = new WebsiteHistoryHelper(application);
        }
        return historyHelper;
    }

    private PhrasebookDbHelper phrasebook;

    /**
     * The downloaded phrasebook.
     */
    public synchronized PhrasebookDbHelper getPhrasebook() {
        if (phrasebook == null) {
            phrasebook = new PhrasebookDbHelper(application);
        }
        return phrasebook;
    }
}
