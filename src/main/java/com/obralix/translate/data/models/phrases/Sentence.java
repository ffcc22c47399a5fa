/*
 * One phrase's text in one language, tied back to its phrase by phraseId; nothing here checks that
 * the id or the language exists.
 */
package com.obralix.translate.data.models.phrases;

/**
 * One phrase written in one language.
 */
public class Sentence {

    private final int phraseId;
    private final String language;
    private final String text;

    public Sentence(int phraseId, String language, String text) {
        this.phraseId = phraseId;
        this.language = language;
        this.text = text;
    }

    public int getPhraseId() {
        return phraseId;
    }

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }
}
