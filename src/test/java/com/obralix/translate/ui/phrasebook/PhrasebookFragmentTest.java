/*
 * Opens the phrasebook screen through the More tab with a subscription purchase seeded, then
 * checks two things: downloading from StubServer on a loopback port, opening a topic, searching
 * and saving a favourite; and the status shown when the chosen language pair is not supported.
 * Work done off the main thread is awaited by waitFor, which alternates main-looper idling with
 * real sleeps. Teardown clears billing test purchases and the stored purchase so a later test
 * starts without the subscription.
 */
package com.obralix.translate.ui.phrasebook;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhrasebookFragmentTest {

    /**
     * Built anew by openPhrasebook in each test. Every helper that reads views needs
     * openPhrasebook to have run first.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before any activity is built so that startup reads it.
        DataManager.getInstance().getLanguagePreferences().setFirstOpen(false);
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases();
        PurchaseManager.getInstance().setPurchase(null);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while other threads work, until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each advancing the fake clock 50 ms and sleeping 50 ms of real time,
        // for at most 10 s of sleep. The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 600 ms of idling lets the click's effects, delayed ones included, finish before the next
        // step.
        idle(600);
    }

    private void openPhrasebook() {
        // Seeded before the activity is built, so the screen starts with the subscription that the
        // phrasebook list needs.
        BillingClient.setTestPurchases(new Purchase("remove_quota_limit_subs"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        click(R.id.ll_tab_more);
        // More tab first, then the phrasebook entry it reveals.
        click(R.id.ll_phrasebook);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_list_content);
    }

    private View row(int position) {
        // Measuring and laying out the list at exactly 480 by 2000 px binds the view holders for
        // the rows that fit. Without this, findViewHolderForAdapterPosition returns null and
        // itemView throws.
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 2000);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsThenOpensTopicSearchesAndKeepsFavourite() throws Exception {
        // Port 0 lets the system choose a free port. getAddress().getPort() reads back the one
        // chosen.
        HttpServer server = StubServer.start(0);
        try {
            // Every server request of the app goes to this loopback server for the rest of the
            // test.
            DataManager.getInstance().getLanguagePreferences().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            DataManager.getInstance().getLanguagePreferences().setPhrasebookSourceLanguage("en-US");
            DataManager.getInstance().getLanguagePreferences().setPhrasebookTargetLanguage("fr");
            openPhrasebook();
            // With no phrasebook saved yet, the download button is what the screen offers.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_download_phrasebook).getVisibility());

            click(R.id.bt_download_phrasebook);
            // Both the adapter and list visibility are polled, since the download and parsing
            // finish on other threads.
            waitFor(() -> list().getAdapter() != null && list().getVisibility() == View.VISIBLE);
            // Four topic rows, with "Greetings" at position 0.
            assertEquals(4, list().getAdapter().getItemCount());
            assertEquals("Greetings", ((TextView) row(0).findViewById(R.id.tv_category_title)).getText().toString());

            // Tapping a topic swaps the list to its phrases (four here) and puts the topic name in
            // the toolbar.
            row(0).performClick();
            idle(100);
            assertEquals("Greetings", text(R.id.toolbar_title));
            assertEquals(4, list().getAdapter().getItemCount());

            click(R.id.toolbar_search_button);
            ((EditText) activity.findViewById(R.id.toolbar_search_view)).setText("bonjour");
            idle(100);
            assertEquals(1, list().getAdapter().getItemCount());
            assertEquals("Good morning", ((TextView) row(0).findViewById(R.id.tv_content_title)).getText().toString());
            assertEquals("Bonjour", ((TextView) row(0).findViewById(R.id.tv_content_text)).getText().toString());

            row(0).findViewById(R.id.iv_action_favorite).performClick();
            // The favourite is stored off the main thread, so the list is polled until it is no
            // longer empty.
            waitFor(() -> !DataManager.getInstance().getFavorites().isEmpty());
            FavoriteItem favorite = DataManager.getInstance().getFavorites().get(0);
            // Joining the four fields checks both languages and both texts in one comparison.
            assertEquals("en-US|fr|Good morning|Bonjour", favorite.getSourceLanguage() + "|" + favorite.getTargetLanguage()
                    + "|" + favorite.getSourceText() + "|" + favorite.getTranslatedText());
        } finally {
            // In finally, so the server closes even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void unsupportedPairShowsStatusAndLanguageButton() throws Exception {
        // Saving the JSON read from the working directory as UTF-8 makes the phrasebook count as
        // downloaded, with no server needed.
        DataManager.getInstance().getPhrasebook().savePhrasebook(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/com/obralix/stub/phrasebook.json")), StandardCharsets.UTF_8)));
        DataManager.getInstance().getLanguagePreferences().setPhrasebookSourceLanguage("en-US");
        // en-US to vi is the pair that the status message reports as not supported.
        DataManager.getInstance().getLanguagePreferences().setPhrasebookTargetLanguage("vi");
        openPhrasebook();
        // Only the adapter is awaited here, since the list itself stays GONE.
        waitFor(() -> list().getAdapter() != null);

        assertEquals(View.GONE, list().getVisibility());
        assertEquals(activity.getString(R.string.message_target_language_not_support), text(R.id.tv_status_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_status_action).getVisibility());
        // The status button opens the language list in the main container.
        click(R.id.bt_status_action);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLanguagesFragment);

        // A supported target chosen elsewhere brings the list back; an unsupported source is told apart.
        DataManager.getInstance().getLanguagePreferences().setPhrasebookTargetLanguage("ja");
        // The event makes the screen re-read the target preference that was just written.
        EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_TARGET);
        idle(100);
        assertEquals(View.VISIBLE, list().getVisibility());
        DataManager.getInstance().getLanguagePreferences().setPhrasebookSourceLanguage("pt");
        EventBus.getDefault().post(AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_SOURCE);
        idle(100);
        // A source language that is not supported gets its own message, distinct from the target
        // one.
        assertEquals(activity.getString(R.string.message_source_language_not_support), text(R.id.tv_status_description));
    }
}
