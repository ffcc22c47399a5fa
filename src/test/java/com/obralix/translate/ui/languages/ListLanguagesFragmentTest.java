/*
 * Checks the language picker: which languages each list shows and in what order, which row is
 * marked as chosen, and which preference and EventBus event a pick changes. start clears first
 * open, sets fr as the main target, launches MainActivity, and only then registers an Events
 * collector on the default EventBus; stop unregisters it. open pushes a list fragment into the
 * main container. rows forces a measure and layout so the RecyclerView creates its children, and
 * names and pick read or tap those rows by their visible name.
 */
package com.obralix.translate.ui.languages;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListLanguagesFragmentTest {

    /**
     * Public and static so MainActivityTest can reuse it. It keeps only events whose name starts
     * with CHANGED_LANGUAGE, in arrival order, so tests can compare the whole sequence with
     * assertEquals.
     */
    public static class Events {
        public final List<AppEvent> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            if (event.name().startsWith("CHANGED_LANGUAGE")) {
                posted.add(event);
            }
        }
    }

    private final Events events = new Events();
    private MainActivity activity;

    @Before
    public void start() {
        prefs().setFirstOpen(false);
        prefs().setTargetLanguage("fr");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Registered after the activity has started and idled, so events posted during start-up
        // are not collected.
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        // EventBus.getDefault() is process-wide, so without this the collector would stay
        // registered there after the test.
        EventBus.getDefault().unregister(events);
    }

    private static LanguagePreferences prefs() {
        return DataManager.getInstance().getLanguagePreferences();
    }

    private static void idle() {
        // 600 ms of simulated time lets fragment transactions, and work delayed within that
        // window, run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void open(ListLanguagesFragment fragment) {
        // Adds without hiding the current fragment and onto the back stack, which is why
        // onBackPressed in the tests removes the list again.
        FragmentUtils.add(activity.getSupportFragmentManager(), fragment, R.id.container, false, true);
        idle();
    }

    /** The rows of the open list as shown: name, with "*" after the marked one. */
    private List<View> rows() {
        RecyclerView list = shown().getView().findViewById(R.id.rv_languages);
        // A detached RecyclerView has no children until it is measured and laid out; 1080 by 4000
        // pixels gives enough height that the lists checked here bind every row, since rows below
        // the height would be missing from names.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText()
                    + (row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return names;
    }

    private void pick(String name) {
        for (View row : rows()) {
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                row.performClick();
                idle();
                return;
            }
        }
        // Failing here keeps a misspelled or absent language from letting a test pass without
        // tapping anything.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void mainTargetPickedFromTheSwitchView() {
        View switchView = activity.findViewById(R.id.switch_languages);
        assertEquals(View.VISIBLE, switchView.getVisibility());
        // Tapping the target side of the switch view opens the list that edits the main target
        // language.
        switchView.findViewById(R.id.iv_target).performClick();
        idle();
        assertTrue(shown() instanceof ListLanguagesFragment);

        pick("German");

        // One pick sets the target, puts it at the front of the recent list, posts exactly one
        // target event, closes the list and updates the switch label.
        assertEquals("de", prefs().getTargetLanguage());
        assertEquals("de", prefs().getRecentLanguages().get(0));
        assertEquals(Arrays.asList(AppEvent.CHANGED_LANGUAGE_TARGET), events.posted);
        assertFalse(shown() instanceof ListLanguagesFragment);
        assertEquals("German", ((TextView) switchView.findViewById(R.id.tv_target)).getText().toString());
    }

    @Test
    public void mainListsPutRecentFirstMarkTheChoiceAndOfferAutoOnlyWhenAsked() {
        // Adding vi to the recents should lift Vietnamese above the alphabetical rest, with French
        // starred as the current main target.
        prefs().addRecentLanguage("vi");
        // newInstance(false) lists for the main target; the two-flag forms with true below edit
        // the main source instead.
        open(ListLanguagesFragment.newInstance(false));
        assertEquals(Arrays.asList("Vietnamese", "English (United States)", "French*", "German", "Italian",
                "Japanese", "Portuguese", "Spanish"), names());
        activity.onBackPressed();
        idle();
        assertFalse(shown() instanceof ListLanguagesFragment);

        // With two flags, the second one decides whether "Detect language" is offered: false hides
        // it, and true puts it first in the list.
        open(ListLanguagesFragment.newInstance(true, false));
        assertFalse(names().contains("Detect language"));
        activity.onBackPressed();
        idle();

        open(ListLanguagesFragment.newInstance(true, true));
        assertEquals("Detect language", names().get(0));
        pick("Detect language");
        // Choosing Detect language stores "auto" as the source and leaves the recent list
        // unchanged, still holding only vi.
        assertEquals("auto", prefs().getSourceLanguage());
        assertEquals(Arrays.asList("vi"), prefs().getRecentLanguages());
        assertEquals(Arrays.asList(AppEvent.CHANGED_LANGUAGE_SOURCE), events.posted);
    }

    @Test
    public void voiceSourceListHasOnlyVoiceLanguagesAndEditsTheMainSource() {
        // The voice list leaves out Portuguese and Vietnamese and stars the default en-US source;
        // picking Japanese then changes the main source to ja.
        open(ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_VOICE, false));
        assertEquals(Arrays.asList("English (United States)*", "French", "German", "Italian", "Japanese",
                "Spanish"), names());

        pick("Japanese");
        assertEquals("ja", prefs().getSourceLanguage());
        assertEquals(Arrays.asList(AppEvent.CHANGED_LANGUAGE_SOURCE), events.posted);
    }

    @Test
    public void websiteAndPhrasebookListsEditTheirOwnLanguages() {
        open(ListLanguagesFragment.newInstance(false, ListLanguagesFragment.CONTEXT_WEBSITE));
        assertFalse(names().contains("Detect language"));
        pick("Spanish");
        open(ListLanguagesFragment.newInstance(true, ListLanguagesFragment.CONTEXT_PHRASEBOOK));
        pick("Italian");
        open(ListLanguagesFragment.newInstance(false, ListLanguagesFragment.CONTEXT_PHRASEBOOK));
        pick("German");

        // Website and phrasebook lists write only their own preferences. After three picks the
        // main pair is still en-US to fr, recents stay empty, and each pick posts its own event,
        // in pick order.
        assertEquals("es", prefs().getWebsiteTargetLanguage());
        assertEquals("it", prefs().getPhrasebookSourceLanguage());
        assertEquals("de", prefs().getPhrasebookTargetLanguage());
        assertEquals("en-US", prefs().getSourceLanguage());
        assertEquals("fr", prefs().getTargetLanguage());
        assertTrue(prefs().getRecentLanguages().isEmpty());
        assertEquals(Arrays.asList(AppEvent.CHANGED_LANGUAGE_WEBSITE_TARGET,
                AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_SOURCE, AppEvent.CHANGED_LANGUAGE_PHRASEBOOK_TARGET), events.posted);
    }
}
