package com.obralix.translate.data.models.phrases;

/**
 * A language the phrasebook has phrases in, by its code (e.g. "en-US").
 */
public class PhraseLanguage {

    private final String code;

    public PhraseLanguage(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
