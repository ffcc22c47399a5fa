/*
 * Keeps the downloaded phrasebook in five tables: dialects keyed by code, topics keyed by the
 * server's id, per-language topic titles, phrases numbered by the database and one sentence row
 * per phrase and language. savePhrasebook empties and refills all of them in one transaction. The
 * list getters run their query on an IO thread through deliver. The favourite methods do not touch
 * these tables; they go through DataManager to the translation store.
 */
package com.obralix.translate.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.Sentence;
import com.obralix.translate.data.models.phrases.Topic;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.utils.FavoriteUtils;
import com.utility.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's store of the downloaded phrasebook: languages (dialects), topics with their titles,
 * and phrases with one sentence per language. The lists are read on a background thread and
 * delivered on the main thread. Phrasebook favourites are the app's shared favourites; a change
 * to them posts FAVOURITE_LIST_CHANGED.
 */
public class PhrasebookDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "phrasebook.db";
    /**
     * Raising this version runs onUpgrade, which leaves the existing tables untouched.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DIALECT = "dialect";
    private static final String TABLE_TOPIC = "topic";
    private static final String TABLE_TOPIC_TITLE = "topic_title";
    private static final String TABLE_PHRASE = "phrase";
    private static final String TABLE_SENTENCE = "sentence";

    public PhrasebookDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Child tables point to their parents only through plain id columns, so savePhrasebook
        // clears and refills all of them together.
        db.execSQL("CREATE TABLE " + TABLE_DIALECT + " (code TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TOPIC + " (_id INTEGER PRIMARY KEY, icon TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TOPIC_TITLE + " (topic_id INTEGER, language TEXT, title TEXT)");
        // Phrase ids are assigned at insert time and link sentences to phrases, whereas topic ids
        // come from the downloaded JSON.
        db.execSQL("CREATE TABLE " + TABLE_PHRASE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_SENTENCE + " (phrase_id INTEGER, language TEXT, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasPhrasebook() {
        // Counts topics only, so a stored phrasebook with languages but no topics reads as absent.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_TOPIC) > 0;
    }

    /**
     * Replaces the stored phrasebook with a downloaded one: {"languages": [{"code", "name"}],
     * "topics": [{"id", "icon", "title": {code: text}, "phrases": [{code: text}]}]}.
     */
    public void savePhrasebook(JSONObject phrasebook) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting and inserting in one transaction means a JSONException partway through rolls
        // everything back in endTransaction, keeping the previous phrasebook.
        db.beginTransaction();
        try {
            // Every table is emptied first, so a save replaces rather than merges. With
            // AUTOINCREMENT, SQLite does not reuse earlier phrase ids, so they keep growing across
            // saves.
            for (String table : new String[]{TABLE_DIALECT, TABLE_TOPIC, TABLE_TOPIC_TITLE, TABLE_PHRASE, TABLE_SENTENCE}) {
                db.delete(table, null, null);
            }
            JSONArray languages = phrasebook.getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                ContentValues values = new ContentValues();
                // getString throws when a key is missing, which aborts the whole save.
                values.put("code", languages.getJSONObject(i).getString("code"));
                values.put("name", languages.getJSONObject(i).getString("name"));
                db.insert(TABLE_DIALECT, null, values);
            }
            JSONArray topics = phrasebook.getJSONArray("topics");
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                ContentValues values = new ContentValues();
                // The JSON id becomes the primary key. A duplicate id makes this insert return -1
                // without throwing, while that topic's titles and phrases are still inserted under
                // the id.
                values.put("_id", topic.getInt("id"));
                values.put("icon", topic.getString("icon"));
                db.insert(TABLE_TOPIC, null, values);
                JSONObject title = topic.getJSONObject("title");
                // Each key of the title object is a language code; {"en": "Food", "fr":
                // "Nourriture"} yields two title rows for this topic.
                for (Iterator<String> codes = title.keys(); codes.hasNext(); ) {
                    String code = codes.next();
                    values = new ContentValues();
                    values.put("topic_id", topic.getInt("id"));
                    values.put("language", code);
                    values.put("title", title.getString(code));
                    db.insert(TABLE_TOPIC_TITLE, null, values);
                }
                JSONArray phrases = topic.getJSONArray("phrases");
                for (int j = 0; j < phrases.length(); j++) {
                    values = new ContentValues();
                    values.put("topic_id", topic.getInt("id"));
                    // The generated row id ties the sentences below to this phrase.
                    long phraseId = db.insert(TABLE_PHRASE, null, values);
                    JSONObject texts = phrases.getJSONObject(j);
                    // One sentence row is written per language key, so a phrase without a language
                    // simply has no row for it.
                    for (Iterator<String> codes = texts.keys(); codes.hasNext(); ) {
                        String code = codes.next();
                        values = new ContentValues();
                        values.put("phrase_id", phraseId);
                        values.put("language", code);
                        values.put("text", texts.getString(code));
                        db.insert(TABLE_SENTENCE, null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void getDialects(Consumer<List<Dialect>> callback) {
        deliver(this::queryDialects, callback);
    }

    public void getTopics(Consumer<List<Topic>> callback) {
        deliver(this::queryTopics, callback);
    }

    public void getPhrases(Consumer<List<Phrase>> callback) {
        deliver(this::queryPhrases, callback);
    }

    public void getSentences(Consumer<List<Sentence>> callback) {
        deliver(this::querySentences, callback);
    }

    /**
     * The shared favourites from offset on, at most limit of them.
     */
    public void getFavourites(int offset, int limit, Consumer<List<FavoriteItem>> callback) {
        // Runs on the IO thread inside deliver, reading all the favourites and then taking a
        // slice.
        deliver(() -> {
            List<FavoriteItem> favorites = DataManager.getInstance().getFavorites();
            // Clamping keeps subList in range. With 7 favourites, offset 5 and limit 10 give from
            // 5 and end min(15, 7) = 7, so two items; offset 9 gives from 7 and an empty list.
            int from = Math.min(offset, favorites.size());
            // The long sum avoids int overflow when limit is Integer.MAX_VALUE, and the new
            // ArrayList copies the slice out of the source list.
            return new ArrayList<>(favorites.subList(from, (int) Math.min((long) from + limit, favorites.size())));
        }, callback);
    }

    /**
     * Removes the phrase from the favourites when it is one, else adds it.
     */
    public void toggleFavourite(FavoriteItem item) {
        // The lookup is given both languages and both texts; any index of 0 or more counts as
        // already a favourite and leads to removal.
        if (FavoriteUtils.indexOfFavorite(item.getSourceText(), item.getSourceLanguage(), item.getTranslatedText(),
                item.getTargetLanguage(), DataManager.getInstance().getFavorites()) >= 0) {
            DataManager.getInstance().removeFavorite(item);
        } else {
            DataManager.getInstance().addFavorite(item);
        }
        // Posted after either branch, so listeners hear about both adds and removals.
        EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
    }

    public void addPhrase(String fromLanguage, String sourcePhrase, String toLanguage, String targetPhrase) {
        DataManager.getInstance().addFavorite(new FavoriteItem(fromLanguage, toLanguage, sourcePhrase, targetPhrase));
        // addFavorite keeps one row for a repeated entry, but the event is still posted.
        EventBus.getDefault().post(AppEvent.FAVOURITE_LIST_CHANGED);
    }

    /**
     * An exception from the query is only logged, and the callback is then never called.
     */
    private static <T> void deliver(Callable<List<T>> query, Consumer<List<T>> callback) {
        Observable.fromCallable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, AppLog::error);
    }

    private List<Dialect> queryDialects() {
        List<Dialect> dialects = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT code, name FROM " + TABLE_DIALECT, null)) {
            while (cursor.moveToNext()) {
                dialects.add(new Dialect(cursor.getString(0), cursor.getString(1)));
            }
        }
        return dialects;
    }

    private List<Topic> queryTopics() {
        List<Topic> topics = new ArrayList<>();
        // Topics come in order of the server's id, with one extra title query per topic.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, icon FROM " + TABLE_TOPIC + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> titles = new HashMap<>();
                try (Cursor titleCursor = getReadableDatabase().rawQuery("SELECT language, title FROM " + TABLE_TOPIC_TITLE
                        + " WHERE topic_id = ?", new String[]{cursor.getString(0)})) {
                    while (titleCursor.moveToNext()) {
                        titles.put(titleCursor.getString(0), titleCursor.getString(1));
                    }
                }
                // Titles map a language code to its title; a topic without title rows gets an
                // empty map.
                topics.add(new Topic(cursor.getInt(0), cursor.getString(1), titles));
            }
        }
        return topics;
    }

    /**
     * Each phrase with the texts of its sentences.
     */
    private List<Phrase> queryPhrases() {
        // Groups all sentences by phrase id first, so listing phrases takes two queries in all
        // rather than one per phrase.
        Map<Integer, Map<String, String>> texts = new HashMap<>();
        for (Sentence sentence : querySentences()) {
            if (!texts.containsKey(sentence.getPhraseId())) {
                texts.put(sentence.getPhraseId(), new HashMap<>());
            }
            // A second sentence for the same phrase and language overwrites the first in the map.
            texts.get(sentence.getPhraseId()).put(sentence.getLanguage(), sentence.getText());
        }
        List<Phrase> phrases = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, topic_id FROM " + TABLE_PHRASE + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> phraseTexts = texts.get(cursor.getInt(0));
                // A phrase without sentences still gets an empty, non-null map.
                phrases.add(new Phrase(cursor.getInt(0), cursor.getInt(1), phraseTexts == null ? new HashMap<>() : phraseTexts));
            }
        }
        return phrases;
    }

    private List<Sentence> querySentences() {
        List<Sentence> sentences = new ArrayList<>();
        // Without ORDER BY, sentences come in whatever order SQLite returns them.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT phrase_id, language, text FROM " + TABLE_SENTENCE, null)) {
            while (cursor.moveToNext()) {
                sentences.add(new Sentence(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return sentences;
    }
}
