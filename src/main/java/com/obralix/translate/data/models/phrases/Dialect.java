package com.obralix.translate.data.models.phrases;

/**
 * One of the phrasebook's languages in its regional form, with its name in that language.
 */
public class Dialect extends PhraseLanguage {

    private final String name;

    public Dialect(String code, String name) {
        super(code);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
