/*
 * Pairs a fixed language code with a display name that starts null and is filled in later through
 * setName.
 */
package com.obralix.translate.data.models;

public class LanguageItem {

    private final String code;
    private String name;

    public LanguageItem(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
