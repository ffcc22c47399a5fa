// Stand-in for the translation web service: translates word by word from a small word list per language.
package com.obralix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST /translate with {"source": code or "auto", "target": code, "q": [texts]} answers
 * {"source": the source code (detected for "auto"), "translations": [one per text]}. Words go
 * through English; a word missing from the list is kept as it is. Bad requests get 400.
 */
public class TranslateHandler implements HttpHandler {

    private static final String[] LANGUAGES = {"en-US", "de", "es", "fr", "it", "ja", "pt", "vi"};

    /** Each row: English, then the word in de, es, fr, it, ja, pt, vi. */
    private static final String[][] WORDS = {
            {"hello", "hallo", "hola", "bonjour", "ciao", "こんにちは", "olá", "xin chào"},
            {"goodbye", "auf wiedersehen", "adiós", "au revoir", "arrivederci", "さようなら", "adeus", "tạm biệt"},
            {"thank you", "danke", "gracias", "merci", "grazie", "ありがとう", "obrigado", "cảm ơn"},
            {"please", "bitte", "por favor", "s'il vous plaît", "per favore", "お願いします", "por favor", "làm ơn"},
            {"yes", "ja", "sí", "oui", "sì", "はい", "sim", "vâng"},
            {"no", "nein", "no", "non", "no", "いいえ", "não", "không"},
            {"good", "gut", "bueno", "bon", "buono", "良い", "bom", "tốt"},
            {"morning", "Morgen", "mañana", "matin", "mattina", "朝", "manhã", "buổi sáng"},
            {"night", "Nacht", "noche", "nuit", "notte", "夜", "noite", "đêm"},
            {"today", "heute", "hoy", "aujourd'hui", "oggi", "今日", "hoje", "hôm nay"},
            {"i", "ich", "yo", "je", "io", "私", "eu", "tôi"},
            {"you", "du", "tú", "tu", "tu", "あなた", "você", "bạn"},
            {"we", "wir", "nosotros", "nous", "noi", "私たち", "nós", "chúng tôi"},
            {"my", "mein", "mi", "mon", "mio", "私の", "meu", "của tôi"},
            {"is", "ist", "es", "est", "è", "です", "é", "là"},
            {"and", "und", "y", "et", "e", "と", "e", "và"},
            {"where", "wo", "dónde", "où", "dove", "どこ", "onde", "ở đâu"},
            {"how", "wie", "cómo", "comment", "come", "どう", "como", "thế nào"},
            {"friend", "Freund", "amigo", "ami", "amico", "友達", "amigo", "người bạn"},
            {"name", "Name", "nombre", "nom", "nome", "名前", "nome", "tên"},
            {"cat", "Katze", "gato", "chat", "gatto", "猫", "gato", "mèo"},
            {"dog", "Hund", "perro", "chien", "cane", "犬", "cão", "chó"},
            {"house", "Haus", "casa", "maison", "casa", "家", "casa", "nhà"},
            {"water", "Wasser", "agua", "eau", "acqua", "水", "água", "nước"},
            {"bread", "Brot", "pan", "pain", "pane", "パン", "pão", "bánh mì"},
            {"coffee", "Kaffee", "café", "café", "caffè", "コーヒー", "café", "cà phê"},
            {"tea", "Tee", "té", "thé", "tè", "お茶", "chá", "trà"},
            {"love", "Liebe", "amor", "amour", "amore", "愛", "amor", "tình yêu"},
            {"eat", "essen", "comer", "manger", "mangiare", "食べる", "comer", "ăn"},
            {"drink", "trinken", "beber", "boire", "bere", "飲む", "beber", "uống"},
            {"station", "Bahnhof", "estación", "gare", "stazione", "駅", "estação", "nhà ga"},
            {"train", "Zug", "tren", "train", "treno", "電車", "trem", "tàu"},
            {"city", "Stadt", "ciudad", "ville", "città", "都市", "cidade", "thành phố"},
            {"world", "Welt", "mundo", "monde", "mondo", "世界", "mundo", "thế giới"},
            {"book", "Buch", "libro", "livre", "libro", "本", "livro", "sách"},
            {"big", "groß", "grande", "grand", "grande", "大きい", "grande", "lớn"},
            {"small", "klein", "pequeño", "petit", "piccolo", "小さい", "pequeno", "nhỏ"},
            {"beautiful", "schön", "hermoso", "beau", "bello", "美しい", "bonito", "đẹp"},
            {"red", "rot", "rojo", "rouge", "rosso", "赤い", "vermelho", "đỏ"},
    };

    /** The longest entry, in words. */
    private static final int MAX_PHRASE = 3;

    /** Per language: lower-case word -> English word. */
    private final Map<String, Map<String, String>> toEnglish = new HashMap<>();
    /** Per language: English word -> word. */
    private final Map<String, Map<String, String>> fromEnglish = new HashMap<>();

    private final Gson gson = new Gson();

    public TranslateHandler() {
        for (int column = 0; column < LANGUAGES.length; column++) {
            Map<String, String> to = new HashMap<>();
            Map<String, String> from = new HashMap<>();
            for (String[] row : WORDS) {
                to.putIfAbsent(row[column].toLowerCase(Locale.ROOT), row[0]);
                from.put(row[0], row[column]);
            }
            toEnglish.put(LANGUAGES[column], to);
            fromEnglish.put(LANGUAGES[column], from);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, gson.toJson(error("POST only")));
                return;
            }
            JsonObject request;
            try {
                request = gson.fromJson(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                StubServer.send(exchange, 400, gson.toJson(error("bad JSON")));
                return;
            }
            String source = request != null && request.has("source") ? request.get("source").getAsString() : "auto";
            String target = request != null && request.has("target") ? request.get("target").getAsString() : null;
            JsonElement q = request != null ? request.get("q") : null;
            if (target == null || !toEnglish.containsKey(target)) {
                StubServer.send(exchange, 400, gson.toJson(error("unsupported target: " + target)));
                return;
            }
            if (!"auto".equals(source) && !toEnglish.containsKey(source)) {
                StubServer.send(exchange, 400, gson.toJson(error("unsupported source: " + source)));
                return;
            }
            if (q == null || !q.isJsonArray() || q.getAsJsonArray().size() == 0) {
                StubServer.send(exchange, 400, gson.toJson(error("no text")));
                return;
            }
            List<String> texts = new ArrayList<>();
            for (JsonElement text : q.getAsJsonArray()) {
                texts.add(text.getAsString());
            }
            if ("auto".equals(source)) {
                source = detect(texts);
            }
            JsonArray translations = new JsonArray();
            for (String text : texts) {
                translations.add(translate(text, source, target));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("source", source);
            answer.add("translations", translations);
            StubServer.send(exchange, 200, gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    /**
     * The language whose list holds the most of the words; English when none is known.
     */
    private String detect(List<String> texts) {
        String best = "en-US";
        int bestCount = 0;
        for (String language : LANGUAGES) {
            int count = 0;
            for (String text : texts) {
                for (String[] part : split(text, language)) {
                    if (part[1] != null) {
                        count++;
                    }
                }
            }
            if (count > bestCount) {
                best = language;
                bestCount = count;
            }
        }
        return best;
    }

    private String translate(String text, String source, String target) {
        StringBuilder result = new StringBuilder();
        for (String[] part : split(text, source)) {
            boolean first = result.length() == 0;
            if (!first) {
                result.append(' ');
            }
            // part: leading punctuation, English word or null, the original words, trailing
            // punctuation. A capital at the start of the text is kept.
            String word = part[1] == null ? part[2] : fromEnglish.get(target).get(part[1]);
            if (first && part[1] != null && Character.isUpperCase(part[2].charAt(0))) {
                word = word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
            }
            result.append(part[0]).append(word).append(part[3]);
        }
        return result.toString();
    }

    /**
     * Splits the text into the longest known phrases of the language (up to MAX_PHRASE words)
     * and single unknown words.
     */
    private List<String[]> split(String text, String language) {
        Map<String, String> words = toEnglish.get(language);
        String[] tokens = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
        List<String[]> parts = new ArrayList<>();
        int index = 0;
        while (index < tokens.length) {
            String[] part = null;
            for (int length = Math.min(MAX_PHRASE, tokens.length - index); length >= 1 && part == null; length--) {
                StringBuilder phrase = new StringBuilder();
                for (int i = index; i < index + length; i++) {
                    phrase.append(i > index ? " " : "").append(tokens[i]);
                }
                String raw = phrase.toString();
                int start = 0;
                int end = raw.length();
                while (start < end && !Character.isLetterOrDigit(raw.codePointAt(start))) {
                    start++;
                }
                while (end > start && !Character.isLetterOrDigit(raw.codePointBefore(end))) {
                    end--;
                }
                String core = raw.substring(start, end);
                String english = words.get(core.toLowerCase(Locale.ROOT));
                if (english != null || length == 1) {
                    part = new String[]{raw.substring(0, start), english, core, raw.substring(end)};
                    index += length;
                }
            }
            parts.add(part);
        }
        return parts;
    }

    private JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }
}
