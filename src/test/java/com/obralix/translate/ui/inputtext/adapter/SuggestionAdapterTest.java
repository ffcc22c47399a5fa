/*
 * Binds a SuggestionAdapter by hand, without a RecyclerView, to check three things: the row text,
 * a bottom divider that only the last row shows, and taps that report the suggestion text to the
 * listener given to the constructor. A null item in the middle checks that its row still binds and
 * that tapping it reports nothing.
 */
package com.obralix.translate.ui.inputtext.adapter;

import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.obralix.translate.data.models.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuggestionAdapterTest {

    @Test
    public void rowsShowTextsWithTheDividerOnTheLastAndReportTaps() {
        List<String> selected = new ArrayList<>();
        // selected::add records each reported text in order, so the final list shows exactly which
        // taps reached the listener.
        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(), selected::add);
        adapter.setItems(Arrays.asList(new Suggestion("hello"), null, new Suggestion("help")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        SuggestionAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        SuggestionAdapter.ViewHolder last = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(last, 2);
        SuggestionAdapter.ViewHolder empty = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(empty, 1);

        assertEquals("hello", first.tvSuggestion.getText().toString());
        assertEquals(View.GONE, first.viewLineBottom.getVisibility());
        assertEquals(View.VISIBLE, last.viewLineBottom.getVisibility());
        // The null row is tapped before the last row, so a list holding only "help" proves the
        // null row reported nothing.
        empty.itemView.performClick();
        last.itemView.performClick();
        assertEquals(Arrays.asList("help"), selected);
    }
}
