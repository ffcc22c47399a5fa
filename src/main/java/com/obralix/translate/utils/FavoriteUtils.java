package com.obralix.translate.utils;

import com.obralix.translate.data.models.FavoriteItem;

import java.util.List;

public final class FavoriteUtils {

    private FavoriteUtils() {
    }

    /**
     * The index of the favourite with these texts and languages, or -1 when there is none (or no
     * list yet).
     */
    public static int indexOfFavorite(String sourceText, String sourceLanguage, String targetText, String targetLanguage,
                                      List<FavoriteItem> favorites) {
        if (favorites == null) {
            return -1;
        }
        for (int i = 0; i < favorites.size(); i++) {
            FavoriteItem item = favorites.get(i);
            if (sourceText.equals(item.getSourceText()) && sourceLanguage.equals(item.getSourceLanguage())
                    && targetText.equals(item.getTranslatedText()) && targetLanguage.equals(item.getTargetLanguage())) {
                return i;
            }
        }
        return -1;
    }
}
