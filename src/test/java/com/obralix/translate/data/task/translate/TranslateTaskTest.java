/*
 * Runs TranslateTask against a local HTTP server, with the test as both the task's listener and an
 * EventBus subscriber, and checks each kind of outcome: source detection with several texts
 * translated, the messages for no network, blank text and a failed request, and the free character
 * quota being enforced until a purchase exists. The translate helper returns as soon as any of the
 * three result fields is filled: items, message or an event. @After unregisters from the bus,
 * clears the purchase and stops the server so no state leaks into other tests.
 */
package com.obralix.translate.data.task.translate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.obralix.stub.StubServer;
import com.obralix.translate.AppConstants;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.local.purchase.PurchaseManager;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.events.AppEvent;
import com.obralix.translate.pro.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateTaskTest implements TranslateTask.TranslateListener {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<AppEvent> events = new ArrayList<>();
    private HttpServer server;
    /**
     * Null until onDataLoaded runs, which is how translate knows a result came in and how failure
     * tests check that nothing loaded.
     */
    private List<TranslationItem> items;
    private String message;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        DataManager.getInstance().getLanguagePreferences().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Registering lets onEvent collect the AppEvents the task posts, such as
        // OUT_OF_TRANSLATE_CHARS.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PurchaseManager.getInstance().setPurchase(null);
        server.stop(0);
    }

    @Override
    public void onDataLoaded(List<TranslationItem> items) {
        this.items = items;
    }

    @Override
    public void showMessage(String message) {
        this.message = message;
    }

    @Subscribe
    public void onEvent(AppEvent event) {
        events.add(event);
    }

    private void translate(String source, String target, String... texts) throws InterruptedException {
        new TranslateTask(context, this).translate(source, target, texts);
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds, give
        // work running off the main thread time to post its result; if nothing arrives the loop
        // ends and the assertions fail.
        for (int i = 0; i < 100 && items == null && message == null && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void detectsTheSourceAndTranslatesEachText() throws Exception {
        // With "auto" as source, the detected language comes back on each item: "de" for the first
        // text.
        translate("auto", "en-US", "Hallo Freund", "Katze und Hund");
        assertEquals(2, items.size());
        assertEquals("de", items.get(0).getSourceLanguage());
        assertEquals("Hello friend", items.get(0).getTargetText());
        assertEquals("Cat and dog", items.get(1).getTargetText());
    }

    @Test
    public void noNetworkIsReported() throws Exception {
        // With no active network the task reports the connection message and loads nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        translate("en-US", "fr", "hello");
        assertEquals(context.getString(R.string.msg_error_network_connect), message);
        assertNull(items);
    }

    @Test
    public void emptyTextIsReported() throws Exception {
        // Whitespace only counts as empty text.
        translate("en-US", "fr", "   ");
        assertEquals(context.getString(R.string.message_empty_text), message);
    }

    @Test
    public void serverErrorIsReported() throws Exception {
        // The target code "xx" is expected to make the request fail, giving the generic failure
        // message.
        translate("en-US", "xx", "hello");
        assertEquals(context.getString(R.string.message_translate_failed), message);
        assertNull(items);
    }

    @Test
    public void freeQuotaRunsOutUnlessPurchased() throws Exception {
        LanguagePreferences prefs = DataManager.getInstance().getLanguagePreferences();
        // Leaves 3 free characters; "hello" has 5, so the request goes over the quota: the event
        // is posted, the message set and no items returned.
        prefs.addTranslatedChars(AppConstants.FREE_TRANSLATE_CHARS - 3);
        translate("en-US", "fr", "hello");
        assertEquals(AppEvent.OUT_OF_TRANSLATE_CHARS, events.get(0));
        assertEquals(context.getString(R.string.message_out_of_translation_free), message);
        assertNull(items);

        // The used count stays 3 short of the limit, so this shows that a purchase lets the same
        // request through with no quota event.
        PurchaseManager.getInstance().setPurchase(new Purchase("remove_quota_limit_subs"));
        events.clear();
        // Reset so the wait loop in translate waits for the new result instead of returning at
        // once.
        message = null;
        translate("en-US", "fr", "hello");
        assertEquals("bonjour", items.get(0).getTargetText());
        assertTrue(events.isEmpty());
    }
}
