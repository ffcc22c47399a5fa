package com.obralix.translate.data.models.phrases;

import java.util.Map;

/**
 * A phrasebook topic: its icon (a drawable name) and its title per language code. Ids start at 1;
 * 0 stands for the topic list itself.
 */
public class Topic {

    private final int id;
    private final String icon;
    private final Map<String, String> titles;

    public Topic(int id, String icon, Map<String, String> titles) {
        this.id = id;
        this.icon = icon;
        this.titles = titles;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public Map<String, String> getTitles() {
        return titles;
    }
}
