/*
 * Drives MainActivity's favourite and recent screens with clicks inside Robolectric. One test
 * toggles a favourite on a recent row, sees it in the favourite list, removes it there and checks
 * history loses the flag; one removes one of two favourites and checks the other stays with action
 * mode off; one enters delete mode, selects all, cancels once and then confirms. Screens are
 * opened through the more tab and a menu entry, each click is followed by 600 ms of main-looper
 * time, and waitFor, imported from RecentFragmentTest, is used wherever a result arrives later
 * than that.
 */
package com.obralix.translate.ui.favorite;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;
import com.obralix.translate.ui.recent.RecentFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.obralix.translate.ui.recent.RecentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    /**
     * EventBus needs the subscriber method to be public; every AppEvent posted while registered is
     * recorded in order.
     */
    public static class Events {
        final List<AppEvent> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            posted.add(event);
        }
    }

    private final Events events = new Events();
    private MainActivity activity;

    @Before
    public void start() {
        DataManager.getInstance().getLanguagePreferences().setFirstOpen(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Registered only after start-up has settled, so events posted while the activity was
        // starting are not recorded.
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        // Unregistered so the default bus does not keep this test's subscriber for later tests.
        EventBus.getDefault().unregister(events);
    }

    private static void idle() {
        // 600 ms of simulated time after each step lets posted and delayed main-thread work, such
        // as list updates, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Opens the more tab, then the given menu entry, and returns whatever fragment then sits in
     * content_sub_main; the unchecked cast only fails where the caller assigns it to the wrong
     * type.
     */
    private <T> T open(int menuId) {
        click(activity.findViewById(R.id.ll_tab_more));
        click(activity.findViewById(menuId));
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_sub_main);
        return fragment;
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be bound to a view holder, which is why callers first wait for the
        // list to fill.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static FavoriteAdapter adapter(FavoriteFragment favorite) {
        return (FavoriteAdapter) favorite.mRecyclerView.getAdapter();
    }

    @Test
    public void favouriteToggledInRecentShowsInFavoriteAndIsRemovedThere() throws InterruptedException {
        DataManager.getInstance().addHistory(new TranslationItem("en-US", "fr", "thank you", "merci"));
        RecentFragment recent = open(R.id.ll_recent);
        RecyclerView recentList = recent.getView().findViewById(R.id.list_item);
        // The history list fills after a delay, so waitFor polls until its one row exists.
        waitFor(() -> recentList.getChildCount() == 1);
        View recentRow = row(recentList, 0);
        click(recentRow);
        click(recentRow.findViewById(R.id.iv_action_favorite));
        waitFor(() -> events.posted.contains(AppEvent.FAVOURITE_LIST_CHANGED));
        // The toggle is stored in DataManager, not only drawn: the history item itself now reports
        // favourite.
        assertTrue(DataManager.getInstance().getHistory().get(0).isFavourite());

        click(activity.findViewById(R.id.ll_tab_translate));
        // Favourites are reached again through the more tab after returning to the translate tab.
        FavoriteFragment favorite = open(R.id.ll_favorite);
        waitFor(() -> favorite.mRecyclerView.getAdapter() != null);
        assertEquals("Favorite (1 item)", favorite.mTextViewToolbar.getText().toString());
        View favoriteRow = row(favorite.mRecyclerView, 0);
        assertEquals("merci", ((TextView) favoriteRow.findViewById(R.id.tv_target_text)).getText().toString());

        click(favoriteRow);
        click(favoriteRow.findViewById(R.id.iv_action_favorite));
        waitFor(() -> favorite.llEmptyLayout.getVisibility() == View.VISIBLE);
        assertTrue(DataManager.getInstance().getFavorites().isEmpty());
        assertFalse(DataManager.getInstance().getHistory().get(0).isFavourite());
        // Even with the list empty, the ad holder ends up with exactly one child.
        assertEquals(1, favorite.mAdHolder.getChildCount());
    }

    @Test
    public void removingOneFavouriteLeavesTheOthersOutOfActionMode() throws InterruptedException {
        DataManager.getInstance().addFavorite(new FavoriteItem("en-US", "fr", "one", "un"));
        DataManager.getInstance().addFavorite(new FavoriteItem("en-US", "fr", "two", "deux"));
        FavoriteFragment favorite = open(R.id.ll_favorite);
        waitFor(() -> favorite.mRecyclerView.getAdapter() != null);

        click(row(favorite.mRecyclerView, 0));
        click(row(favorite.mRecyclerView, 0).findViewById(R.id.iv_action_favorite));
        // The list shows newest first, so row 0 is "two"/"deux"; removing it leaves one item,
        // "un".
        waitFor(() -> adapter(favorite).getItemCount() == 1);

        // Removing a single favourite through its icon does not leave the list in action mode, and
        // the normal toolbar is shown.
        assertFalse(adapter(favorite).isActionMode());
        assertEquals(View.VISIBLE, favorite.mToolbarNormalLayout.getVisibility());
        assertEquals("un", adapter(favorite).getItem(0).getTranslatedText());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheList() throws InterruptedException {
        DataManager.getInstance().addFavorite(new FavoriteItem("en-US", "fr", "one", "un"));
        DataManager.getInstance().addFavorite(new FavoriteItem("en-US", "de", "one", "eins"));
        FavoriteFragment favorite = open(R.id.ll_favorite);
        waitFor(() -> favorite.mRecyclerView.getAdapter() != null);

        click(activity.findViewById(R.id.toolbar_delete));
        // Entering delete mode selects nothing, giving 0 of 2; the toggle then selects both,
        // giving 2 of 2.
        assertEquals("Delete 0/2", favorite.mTextViewActionToolbar.getText().toString());
        click(favorite.ivToggleSelectAction);
        assertEquals("Delete 2/2", favorite.mTextViewActionToolbar.getText().toString());

        click(activity.findViewById(R.id.toolbar_delete_action));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels, so both favourites remain stored.
        idle();
        assertEquals(2, DataManager.getInstance().getFavorites().size());

        click(activity.findViewById(R.id.toolbar_delete_action));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms; the deletion shows up later, so the test waits for the
        // empty layout.
        waitFor(() -> favorite.llEmptyLayout.getVisibility() == View.VISIBLE);
        assertTrue(DataManager.getInstance().getFavorites().isEmpty());
        // With every favourite deleted, the normal toolbar replaces the action toolbar.
        assertEquals(View.VISIBLE, favorite.mToolbarNormalLayout.getVisibility());
    }
}
