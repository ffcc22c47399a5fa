/*
 * Pairs a verb's name with its ConjugationForms, storing both as given with no null checks and
 * never changing them afterwards.
 */
package com.obralix.translate.data.models.conjugation;

/**
 * A verb's name (its spoken form) with its conjugated forms.
 */
public class VerbConjugation {

    private final String verbName;
    private final ConjugationForms conjugationForms;

    public VerbConjugation(String verbName, ConjugationForms conjugationForms) {
        this.verbName = verbName;
        this.conjugationForms = conjugationForms;
    }

    public String getVerbName() {
        return verbName;
    }

    public ConjugationForms getConjugationForms() {
        return conjugationForms;
    }
}
