/*
 * Tests the Recent history screen, reached through the More tab. Its rows come from DataManager
 * history, added directly by history() or by a real translation against StubServer. The tests
 * check the toolbar count text, expanding a row to copy, open full screen and collapse, selecting
 * by long press or tap and deleting after confirmation, the select-all toggle and back leaving
 * selection mode, and the empty state with its ad. The fragment's fields are read directly.
 * waitFor repeats short real sleeps and 600 ms looper idles until background loading reports.
 */
package com.obralix.translate.ui.recent;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.fullscreen.FullScreenActivity;
import com.obralix.translate.ui.main.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    private MainActivity activity;
    /**
     * Set by openRecent from R.id.content_sub_main. Every test must call openRecent before using
     * it.
     */
    private RecentFragment fragment;

    @Before
    public void start() {
        // Written before the activity is built so that startup sees it.
        DataManager.getInstance().getLanguagePreferences().setFirstOpen(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs the main looper until the background work has reported. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep followed by 600 ms of looper time. The assert
        // after the loop fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void history(String source, String target) {
        // Every row made this way is an en-US to fr pair.
        DataManager.getInstance().addHistory(new TranslationItem("en-US", "fr", source, target));
    }

    private void openRecent() throws InterruptedException {
        activity.findViewById(R.id.ll_tab_more).performClick();
        idle();
        activity.findViewById(R.id.ll_recent).performClick();
        idle();
        fragment = (RecentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main);
        // The progress bar going GONE marks the end of the history load, so rows can be read after
        // this.
        waitFor(() -> fragment.pbLoading.getVisibility() == View.GONE);
    }

    private View row(int position) {
        // Returns null for a position with no bound holder, so this is only valid for rows on
        // screen.
        return fragment.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void translationShowsInRecentAndExpandsToCopyAndFullScreen() throws Exception {
        HttpServer server = StubServer.start(0);
        try {
            DataManager.getInstance().getLanguagePreferences()
                    .setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            DataManager.getInstance().getLanguagePreferences().setSourceLanguage("en-US");
            DataManager.getInstance().getLanguagePreferences().setTargetLanguage("fr");
            ((EditText) activity.findViewById(R.id.et_input)).setText("Hello my friend!");
            activity.findViewById(R.id.btn_translate).performClick();
            // The translation arrives on another thread. The result text being non-empty shows the
            // request finished.
            waitFor(() -> ((TextView) activity.findViewById(R.id.tv_translation)).length() > 0);
        } finally {
            // The server is stopped before Recent opens, so the screen reads only local history.
            server.stop(0);
        }
        history("thank you", "merci");
        openRecent();

        // Rows are listed newest first, which puts the earlier translation at row 1, below "thank
        // you".
        assertEquals("Recent (2 items)", fragment.mTextViewToolbar.getText().toString());
        assertEquals("Bonjour mon ami!", ((TextView) row(1).findViewById(R.id.tv_target_text)).getText().toString());
        // Rows start collapsed. A tap in normal mode shows the action bar of that row.
        assertEquals(View.GONE, row(1).findViewById(R.id.ll_action).getVisibility());

        click(row(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_action).getVisibility());
        click(row(1).findViewById(R.id.iv_action_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the target text into the primary clip.
        assertEquals("Bonjour mon ami!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(row(1).findViewById(R.id.iv_action_full));
        // getNextStartedActivity takes the intent that the full-screen button started. Building
        // FullScreenActivity with it shows that the text travels in the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertEquals("Bonjour mon ami!", ((TextView) fullScreen.findViewById(R.id.tv_full_text)).getText().toString());

        click(row(1).findViewById(R.id.iv_action_collapse));
        assertEquals(View.GONE, row(1).findViewById(R.id.ll_action).getVisibility());
    }

    @Test
    public void longPressAndTapSelectRowsThatAreDeletedAfterConfirming() throws InterruptedException {
        history("one", "un");
        history("two", "deux");
        history("three", "trois");
        openRecent();

        // A long press starts selection mode with row 0 selected, and a tap then adds row 2. The
        // toolbar shows selected/total, here 2/3.
        row(0).performLongClick();
        idle();
        click(row(2));
        assertEquals(View.VISIBLE, fragment.mToolbarActionLayout.getVisibility());
        assertEquals("Delete 2/3", fragment.mTextViewActionToolbar.getText().toString());

        click(activity.findViewById(R.id.toolbar_delete_action));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion runs after the positive button and finishes off the main thread, so the adapter
        // count is polled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.mRecyclerView.getAdapter().getItemCount() == 1);

        assertEquals("deux", DataManager.getInstance().getHistory().get(0).getTargetText());
        assertEquals(1, DataManager.getInstance().getHistory().size());
        assertEquals(View.VISIBLE, fragment.mToolbarNormalLayout.getVisibility());
        // A count of one gives the singular "item".
        assertEquals("Recent (1 item)", fragment.mTextViewToolbar.getText().toString());
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarSelectionStartsEmptySelectsAllAndBackOnlyLeavesIt() throws InterruptedException {
        history("one", "un");
        history("two", "deux");
        openRecent();

        click(activity.findViewById(R.id.toolbar_delete));
        // The delete button enters selection mode with nothing selected.
        assertEquals("Delete 0/2", fragment.mTextViewActionToolbar.getText().toString());
        click(activity.findViewById(R.id.toolbar_delete_action));
        // Deleting with no selection shows a toast instead of a dialog.
        assertEquals("Please select an item to delete.", ShadowToast.getTextOfLatestToast());

        // The toggle selects all 2 rows, then a second press clears them back to 0.
        click(fragment.ivToggleSelectAction);
        assertEquals("Delete 2/2", fragment.mTextViewActionToolbar.getText().toString());
        click(fragment.ivToggleSelectAction);
        assertEquals("Delete 0/2", fragment.mTextViewActionToolbar.getText().toString());

        // In selection mode a tap selects the row instead of expanding it.
        click(row(1));
        assertEquals("Delete 1/2", fragment.mTextViewActionToolbar.getText().toString());
        assertEquals(View.GONE, row(1).findViewById(R.id.ll_action).getVisibility());

        // The first back is consumed to leave selection mode. The second returns false, so the
        // host handles it. Leaving deletes nothing, and both items remain.
        assertTrue(fragment.onBackPressed());
        idle();
        assertEquals(View.VISIBLE, fragment.mToolbarNormalLayout.getVisibility());
        assertFalse(fragment.onBackPressed());
        assertEquals(2, DataManager.getInstance().getHistory().size());

        // A new view of the same screen gets its rows too.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        waitFor(() -> fragment.mRecyclerView.getAdapter() != null);
    }

    @Test
    public void emptyHistoryShowsTheMessageWithAnAd() throws InterruptedException {
        openRecent();

        // With no history added, the empty layout shows, and the ad holder has exactly one child.
        assertEquals(View.VISIBLE, fragment.llEmptyLayout.getVisibility());
        assertEquals("Nothing here yet.", fragment.tvEmptyView.getText().toString());
        assertEquals(1, fragment.mAdHolder.getChildCount());
    }
}
