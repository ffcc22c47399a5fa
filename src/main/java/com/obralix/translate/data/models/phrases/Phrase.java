package com.obralix.translate.data.models.phrases;

import java.util.Map;

/**
 * A phrase of a topic, with its text per language code.
 */
public class Phrase {

    private final int id;
    private final int topicId;
    private final Map<String, String> texts;

    public Phrase(int id, int topicId, Map<String, String> texts) {
        this.id = id;
        this.topicId = topicId;
        this.texts = texts;
    }

    public int getId() {
        return id;
    }

    public int getTopicId() {
        return topicId;
    }

    public Map<String, String> getTexts() {
        return texts;
    }
}
