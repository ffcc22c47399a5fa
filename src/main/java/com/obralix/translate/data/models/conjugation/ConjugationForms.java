/*
 * Holds six conjugated forms of one verb, one for each person and number, all fixed at
 * construction.
 */
package com.obralix.translate.data.models.conjugation;

/**
 * A verb's forms for the three persons, singular and plural.
 */
public class ConjugationForms {

    private final String singleI;
    private final String singleYou;
    private final String singleHeSheIt;
    private final String pluralWe;
    private final String pluralYou;
    private final String pluralThey;

    /**
     * All six arguments are Strings matched by position, so the compiler cannot catch a swap: they
     * go singular I, you, he/she/it, then plural we, you, they, and a mix-up would show one
     * person's form under another.
     */
    public ConjugationForms(String singleI, String singleYou, String singleHeSheIt, String pluralWe, String pluralYou,
                            String pluralThey) {
        this.singleI = singleI;
        this.singleYou = singleYou;
        this.singleHeSheIt = singleHeSheIt;
        this.pluralWe = pluralWe;
        this.pluralYou = pluralYou;
        this.pluralThey = pluralThey;
    }

    public String getSingleI() {
        return singleI;
    }

    public String getSingleYou() {
        return singleYou;
    }

    public String getSingleHeSheIt() {
        return singleHeSheIt;
    }

    public String getPluralWe() {
        return pluralWe;
    }

    public String getPluralYou() {
        return pluralYou;
    }

    public String getPluralThey() {
        return pluralThey;
    }
}
