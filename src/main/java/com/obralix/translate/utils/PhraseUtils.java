package com.obralix.translate.utils;

import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.Topic;

/**
 * Reads the phrasebook's texts in one language. A language the entry lacks gives "".
 */
public final class PhraseUtils {

    private PhraseUtils() {
    }

    public static String getTopicTitle(Topic topic, String language) {
        String title = topic.getTitles().get(language);
        return title == null ? "" : title;
    }

    public static String getPhraseText(Phrase phrase, String language) {
        String text = phrase.getTexts().get(language);
        return text == null ? "" : text;
    }
}
