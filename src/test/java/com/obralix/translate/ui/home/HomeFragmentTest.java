/*
 * Runs the translate screen end to end against a local stub HTTP server. setUp starts the server
 * on a free port and points the language preferences at it with a fixed en-US to fr pair. The test
 * types a sentence, taps translate, waits for the result, then checks both the shown translation
 * and the stored history entry. tearDown stops the server after each test, so every test gets its
 * own server and port.
 */
package com.obralix.translate.ui.home;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.data.models.TranslationItem;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, which is read back from the server's address
        // when the server URL is built.
        server = StubServer.start(0);
        LanguagePreferences prefs = DataManager.getInstance().getLanguagePreferences();
        prefs.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // Clearing the first-open flag keeps the first-launch language dialog from appearing and
        // overriding the source and target set below.
        prefs.setFirstOpen(false);
        prefs.setSourceLanguage("en-US");
        prefs.setTargetLanguage("fr");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void typedTextIsTranslatedAndKeptInHistory() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs one simulated second of main-looper work so the start-up fragments are attached
        // before their views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switch_languages).getVisibility());

        ((EditText) activity.findViewById(R.id.et_input)).setText("Hello my friend!");
        activity.findViewById(R.id.btn_translate).performClick();
        TextView translation = activity.findViewById(R.id.tv_translation);
        // The response arrives asynchronously, so the loop alternates draining the main looper
        // with real 50 ms sleeps, up to 100 rounds (about 5 seconds), and stops as soon as any
        // text appears.
        for (int i = 0; i < 100 && translation.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("Bonjour mon ami!", translation.getText().toString());
        List<TranslationItem> history = DataManager.getInstance().getHistory();
        // History can hold other entries, so the check only needs some item whose four fields all
        // match this translation.
        assertTrue(history.stream().anyMatch(item -> "Hello my friend!".equals(item.getSourceText())
                && "Bonjour mon ami!".equals(item.getTargetText())
                && "en-US".equals(item.getSourceLanguage()) && "fr".equals(item.getTargetLanguage())));
    }
}
