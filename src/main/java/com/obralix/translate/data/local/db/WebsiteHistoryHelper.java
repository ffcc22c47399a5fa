/*
 * Records visited pages in one table keyed by address and searches them for suggestions.
 * addHistory overwrites the row of an address already stored, and findHistory matches the text
 * anywhere in the address or title.
 */
package com.obralix.translate.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obralix.translate.data.models.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages visited on the website screen: one row per address, with the time of the latest visit.
 */
public class WebsiteHistoryHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "website_history.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_HISTORY = "history";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TIME = "time";

    public WebsiteHistoryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url primary key is what lets the replace in addHistory fold repeat visits into one
        // row.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_URL + " TEXT PRIMARY KEY, "
                + COLUMN_TITLE + " TEXT, " + COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records a visit; a page visited before keeps one row with the new title and time.
     */
    public void addHistory(String url, String title) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, url);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the old row and inserts the new one, so both the title and the
        // time take the latest values.
        getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The visited pages whose address or title contains the text, most recent first.
     */
    public List<SuggestionItem> findHistory(String text, int limit) {
        // Escapes the LIKE wildcards so the text matches literally. The backslash goes first so
        // the escapes added after it are not doubled; "50%_off" becomes "%50\%\_off%".
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        List<SuggestionItem> items = new ArrayList<>();
        // ESCAPE '\' makes a backslash mark the next character as literal. SQLite's LIKE ignores
        // case for ASCII letters by default. The limit becomes the LIMIT clause, and the newest
        // visits come first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{COLUMN_URL, COLUMN_TITLE},
                COLUMN_URL + " LIKE ? ESCAPE '\\' OR " + COLUMN_TITLE + " LIKE ? ESCAPE '\\'",
                new String[]{pattern, pattern}, null, null, COLUMN_TIME + " DESC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                items.add(SuggestionItem.page(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }
}
