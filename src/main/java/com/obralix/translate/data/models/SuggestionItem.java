package com.obralix.translate.data.models;

/**
 * One row of the address field's suggestions: a visited page (TYPE_HISTORY, with its url and
 * title) or the typed query itself (TYPE_QUERY).
 */
public class SuggestionItem {

    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_QUERY = 1;

    private final int type;
    private String url;
    private String title;
    private String query;

    private SuggestionItem(int type) {
        this.type = type;
    }

    public static SuggestionItem page(String url, String title) {
        SuggestionItem item = new SuggestionItem(TYPE_HISTORY);
        item.url = url;
        item.title = title;
        return item;
    }

    public static SuggestionItem query(String query) {
        SuggestionItem item = new SuggestionItem(TYPE_QUERY);
        item.query = query;
        return item;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getQuery() {
        return query;
    }
}
