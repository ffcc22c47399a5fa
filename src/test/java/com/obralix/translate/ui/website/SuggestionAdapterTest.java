/*
 * Records three visited pages a second apart, filters a SuggestionAdapter by "wiki" and checks the
 * list it builds: the typed query comes first, then the pages whose address or title contains the
 * text, newest first. The page without "wiki" is dropped, and the title match "Wiki how-to" shows
 * the match ignores case. Filtering finishes asynchronously, so the test polls before reading the
 * results.
 */
package com.obralix.translate.ui.website;

import android.os.Looper;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.db.WebsiteHistoryHelper;
import com.obralix.translate.data.models.SuggestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionAdapterTest {

    @Test
    public void filterOffersTheQueryThenMatchingVisitedPagesNewestFirst() throws Exception {
        WebsiteHistoryHelper history = DataManager.getInstance().getHistoryHelper();
        history.addHistory("https://en.wikipedia.org/wiki/Cat", "Cat");
        // Moving the shadow clock gives each entry a later timestamp, which fixes the newest-first
        // order.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        history.addHistory("https://news.example.com/", "World news");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        history.addHistory("https://example.org/", "Wiki how-to");

        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication());
        adapter.getFilter().filter("wiki");
        // Polls up to 100 times with 20 ms sleeps, about two seconds, idling the main looper so
        // filter results can be published; it stops at the first non-empty count.
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, adapter.getCount());
        SuggestionItem query = (SuggestionItem) adapter.getItem(0);
        assertEquals(SuggestionItem.TYPE_QUERY, query.getType());
        assertEquals("wiki", query.getQuery());
        assertEquals("https://example.org/", ((SuggestionItem) adapter.getItem(1)).getUrl());
        assertEquals("https://en.wikipedia.org/wiki/Cat", ((SuggestionItem) adapter.getItem(2)).getUrl());
    }
}
