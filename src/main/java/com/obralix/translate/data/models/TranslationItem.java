/*
 * A mutable record of one translation in which every field has a setter, so values from either
 * constructor can be overwritten later.
 */
package com.obralix.translate.data.models;

/**
 * One translation: both texts with their language codes, kept in the history.
 */
public class TranslationItem {

    /**
     * Stays 0 under both constructors until setId assigns it.
     */
    private long id;
    private String sourceLanguage;
    private String targetLanguage;
    private String sourceText;
    private String targetText;
    /**
     * False for every new item, because neither constructor sets it.
     */
    private boolean favourite;
    /**
     * Milliseconds since the epoch: the four-argument constructor stamps the moment of creation,
     * while the empty constructor leaves it 0 for setTime to fill.
     */
    private long time;

    /**
     * Leaves every field at its default (id 0, texts and codes null, favourite false, time 0), so
     * callers must fill it through the setters.
     */
    public TranslationItem() {
    }

    public TranslationItem(String sourceLanguage, String targetLanguage, String sourceText, String targetText) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.time = System.currentTimeMillis();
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

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
