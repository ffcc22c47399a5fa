/*
 * Keeps one flat items list built from the topic and phrase lists and draws each entry as a topic
 * row or a phrase row, chosen by the entry's class. showTopic, enterSearchMode, setLanguages and
 * filter (in search mode only) all rebuild items through updateItems. Expansion is remembered by
 * phrase id. Favourite state is worked out on each bind from the list given to setFavorites.
 */
package com.obralix.translate.ui.phrasebook;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.Topic;
import com.obralix.translate.ui.base.BaseViewHolder;
import com.obralix.translate.utils.FavoriteUtils;
import com.obralix.translate.utils.PhraseUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the topic list (current topic id 0), the phrases of one topic, or in search mode the
 * phrases (of the open topic, else of all topics) whose source or target text holds the query.
 */
public class PhrasebookAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_PHRASE = 1;

    private final List<Topic> topics;
    private final List<Phrase> phrases;
    private final PhrasebookItemClickListener listener;
    private final List<Object> items = new ArrayList<>();
    /**
     * Phrase ids rather than positions, so an expanded phrase stays expanded when filtering or a
     * topic change moves it to another position.
     */
    private final Set<Integer> expandedPhraseIds = new HashSet<>();

    private String sourceLanguage;
    private String targetLanguage;
    private boolean speakSupported;
    /**
     * Null until setFavorites runs; passed unchanged to indexOfFavorite on each phrase bind.
     */
    private List<FavoriteItem> favorites;
    /**
     * 0 means no topic is open: outside search the topic list shows, and in search every topic's
     * phrases are searched.
     */
    private int currentTopicId = 0;
    private boolean searchMode = false;
    /**
     * An empty query matches every phrase, since contains("") is true. Entering search with topic
     * 3 open at first lists all of topic 3.
     */
    private String query = "";

    PhrasebookAdapter(List<Topic> topics, List<Dialect> dialects, List<Phrase> phrases,
                      PhrasebookItemClickListener listener, boolean speakSupported) {
        this.topics = topics;
        this.phrases = phrases;
        this.listener = listener;
        this.speakSupported = speakSupported;
        // Starts on the topic list (topic 0, not searching), so updateItems adds only topics and
        // needs no language yet.
        updateItems();
    }

    void setLanguages(String sourceLanguage, String targetLanguage, boolean speakSupported) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.speakSupported = speakSupported;
        updateItems();
    }

    /**
     * With refresh false the list is only stored; rows pick it up on their next bind.
     */
    void setFavorites(boolean refresh, List<FavoriteItem> favorites) {
        this.favorites = favorites;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    int getCurrentTopicId() {
        return currentTopicId;
    }

    /**
     * Linear scan; returns null for id 0 or any id that matches no topic.
     */
    Topic getCurrentTopic() {
        for (Topic topic : topics) {
            if (topic.getId() == currentTopicId) {
                return topic;
            }
        }
        return null;
    }

    /**
     * Leaves search mode and shows the topic, or the topic list for 0.
     */
    void showTopic(int topicId) {
        currentTopicId = topicId;
        searchMode = false;
        updateItems();
        notifyDataSetChanged();
    }

    void enterSearchMode() {
        searchMode = true;
        query = "";
        updateItems();
        notifyDataSetChanged();
    }

    /**
     * Outside search mode the query is only stored. enterSearchMode later resets it to "", so a
     * stored query does not carry over.
     */
    void filter(String query) {
        this.query = query;
        if (searchMode) {
            updateItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Positions holding a topic, or out of range, change nothing. Toggling the same phrase twice
     * restores its first state.
     */
    void toggleExpand(int position) {
        Object item = getItem(position);
        if (item instanceof Phrase) {
            int id = ((Phrase) item).getId();
            // remove returns false when the id was absent, so this single lookup both collapses
            // and decides whether to expand.
            if (!expandedPhraseIds.remove(id)) {
                expandedPhraseIds.add(id);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Out-of-range positions, such as -1, return null instead of throwing.
     */
    Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private void updateItems() {
        items.clear();
        // The topic list shows only outside search with no topic open; every other case lists
        // phrases.
        if (!searchMode && currentTopicId == 0) {
            items.addAll(topics);
            return;
        }
        // Locale.ROOT keeps case folding independent of the device locale. For example, query
        // "Hello" matches a phrase reading "well, hello".
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        for (Phrase phrase : phrases) {
            // The topic filter applies both when browsing and when searching inside an open topic.
            if (currentTopicId != 0 && phrase.getTopicId() != currentTopicId) {
                continue;
            }
            // Outside search every phrase of the topic is added; in search a phrase matches on
            // either its source-language or its target-language text.
            if (!searchMode
                    || PhraseUtils.getPhraseText(phrase, sourceLanguage).toLowerCase(Locale.ROOT).contains(lowerQuery)
                    || PhraseUtils.getPhraseText(phrase, targetLanguage).toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                items.add(phrase);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Topic is drawn as a phrase row.
        return items.get(position) instanceof Topic ? TYPE_TOPIC : TYPE_PHRASE;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TOPIC) {
            return new PhrasebookCategoryViewHolder(inflater.inflate(PhrasebookCategoryViewHolder.layoutId, parent, false));
        }
        return new PhraseViewHolder(inflater.inflate(PhraseViewHolder.layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            ((PhrasebookCategoryViewHolder) holder).bind(position, PhraseUtils.getTopicTitle(topic, sourceLanguage),
                    topic.getIcon(), listener);
        } else {
            Phrase phrase = (Phrase) item;
            String sourceText = PhraseUtils.getPhraseText(phrase, sourceLanguage);
            String targetText = PhraseUtils.getPhraseText(phrase, targetLanguage);
            // A phrase counts as a favourite when indexOfFavorite finds a match, that is, returns
            // 0 or more.
            boolean favorite = FavoriteUtils.indexOfFavorite(sourceText, sourceLanguage, targetText, targetLanguage, favorites) >= 0;
            ((PhraseViewHolder) holder).bind(position, sourceText, targetText, expandedPhraseIds.contains(phrase.getId()),
                    favorite, speakSupported, listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
