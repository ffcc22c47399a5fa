package com.obralix.translate.data.models;

/**
 * A text offered while typing.
 */
public class Suggestion {

    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
