/*
 * A favourite whose two texts and two language codes are fixed at construction, and whose id alone
 * is set later.
 */
package com.obralix.translate.data.models;

/**
 * A kept favourite: a translation or a phrasebook phrase, with both language codes.
 */
public class FavoriteItem {

    /**
     * Not set by the constructor, so it stays 0 until setId assigns it.
     */
    private long id;
    private final String sourceLanguage;
    private final String targetLanguage;
    private final String sourceText;
    private final String translatedText;

    /**
     * Stores the arguments as given, with no null or empty checks.
     */
    public FavoriteItem(String sourceLanguage, String targetLanguage, String sourceText, String translatedText) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.translatedText = translatedText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

}
