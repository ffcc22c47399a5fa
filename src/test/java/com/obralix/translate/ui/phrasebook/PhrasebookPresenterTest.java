/*
 * Runs PhrasebookPresenter on the Robolectric application against a recording view. Each view call
 * that matters appends a short string to calls, so asserts check both the order and the arguments.
 * The first test feeds the four load callbacks by reflection to check when data is published. The
 * second test runs loadPhrasebook under each mix of purchase and saved phrasebook and compares the
 * calls made.
 */
package com.obralix.translate.ui.phrasebook;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.models.FavoriteItem;
import com.obralix.translate.data.models.phrases.Dialect;
import com.obralix.translate.data.models.phrases.Phrase;
import com.obralix.translate.data.models.phrases.PhraseLanguage;
import com.obralix.translate.data.models.phrases.Sentence;
import com.obralix.translate.data.models.phrases.Topic;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhrasebookPresenterTest {

    /**
     * Log of view calls in the order made. Tests clear it between steps.
     */
    private final List<String> calls = new ArrayList<>();
    private PhrasebookPresenter<PhrasebookView> presenter;

    /**
     * showAdView, showSearchResult and showFavorites record nothing, so they never appear in
     * calls.
     */
    private final PhrasebookView view = new PhrasebookView() {
        public void showAdView() {
        }

        public void showLoading() {
            calls.add("loading");
        }

        public void showDownloadPhrasebook() {
            calls.add("download");
        }

        public void setLanguageSwitchEnabled(boolean enabled) {
            calls.add("switch " + enabled);
        }

        public void showSearchResult(int resultCount) {
        }

        public void showPhrasebookData(List<PhraseLanguage> phraseLanguages, List<Topic> topics, List<Dialect> dialects,
                                       List<Phrase> phrases) {
            // The entry has the form "data <code of the first language> <topic count> <phrase
            // count>". Dialects are not recorded.
            calls.add("data " + phraseLanguages.get(0).getCode() + " " + topics.size() + " " + phrases.size());
        }

        public void showFavorites(List<FavoriteItem> favorites) {
        }
    };

    @Before
    public void setUp() {
        presenter = new PhrasebookPresenter<>(RuntimeEnvironment.getApplication());
        // Attached before any callback is delivered, so the presenter has a view to report to.
        presenter.attachView(view);
    }

    @After
    public void tearDown() {
        // Detached and the purchase cleared so that nothing carries into the next test.
        presenter.detachView();
        PurchaseManager.getInstance().setPurchase(null);
    }

    private void deliver(String callback, List<?> list) throws Exception {
        // The callback is looked up by name with a single List parameter. setAccessible lets the
        // call through whatever access the method declares.
        Method method = PhrasebookPresenter.class.getDeclaredMethod(callback, List.class);
        method.setAccessible(true);
        // Any exception that the callback throws surfaces wrapped in InvocationTargetException.
        method.invoke(presenter, list);
    }

    @Test
    public void publishesOnceAllFourListsHaveArrived() throws Exception {
        deliver("onTopicsLoaded", Collections.singletonList(new Topic(1, "ic_topic_greetings", Collections.emptyMap())));
        deliver("onDialectsLoaded", Collections.singletonList(new Dialect("de", "Deutsch")));
        deliver("onPhrasesLoaded", Collections.emptyList());
        // Three of the four lists have arrived, and the view has not been told anything.
        assertTrue(calls.isEmpty());

        deliver("onSentencesLoaded", Collections.singletonList(new Sentence(1, "de", "Hallo")));
        // The fourth list triggers a single publish: language "de", 1 topic, 0 phrases.
        assertEquals(Collections.singletonList("data de 1 0"), calls);

        // The next load waits for a fresh full set.
        deliver("onDialectsLoaded", Collections.singletonList(new Dialect("ja", "日本語")));
        deliver("onTopicsLoaded", Collections.emptyList());
        deliver("onPhrasesLoaded", Collections.emptyList());
        // Three more lists after a publish add nothing, so the count seen earlier is not carried
        // over.
        assertEquals(1, calls.size());
    }

    @Test
    public void loadsListsOnlyWithFullVersionAndDownloadedPhrasebook() throws Exception {
        PurchaseManager.getInstance().setPurchase(new Purchase("remove_quota_limit_subs"));
        presenter.loadPhrasebook();
        // With the purchase but no saved phrasebook, the view is asked to offer the download and
        // the language switch is disabled.
        assertEquals(Arrays.asList("download", "switch false"), calls);

        DataManager.getInstance().getPhrasebook().savePhrasebook(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/com/obralix/stub/phrasebook.json")), StandardCharsets.UTF_8)));
        PurchaseManager.getInstance().setPurchase(null);
        calls.clear();
        presenter.loadPhrasebook();
        // With a saved phrasebook but no purchase, loading starts and the switch is disabled, and
        // no data is published.
        assertEquals(Arrays.asList("loading", "switch false"), calls);

        PurchaseManager.getInstance().setPurchase(new Purchase("remove_quota_limit_subs"));
        calls.clear();
        presenter.loadPhrasebook();
        // Loading finishes off the main thread. The loop idles the looper and sleeps 50 ms, up to
        // 100 times, until three calls are recorded.
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The saved file gives "de" as the first language, 4 topics and 16 phrases.
        assertEquals(Arrays.asList("loading", "switch true", "data de 4 16"), calls);
    }
}
