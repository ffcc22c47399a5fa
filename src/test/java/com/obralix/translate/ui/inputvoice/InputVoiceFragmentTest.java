/*
 * Covers the microphone button on the voice tab against a stub translation server: one successful
 * recognition and three cases where no recognizer activity is launched. setUp points the
 * preferences at the server and sets an en-US to es pair. Each test then changes the source if
 * needed and calls tapMicro, which starts MainActivity, can register a speech recognition service
 * with the shadow package manager, switches to the voice tab and taps the mic. Launches are read
 * from the shadow activity's started-activity queues, and refusals from the content text of the
 * latest MaterialDialog.
 */
package com.obralix.translate.ui.inputvoice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.stub.StubServer;
import com.obralix.translate.data.DataManager;
import com.obralix.translate.data.local.prefs.LanguagePreferences;
import com.obralix.translate.pro.R;
import com.obralix.translate.ui.inputvoice.voicedetected.VoiceDetectedFragment;
import com.obralix.translate.ui.languages.ListLanguagesFragment;
import com.obralix.translate.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputVoiceFragmentTest {

    private HttpServer server;
    /**
     * Taken from the DataManager singleton; setUp and some tests change it before tapMicro builds
     * the activity, which then reads the new values.
     */
    private final LanguagePreferences prefs = DataManager.getInstance().getLanguagePreferences();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        prefs.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        prefs.setFirstOpen(false);
        prefs.setSourceLanguage("en-US");
        prefs.setTargetLanguage("es");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        // Advances the main looper by one simulated second so fragment transactions and dialogs
        // posted by the previous step have run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the app, optionally with a speech recognizer installed, and taps the mic on the voice tab. */
    private static MainActivity tapMicro(boolean recognizer) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (recognizer) {
            // Registers a service answering the RecognitionService interface so a lookup for
            // speech recognizers finds one; without it the mic tap leads to the install prompt
            // checked in noRecognizerOffersTheInstall.
            ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
            ComponentName service = new ComponentName("com.google.android.googlequicksearchbox", "RecognitionService");
            packageManager.addServiceIfNotPresent(service);
            packageManager.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        }
        idle();
        activity.findViewById(R.id.ll_tab_voice).performClick();
        idle();
        activity.findViewById(R.id.iv_micro).performClick();
        idle();
        return activity;
    }

    private static boolean recognizerStarted(MainActivity activity) {
        // Drains the plain started-activity queue and returns true at the first intent with the
        // recognize-speech action; intents before it are consumed.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String latestDialogText() {
        // Casts the newest dialog to MaterialDialog and returns its content text, which the tests
        // compare with string resources.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void spokenWordsAreTranslatedAndKeptInHistory() throws Exception {
        MainActivity activity = tapMicro(true);
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadowActivity.getNextStartedActivityForResult();
        // Other activities may have been started for result before the recognizer, so requests are
        // skipped until the one carrying the recognize-speech action.
        while (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(request.intent.getAction())) {
            request = shadowActivity.getNextStartedActivityForResult();
        }

        // Two candidates are returned, and the assertions expect the first one, "where is my
        // friend", to be shown as the spoken words and to be the text sent for translation.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("where is my friend", "wear is my friend")));
        // Delivers the result as though the recognizer activity had finished with RESULT_OK;
        // afterwards the container is expected to hold a VoiceDetectedFragment.
        shadowActivity.receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();

        VoiceDetectedFragment detected = (VoiceDetectedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView translation = detected.getView().findViewById(R.id.tv_translation);
        // The translation comes back from the stub server asynchronously, so this polls up to 100
        // times with real 50 ms sleeps between main-looper drains.
        for (int i = 0; i < 100 && translation.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("where is my friend", ((TextView) detected.getView().findViewById(R.id.tv_words)).getText().toString());
        assertEquals("dónde es mi amigo", translation.getText().toString());
        assertTrue(DataManager.getInstance().getHistory().stream()
                .anyMatch(item -> "dónde es mi amigo".equals(item.getTargetText())));
    }

    @Test
    public void autoSourceAsksForASourceLanguage() {
        // With "auto" as the source, the mic tap is expected to show the select-source prompt and
        // not to start the recognizer.
        prefs.setSourceLanguage("auto");
        MainActivity activity = tapMicro(true);
        assertEquals(activity.getString(R.string.message_select_source_language), latestDialogText());
        assertFalse(recognizerStarted(activity));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLanguagesFragment);
    }

    @Test
    public void sourceWithoutVoiceInputIsNotSupported() {
        // "vi" is rejected even with a recognizer installed; the voice source list in
        // ListLanguagesFragmentTest likewise leaves out Vietnamese.
        prefs.setSourceLanguage("vi");
        MainActivity activity = tapMicro(true);
        assertEquals(activity.getString(R.string.message_voice_language_not_supported), latestDialogText());
        assertFalse(recognizerStarted(activity));
    }

    @Test
    public void noRecognizerOffersTheInstall() {
        // No recognition service is registered here, so the install prompt is the expected
        // outcome.
        MainActivity activity = tapMicro(false);
        assertEquals(activity.getString(R.string.message_install_voice_recognizer), latestDialogText());
        assertFalse(recognizerStarted(activity));
    }
}
