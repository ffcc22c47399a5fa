/*
 * Exercises the history and favourites kept by DataManager: history comes back newest first, an
 * entry is flagged favourite only when a favourite has the same languages and both texts, adding
 * the same favourite twice stores it once, and removing a favourite or deleting history entries is
 * reflected in both lists.
 */
package com.obralix.translate.data.local.db;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TranslationDbHelperTest {

    @Test
    public void historyIsNewestFirstAndFavouriteOnlyForTheSameLanguagesAndTexts() {
        DataManager data = DataManager.getInstance();
        TranslationItem older = new TranslationItem("en-US", "fr", "cat", "chat");
        data.addHistory(older);
        data.addHistory(new TranslationItem("en-US", "de", "cat", "Katze"));
        data.addHistory(new TranslationItem("it", "fr", "gatto", "chat"));
        data.addFavorite(new FavoriteItem("en-US", "fr", "cat", "chat"));
        data.addFavorite(new FavoriteItem("en-US", "fr", "cat", "chat"));
        // Same languages and source text as the second history entry, but the target "Chat"
        // differs from "Katze", so that entry stays unflagged.
        data.addFavorite(new FavoriteItem("en-US", "de", "cat", "Chat"));

        List<TranslationItem> history = data.getHistory();
        assertEquals("gatto", history.get(0).getSourceText());
        assertEquals(older.getId(), history.get(2).getId());
        assertTrue(history.get(2).isFavourite());
        assertFalse(history.get(1).isFavourite());
        assertFalse(history.get(0).isFavourite());
        // Three favourites were added but one repeats the first, so two are stored.
        assertEquals(2, data.getFavorites().size());

        data.removeFavorite(new FavoriteItem("en-US", "fr", "cat", "chat"));
        // Deletes the newest entry ("gatto"), leaving two; the "cat"/"chat" entry moves from index
        // 2 to 1 and, with its favourite removed, is no longer flagged.
        data.deleteHistory(history.subList(0, 1));
        assertEquals(1, data.getFavorites().size());
        assertFalse(data.getHistory().get(1).isFavourite());
        assertEquals(2, data.getHistory().size());
    }
}
