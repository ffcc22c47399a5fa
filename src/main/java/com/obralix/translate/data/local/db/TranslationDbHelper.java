/*
 * Keeps two tables of the same shape, history rows stamped with a time and favourite rows without
 * one, each with an autoincrement id. Reading the history computes each row's favourite flag in
 * SQL by matching all four language and text columns against the favourites. The same four-column
 * match is what addFavorite uses to skip duplicates and what removeFavorite deletes by. Inserts
 * write the new row id back into the item passed in.
 */
package com.obralix.translate.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of translation history and favourites. A history row is a favourite when a
 * favourite with the same languages and texts exists.
 */
public class TranslationDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "translations.db";
    /**
     * Raising this version runs onUpgrade, which leaves the existing tables untouched.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_FAVORITE = "favorite";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SOURCE_LANGUAGE = "source_language";
    private static final String COLUMN_TARGET_LANGUAGE = "target_language";
    private static final String COLUMN_SOURCE_TEXT = "source_text";
    private static final String COLUMN_TARGET_TEXT = "target_text";
    private static final String COLUMN_TIME = "time";

    /**
     * Placeholders go in the order source language, target language, source text, target text,
     * which is the order favoriteArgs returns.
     */
    private static final String SAME_TRANSLATION = COLUMN_SOURCE_LANGUAGE + " = ? AND " + COLUMN_TARGET_LANGUAGE
            + " = ? AND " + COLUMN_SOURCE_TEXT + " = ? AND " + COLUMN_TARGET_TEXT + " = ?";

    public TranslationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SOURCE_LANGUAGE + " TEXT, " + COLUMN_TARGET_LANGUAGE + " TEXT, " + COLUMN_SOURCE_TEXT
                + " TEXT, " + COLUMN_TARGET_TEXT + " TEXT, " + COLUMN_TIME + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SOURCE_LANGUAGE + " TEXT, " + COLUMN_TARGET_LANGUAGE + " TEXT, " + COLUMN_SOURCE_TEXT
                + " TEXT, " + COLUMN_TARGET_TEXT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHistory(TranslationItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SOURCE_LANGUAGE, item.getSourceLanguage());
        values.put(COLUMN_TARGET_LANGUAGE, item.getTargetLanguage());
        values.put(COLUMN_SOURCE_TEXT, item.getSourceText());
        values.put(COLUMN_TARGET_TEXT, item.getTargetText());
        values.put(COLUMN_TIME, item.getTime());
        // insert returns -1 on failure, and that value then becomes the item's id.
        item.setId(getWritableDatabase().insert(TABLE_HISTORY, null, values));
    }

    /**
     * Newest first, each row with its favourite flag.
     */
    public List<TranslationItem> getHistory() {
        List<TranslationItem> items = new ArrayList<>();
        // The EXISTS sub-select yields 1 or 0 per history row. SQL equality never matches NULL, so
        // a row with a null language or text is never flagged. Equal times fall back to the higher
        // id, the later insert.
        String sql = "SELECT h." + COLUMN_ID + ", h." + COLUMN_SOURCE_LANGUAGE + ", h." + COLUMN_TARGET_LANGUAGE
                + ", h." + COLUMN_SOURCE_TEXT + ", h." + COLUMN_TARGET_TEXT + ", h." + COLUMN_TIME
                + ", EXISTS (SELECT 1 FROM " + TABLE_FAVORITE + " f WHERE f." + COLUMN_SOURCE_LANGUAGE + " = h."
                + COLUMN_SOURCE_LANGUAGE + " AND f." + COLUMN_TARGET_LANGUAGE + " = h." + COLUMN_TARGET_LANGUAGE
                + " AND f." + COLUMN_SOURCE_TEXT + " = h." + COLUMN_SOURCE_TEXT + " AND f." + COLUMN_TARGET_TEXT
                + " = h." + COLUMN_TARGET_TEXT + ") FROM " + TABLE_HISTORY + " h ORDER BY h." + COLUMN_TIME
                + " DESC, h." + COLUMN_ID + " DESC";
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                TranslationItem item = new TranslationItem();
                item.setId(cursor.getLong(0));
                item.setSourceLanguage(cursor.getString(1));
                item.setTargetLanguage(cursor.getString(2));
                item.setSourceText(cursor.getString(3));
                item.setTargetText(cursor.getString(4));
                item.setTime(cursor.getLong(5));
                // Column 6 is the EXISTS result; nonzero means a matching favourite exists.
                item.setFavourite(cursor.getInt(6) != 0);
                items.add(item);
            }
        }
        return items;
    }

    public void deleteHistory(List<TranslationItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletions commit together; if one throws, none of them is kept.
        db.beginTransaction();
        try {
            for (TranslationItem item : items) {
                // Rows are matched by id alone, so the item's other fields do not matter here.
                db.delete(TABLE_HISTORY, COLUMN_ID + " = ?", new String[]{String.valueOf(item.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Newest first.
     */
    public List<FavoriteItem> getFavorites() {
        List<FavoriteItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, new String[]{COLUMN_ID,
                COLUMN_SOURCE_LANGUAGE, COLUMN_TARGET_LANGUAGE, COLUMN_SOURCE_TEXT, COLUMN_TARGET_TEXT}, null, null,
                null, null, COLUMN_ID + " DESC")) {
            while (cursor.moveToNext()) {
                // Arguments follow the selected column order: source language, target language,
                // source text, target text.
                FavoriteItem item = new FavoriteItem(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4));
                item.setId(cursor.getLong(0));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * A favourite already kept is not added twice; the item gets the id of the kept row.
     */
    public void addFavorite(FavoriteItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // A row with the same four values supplies its id, and nothing is written.
        try (Cursor cursor = db.query(TABLE_FAVORITE, new String[]{COLUMN_ID}, SAME_TRANSLATION, favoriteArgs(item),
                null, null, null)) {
            if (cursor.moveToFirst()) {
                item.setId(cursor.getLong(0));
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_SOURCE_LANGUAGE, item.getSourceLanguage());
        values.put(COLUMN_TARGET_LANGUAGE, item.getTargetLanguage());
        values.put(COLUMN_SOURCE_TEXT, item.getSourceText());
        // The item's translated text goes into the target_text column, the same column
        // favoriteArgs matches against.
        values.put(COLUMN_TARGET_TEXT, item.getTranslatedText());
        item.setId(db.insert(TABLE_FAVORITE, null, values));
    }

    public void removeFavorite(FavoriteItem item) {
        // Deletes every row that matches all four values; the item's id plays no part.
        getWritableDatabase().delete(TABLE_FAVORITE, SAME_TRANSLATION, favoriteArgs(item));
    }

    private static String[] favoriteArgs(FavoriteItem item) {
        return new String[]{item.getSourceLanguage(), item.getTargetLanguage(), item.getSourceText(),
                item.getTranslatedText()};
    }
}
